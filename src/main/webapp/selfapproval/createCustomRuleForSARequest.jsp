<%-- Custom rules for a grouped request: the request (saGroupedRequest*), the rules per action (scorActionToRulesMap) and the rule groups to put them in (scorSelectListForGroupNames). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Create rules</title></head>
<body>
<h1>Create rules</h1>
<p>File: <c:out value="${saGroupedRequestFileName}"/>, application: <c:out value="${saGroupedRequestApplicationName}"/>,
  activity: <c:out value="${saGroupedRequestActivity}"/>, publisher: <c:out value="${saGroupedRequestPublishetr}"/>,
  SHA-1: <c:out value="${saGroupedRequestChecksum}"/>, SHA-256: <c:out value="${saGroupedRequestChecksum256}"/>, OS: <c:out value="${saGroupedRequestOSType}"/></p>
<pre><c:out value="${scorActionToRulesMap}"/></pre>
<form method="post" action="saveCustomRuleGroup.do">
  <input type="hidden" name="saRequestId" value="<c:out value='${scorSARequestIdAttr}'/>"/>
  <input type="text" name="groupName" value="<c:out value='${scorRuleGroupName}'/>"/>
  <input type="hidden" name="groupJson" value="<c:out value='${groupJson}'/>"/>
  <input type="submit" value="Save"/>
</form>
<c:if test="${not empty scorRuleGroupPageUrlAttr}"><p><a href="<c:out value='${scorRuleGroupPageUrlAttr}'/>">Rule group</a></p></c:if>
</body>
</html>
