<%-- Observation filters: the rows of the user's data source (scorObservationFilterDataSource), delete. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorObservationFilterDataSource')}"/>
<%-- the page size, as the host's table control sets it --%>
<c:if test="${ds.numRowsPerPage le 0}">${ds.setNumRowsPerPage(50)}</c:if>
<html>
<head><title>Observation filters</title></head>
<body>
<h1>Observation filters</h1>
<table border="1">
  <tr><th>ID</th><th>Name</th><th>Type</th><th>Parent</th><th>Tag</th></tr>
  <c:forEach var="f" items="${ds.get()}">
    <tr><td><c:out value="${f.autoId}"/></td><td><c:out value="${f.filterName}"/></td><td><c:out value="${f.observationType}"/></td>
      <td><c:out value="${f.parentBaseName}"/></td><td><c:out value="${f.filterTag}"/></td></tr>
  </c:forEach>
</table>
<form method="post" action="deleteObservationFilters.do<c:out value='${scor_csrf_param_lq}'/>">ids <input type="text" name="UIDs"/> <input type="submit" value="Delete"/></form>
</body>
</html>
