<%-- Picker of the image deviation task: systems, groups or tags (selectType says which; the rows
     of the user's matching data source). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<c:choose>
  <c:when test="${selectType == 'SystemGroup'}"><c:set var="dsName" value="scorImageDevServerTaskSystemGroupDS"/></c:when>
  <c:when test="${selectType == 'IncludeSystemTag' or selectType == 'ExcludeSystemTag'}"><c:set var="dsName" value="scorImageDevServerTaskSystemTagDS"/></c:when>
  <c:otherwise><c:set var="dsName" value="scorImageDevServerTaskSystemDS"/></c:otherwise>
</c:choose>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute(dsName)}"/>
<html>
<head><title><c:out value="${selectType}"/></title></head>
<body>
<p><c:out value="${selectType}"/> (<c:out value="${parentIndex}"/>)</p>
<table border="1">
  <c:forEach var="row" items="${ds.get()}">
    <tr><td><c:out value="${row}"/></td></tr>
  </c:forEach>
</table>
</body>
</html>
