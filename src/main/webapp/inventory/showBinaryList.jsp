<%-- The binaries of the application of the details page (user attribute scorInventoryAppDetailsBinaryDS). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Binaries</title></head>
<body>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorInventoryAppDetailsBinaryDS')}"/>
<c:if test="${ds != null}">${ds.setNumRowsPerPage(100)}</c:if>
<table border="1">
<tr><c:forEach var="col" items="${ds.getDisplayAdapter(null).propertyNames}"><th><c:out value="${ds.getDisplayAdapter(null).getHeader(col, null)}"/></th></c:forEach></tr>
<c:forEach var="row" items="${ds.get()}"><tr><c:forEach var="col" items="${ds.getDisplayAdapter(null).propertyNames}"><td><c:out value="${ds.getDisplayAdapter(null).getProperty(col, row, null)}"/></td></c:forEach></tr></c:forEach>
</table>
</body>
</html>
