<%-- Query picker: the rows of the user's query data source (scor-queriesDatasourceAttr) under the
     filter (JSON) the page was opened with. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scor-queriesDatasourceAttr')}"/>
<html>
<head><title>Queries</title></head>
<body>
<p>Filter: <c:out value="${filter}"/> (name: <c:out value="${queryName}"/>)</p>
<table border="1">
  <c:forEach var="row" items="${ds.get()}">
    <tr><td><c:out value="${row.name}"/></td></tr>
  </c:forEach>
</table>
</body>
</html>
