<%-- Observations of the selected node: the rows of the user's data source (scorObModeDataSource). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorObModeDataSource')}"/>
<%-- the page size, as the host's table control sets it --%>
<c:if test="${ds.numRowsPerPage le 0}">${ds.setNumRowsPerPage(50)}</c:if>
<html><head><title>Observations</title></head>
<body>
<table border="1">
  <tr><th>ID</th><th>Binary</th><th>Checksum</th><th>Type</th><th>Parent</th><th>Time</th></tr>
  <c:forEach var="o" items="${ds.get()}">
    <tr><td><c:out value="${o.autoId}"/></td><td><c:out value="${o.binaryName}"/></td><td><c:out value="${o.binaryCksum}"/></td>
      <td><c:out value="${o.observationType}"/></td><td><c:out value="${o.parentName}"/></td><td><c:out value="${o.detectedUTC}"/></td></tr>
  </c:forEach>
</table>
</body></html>
