<%-- Observation statistics: the rows of the user's data source (scor_observationStatsDataSourceAttr)
     with their suggestion, approve and exclude actions. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scor_observationStatsDataSourceAttr')}"/>
<%-- the page size, as the host's table control sets it --%>
<c:if test="${ds.numRowsPerPage le 0}">${ds.setNumRowsPerPage(50)}</c:if>
<html>
<head><title><fmt:message key="scor.tabstrip.observations.statistics"/></title></head>
<body>
<h1><fmt:message key="scor.tabstrip.observations.statistics"/></h1>
<table border="1">
  <tr><th>ID</th><th>Parent process</th><th>Binary</th><th>Type</th><th>Count</th><th>Suggestion</th><th>Action taken</th><th></th></tr>
  <c:forEach var="s" items="${ds.get()}">
    <tr><td><c:out value="${s.autoId}"/></td><td><c:out value="${s.parentProcessName}"/></td><td><c:out value="${s.binaryName}"/></td>
      <td><c:out value="${s.observationType}"/></td><td><c:out value="${s.count}"/></td><td><c:out value="${s.suggestion}"/></td><td><c:out value="${s.actionTaken}"/></td>
      <td><a href="showStatSuggestion.do?UIDs=${s.autoId}<c:out value='${scor_csrf_param_la}'/>">Suggestion</a>
        <a href="showGroupedObservations.do?obStatAutoId=${s.autoId}<c:out value='${scor_csrf_param_la}'/>">Observations</a></td></tr>
  </c:forEach>
</table>
<form method="post" action="approveObservationStat.do<c:out value='${scor_csrf_param_lq}'/>">ids <input type="text" name="UIDs"/> <input type="submit" value="Approve"/></form>
<form method="post" action="excludeObservationsUsingStats.do<c:out value='${scor_csrf_param_lq}'/>">ids <input type="text" name="UIDs"/> <input type="submit" value="Exclude"/></form>
</body>
</html>
