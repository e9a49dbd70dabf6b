<%-- Summary of a cloud feedback server task: the feedback it sends, as the summary action put the
     task's settings in the request. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cloud"/>
<html>
<head><title><fmt:message key="scor.cloud.feedbacktask.displayname"/></title></head>
<body>
<table>
<tr><th><fmt:message key="scor.cloud.feedback.policy.name"/></th><td><c:out value="${sendPolicyFeedback}"/></td></tr>
<tr><th><fmt:message key="scor.cloud.feedback.event.name"/></th><td><c:out value="${sendEventFeedback}"/> (<fmt:message key="scor.cloud.feedbacktask.sendSystemInformation"/>: <c:out value="${sendEventFeedbackSystemInformation}"/>)</td></tr>
<tr><th><fmt:message key="scor.cloud.feedback.inventory.name"/></th><td><c:out value="${sendInventoryFeedback}"/> (<fmt:message key="scor.cloud.feedbacktask.sendSystemInformation"/>: <c:out value="${sendInventoryFeedbackSystemInformation}"/>)</td></tr>
<tr><th><fmt:message key="scor.cloud.feedback.policyDiscovery.name"/></th><td><c:out value="${sendPolicyDiscoveryFeedback}"/></td></tr>
<tr><th><fmt:message key="scor.cloud.feedbacktask.sendEPONumberOfNodesInformation"/></th><td><c:out value="${sendEPONumberOfNodesInformation}"/></td></tr>
</table>
</body>
</html>
