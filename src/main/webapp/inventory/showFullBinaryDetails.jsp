<%-- All properties of a binary (scorInventoryBinaryPropMap), labelled by the display adapter scorInventoryDAAttr. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Binary details</title></head>
<body>
<table>
<c:forEach var="p" items="${scorInventoryBinaryPropMap}"><tr><th><c:out value="${scorInventoryDAAttr.getHeader(p.key, null)}"/></th><td><c:out value="${p.value}"/></td></tr></c:forEach>
</table>
</body>
</html>
