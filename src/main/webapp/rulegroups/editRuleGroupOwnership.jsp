<%-- Owners of a rule group: each user (listOrionUsers) with its check box
     (checkBoxUser_<index>, checked when checkedUser<id> is "true") and id (hiddenUserId_<index>),
     posted to saveRuleGroupOwnership.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Rule Group Owners</title></head>
<body>
<h1><c:out value="${ruleGroupName}"/> (<c:out value="${ruleGroupType}"/>, <c:out value="${ruleGroupPlatform}"/>)</h1>
<c:if test="${noPermission}"><p>You may not change the ownership for: <c:out value="${noPermissionUsers}"/></p></c:if>
<form method="post" action="saveRuleGroupOwnership.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="ruleGroupId" value="<c:out value='${ruleGroupId}'/>"/>
  <input type="hidden" name="numUsers" value="<c:out value='${numUsers}'/>"/>
  <c:forEach var="u" items="${listOrionUsers}" varStatus="s">
    <c:set var="checkedKey" value="checkedUser${u.id}"/>
    <c:set var="disabledKey" value="disabledUser${u.id}"/>
    <p>
      <input type="checkbox" name="checkBoxUser_${s.index}"
        <c:if test="${requestScope[checkedKey] == 'true'}">checked</c:if>
        <c:if test="${requestScope[disabledKey] == 'true'}">disabled</c:if>/>
      <input type="hidden" name="hiddenUserId_${s.index}" value="${u.id}"/>
      <c:out value="${u.name}"/>
    </p>
  </c:forEach>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
