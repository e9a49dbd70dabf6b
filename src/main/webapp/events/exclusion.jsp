<%-- Exclusion wizard, first page: operating system and rule group type of the exclusion. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html>
<head><title>Exclusion</title></head>
<body>
<form method="post" action="updateExclusionSelectOs.do<c:out value='${scor_csrf_param_lq}'/>">
  <select name="groupPlatform"><c:forEach var="opt" items="${groupPlatformList.optionItems}"><option value="<c:out value='${opt.value}'/>"><c:out value="${opt.text}"/></option></c:forEach></select>
  <select name="groupType"><c:forEach var="opt" items="${groupTypeList.optionItems}"><option value="<c:out value='${opt.value}'/>"><c:out value="${opt.text}"/></option></c:forEach></select>
  <input type="submit" value="Next"/>
</form>
</body>
</html>
