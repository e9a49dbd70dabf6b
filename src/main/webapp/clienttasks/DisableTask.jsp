<%-- Settings of the disable task: reboot if required (reboot_if_required). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.admin"/>
<html>
<head><title>Disable</title></head>
<body>
<h1>Disable</h1>
<form method="post" action="saveDisableTask.do">
  <label><input type="checkbox" name="reboot_if_required" value="true" <c:if test="${reboot_if_required == 'true' || reboot_if_required == '1'}">checked</c:if>/> Reboot if required</label><br/>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
