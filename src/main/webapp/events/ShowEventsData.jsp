<%-- Events: the rows of the user's event data source (scor-events-datasource), its time and group
     filters, with links to an event's description and its detail actions. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scor-events-datasource')}"/>
<%-- the page size, as the host's table control sets it --%>
<c:if test="${ds.numRowsPerPage le 0}">${ds.setNumRowsPerPage(50)}</c:if>
<html>
<head><title><fmt:message key="scor.events.title"/></title></head>
<body>
<h1><fmt:message key="scor.events.title"/></h1>
<p>Time: <fmt:message key="${scorTimeFilterAttr}"/>, groups: <fmt:message key="${scorGroupSubgroupFilterAttr}"/>, page <c:out value="${PageNumber}"/></p>
<p><a href="displayEventFilters.do<c:out value='${scor_csrf_param_lq}'/>"><fmt:message key="scor.events.filters"/></a></p>
<table border="1">
  <tr><th>ID</th><th><fmt:message key="scor.events.time"/></th><th><fmt:message key="scor.events.host"/></th>
    <th><fmt:message key="scor.events.name"/></th><th><fmt:message key="scor.events.file"/></th><th></th></tr>
  <c:forEach var="e" items="${ds.get()}">
    <tr><td><c:out value="${e.autoID}"/></td><td><c:out value="${e.detectedUTC}"/></td><td><c:out value="${e.hostName}"/></td>
      <td><c:out value="${e.evtName}"/></td><td><c:out value="${e.evtFileName}"/></td>
      <td><a href="showEventDescription.do?uid=${e.autoID}<c:out value='${scor_csrf_param_la}'/>"><fmt:message key="scor.events.description"/></a>
        <a href="showEventDetailActions.do?uid=${e.autoID}<c:out value='${scor_csrf_param_la}'/>"><fmt:message key="scor.events.actions"/></a></td></tr>
  </c:forEach>
</table>
</body>
</html>
