<%-- Confirmation: the selected generated CPE names (UIDs) go on to addManagedCpeCustomDictionary.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cpe"/>
<html>
<head><title>Managed custom dictionary</title></head>
<body>
<form method="post" action="addManagedCpeCustomDictionary.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="UIDs" value="<c:out value='${param.UIDs}'/>"/>
  <p>Add the selected CPE names to the managed custom dictionary? <input type="submit" value="OK"/></p>
</form>
</body>
</html>
