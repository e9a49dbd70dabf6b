<%-- One rule group (scorRuleGroupName) of type groupType and platform param osType: its rules as
     the JSON of its type (groupJson), and the form that saves them (updatePolicyGroupRules.do). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title><c:out value="${scorRuleGroupName}"/></title></head>
<body>
<h1><c:out value="${scorRuleGroupName}"/></h1>
<p>Type: <c:out value="${groupType}"/>, platform: <c:out value="${param.osType}"/></p>
<form method="post" action="updatePolicyGroupRules.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="groupType" value="<c:out value='${groupType}'/>"/>
  <textarea name="groupData" rows="20" cols="120"><c:out value="${groupJson}"/></textarea>
  <p><input type="submit" value="Save"/></p>
</form>
</body>
</html>
