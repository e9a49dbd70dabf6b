<%-- First step of allowing or banning binaries: choose a rule group or name a new one (selectRuleGroup.do, defineRules.do). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Select rule group</title></head>
<body>
<p>Action: <c:out value="${allowBanActionType}"/></p>
<form method="post" action="updateRuleGroupType.do<c:out value="${scor_csrf_param_lq}"/>">
  <p><label><input type="radio" name="ruleGroupRadio" value="existingRuleGroup"<c:if test="${ruleGroupRadio != 'newRuleGroup'}"> checked</c:if>/> Rule group</label>
  <select name="selectedRuleGroupId"><c:forEach var="item" items="${ruleGroups.optionItems}"><option value="<c:out value="${item.value}"/>"><c:out value="${item.text}"/></option></c:forEach></select></p>
  <p><label><input type="radio" name="ruleGroupRadio" value="newRuleGroup"<c:if test="${ruleGroupRadio == 'newRuleGroup'}"> checked</c:if>/> New rule group</label>
  <input type="text" name="newRuleGroupName" value="<c:out value="${newRuleGroupName}"/>"/>
  <select name="newRuleGroupOS"><c:forEach var="item" items="${platforms.optionItems}"><option value="<c:out value="${item.value}"/>"><c:out value="${item.text}"/></option></c:forEach></select></p>
  <input type="submit" value="Next"/>
</form>
<p><a href="cancelAllowBanBinariesUi.do<c:out value="${scor_csrf_param_lq}"/>">Cancel</a></p>
</body>
</html>
