<%-- Observations of one statistic grouped by parent process (obStatDrillDownPageTitle): the rows of the
     user's grouped data source (scorGroupedObDataSource). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorGroupedObDataSource')}"/>
<%-- the page size, as the host's table control sets it --%>
<c:if test="${ds.numRowsPerPage le 0}">${ds.setNumRowsPerPage(50)}</c:if>
<html>
<head><title><c:out value="${obStatDrillDownPageTitle}"/></title></head>
<body>
<h1><c:out value="${obStatDrillDownPageTitle}"/></h1>
<table border="1">
  <tr><th>Name</th><th>Checksum</th><th>Trust level</th><th>Count</th></tr>
  <c:forEach var="g" items="${ds.get()}">
    <tr><td><c:out value="${g.name}"/></td><td><c:out value="${g.cksum}"/></td><td><c:out value="${g.customTrustLevel}"/></td><td><c:out value="${g.count}"/></td></tr>
  </c:forEach>
</table>
</body>
</html>
