<%-- Details of a binary (scorInventoryBinaryPropMap) and the systems that hold it (scorInventoryHostBinaryDetailsDS). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Binary details</title></head>
<body>
<table>
<c:forEach var="p" items="${scorInventoryBinaryPropMap}"><tr><th><c:out value="${p.key}"/></th><td><c:out value="${p.value}"/></td></tr></c:forEach>
</table>
<p><fmt:message key="${filterString}"/></p>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorInventoryHostBinaryDetailsDS')}"/>
<c:if test="${ds != null}">${ds.setNumRowsPerPage(100)}</c:if>
<c:if test="${ds != null}"><table>
<c:forEach var="row" items="${ds.get()}"><tr><c:forEach var="col" items="${ds.getDisplayAdapter(null).propertyNames}"><td><c:out value="${ds.getDisplayAdapter(null).getProperty(col, row, null)}"/></td></c:forEach></tr></c:forEach>
</table></c:if>
</body>
</html>
