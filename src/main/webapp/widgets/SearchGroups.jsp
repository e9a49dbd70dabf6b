<%-- Rule group picker: the rows of the user's rule group data source (scor-groups-datasource-attr)
     under the filter (JSON) the page was opened with. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scor-groups-datasource-attr')}"/>
<html>
<head><title>Rule groups</title></head>
<body>
<p>Filter: <c:out value="${filter}"/> (name: <c:out value="${groupName}"/>, user-defined only: <c:out value="${userDefinedGroupsOnly}"/>)</p>
<table border="1">
  <c:forEach var="row" items="${ds.get()}">
    <tr><td><c:out value="${row}"/></td></tr>
  </c:forEach>
</table>
</body>
</html>
