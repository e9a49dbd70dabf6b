<%-- Exclusion wizard, last page: the rule group that gets the exclusion rules. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html>
<head><title>Exclusion</title></head>
<body>
<form method="post" action="updateExclusionSelectRuleGroup.do<c:out value='${scor_csrf_param_lq}'/>">
  <select name="ruleGroupName"><c:forEach var="opt" items="${scorSelectListForGroupNames.optionItems}"><option value="<c:out value='${opt.value}'/>"><c:out value="${opt.text}"/></option></c:forEach></select>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
