<%-- The actions offered for one event (eventId): links shown as the action decided. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html>
<head><title><fmt:message key="scor.events.actions"/></title></head>
<body>
<h1><fmt:message key="scor.events.actions"/> <c:out value="${eventId}"/></h1>
<ul>
  <c:if test="${showLinkOnUI}"><li><a href="getObservationAndSuggestionsForEvent.do?uid=${eventId}<c:out value='${scor_csrf_param_la}'/>">Observations and suggestions</a></li></c:if>
  <c:if test="${showLinkToTIE}"><li><a href="evtShowReputationOnTIE.do?evtFileSha1=<c:out value='${evtFileSHA1}'/><c:out value='${scor_csrf_param_la}'/>">Reputation</a></li></c:if>
  <c:if test="${showThrottlingEventsLink}"><li><a href="showThrottlingEventsDescription.do?uid=${eventId}<c:out value='${scor_csrf_param_la}'/>">Throttling</a></li></c:if>
  <li><a href="handleUserComments.do?uid=${eventId}<c:out value='${scor_csrf_param_la}'/>">Comments</a></li>
</ul>
<p>SHA-1 <c:out value="${evtFileSHA1}"/>, SHA-256 <c:out value="${evtFileSHA256}"/></p>
</body>
</html>
