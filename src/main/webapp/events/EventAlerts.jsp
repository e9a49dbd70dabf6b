<%-- Alerts of the show-on-dashboard response action: the rows of the user's alert data source
     (scor-event-alert-datasource), with dismiss (dismissAlerts.do with the alert ids in UIDs). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scor-event-alert-datasource')}"/>
<html>
<head><title><fmt:message key="scor.eventAlerts.title"/></title></head>
<body>
<h1><fmt:message key="scor.eventAlerts.title"/></h1>
<table border="1">
  <tr><th>ID</th><th><fmt:message key="scor.eventAlerts.message"/></th><th><fmt:message key="scor.eventAlerts.time"/></th>
    <th><fmt:message key="scor.eventAlerts.severity"/></th><th><fmt:message key="scor.eventAlerts.dismissed"/></th></tr>
  <c:forEach var="a" items="${ds.get()}">
    <tr><td><c:out value="${a.alertId}"/></td><td><c:out value="${a.alertMessage}"/></td><td><c:out value="${a.alertTimestamp}"/></td>
      <td><c:out value="${a.severity}"/></td><td><c:out value="${a.dismissed}"/></td></tr>
  </c:forEach>
</table>
<form method="post" action="dismissAlerts.do<c:out value='${scor_csrf_param_lq}'/>">
  <fmt:message key="scor.eventAlerts.dismiss"/> (ids, comma-separated) <input type="text" name="UIDs"/>
  <input type="submit" value="<fmt:message key='scor.eventAlerts.dismiss'/>"/>
</form>
</body>
</html>
