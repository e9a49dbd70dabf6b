<%-- Settings of the change-CLI-status task: restricted or allowed (cliStatusRestricted, cliStatusAllowed). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.admin"/>
<html>
<head><title>Change CLI status</title></head>
<body>
<h1>Change CLI status</h1>
<form method="post" action="saveChangeCliTask.do">
  <label><input type="radio" name="cliStatus" value="restricted" <c:if test="${cliStatusRestricted == 'true'}">checked</c:if>/> Restricted</label><br/>
  <label><input type="radio" name="cliStatus" value="allowed" <c:if test="${cliStatusAllowed == 'true'}">checked</c:if>/> Allowed</label><br/>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
