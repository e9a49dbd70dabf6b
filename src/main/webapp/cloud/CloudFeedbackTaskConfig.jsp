<%-- Settings of the cloud feedback server task: which feedback it sends, and with what. The field
     names are the task's properties. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cloud"/>
<html>
<head><title><fmt:message key="scor.cloud.feedbacktask.displayname"/></title></head>
<body>
<h1><fmt:message key="scor.cloud.feedbacktask.displayname"/></h1>
<input type="hidden" name="parentIndex" value="<c:out value='${parentIndex}'/>"/>
<p><input type="checkbox" name="sendPolicyFeedback" value="true"/> <fmt:message key="scor.cloud.feedback.policy.name"/></p>
<p><input type="checkbox" name="sendEventFeedback" value="true"/> <fmt:message key="scor.cloud.feedback.event.name"/>
  (<input type="checkbox" name="sendEventFeedbackSystemInformation" value="true"/> <fmt:message key="scor.cloud.feedbacktask.sendSystemInformation"/>)</p>
<p><input type="checkbox" name="sendInventoryFeedback" value="true"/> <fmt:message key="scor.cloud.feedback.inventory.name"/>
  (<input type="checkbox" name="sendInventoryFeedbackSystemInformation" value="true"/> <fmt:message key="scor.cloud.feedbacktask.sendSystemInformation"/>)</p>
<p><input type="checkbox" name="sendPolicyDiscoveryFeedback" value="true"/> <fmt:message key="scor.cloud.feedback.policyDiscovery.name"/></p>
<p><input type="checkbox" name="sendEPONumberOfNodesInformation" value="true"/> <fmt:message key="scor.cloud.feedbacktask.sendEPONumberOfNodesInformation"/></p>
</body>
</html>
