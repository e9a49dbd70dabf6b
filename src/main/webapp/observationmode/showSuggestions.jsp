<%-- Suggested rules for the selected observation (scorObsIdSelectedNodeReqAttr of root
     scorObsIdReqAttr), in a rule group page (scorRuleGroupPageUrlAttr) that can be saved or rejected. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<html><head><title>Suggestions</title></head>
<body>
<h1>Suggestions for <c:out value="${scorObsIdSelectedNodeReqAttr}"/></h1>
<p>Rule group <c:out value="${scorRuleGroupName}"/> (<c:out value="${groupType}"/>)</p>
<pre><c:out value="${groupJson}"/></pre>
<form method="post" action="saveSuggestionsRuleGroup.do<c:out value='${scor_csrf_param_lq}'/>">
  <select name="ruleGroupName"><c:forEach var="opt" items="${scorSelectListForGroupNames.optionItems}"><option value="<c:out value='${opt.value}'/>"><c:out value="${opt.text}"/></option></c:forEach></select>
  <input type="hidden" name="scorObsId" value="<c:out value='${scorObsIdSelectedNodeReqAttr}'/>"/> <input type="submit" value="Save"/>
</form>
<form method="post" action="rejectSuggestion.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="scorObsId" value="<c:out value='${scorObsIdSelectedNodeReqAttr}'/>"/> <input type="submit" value="Reject"/>
</form>
</body></html>
