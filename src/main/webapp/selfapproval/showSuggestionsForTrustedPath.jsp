<%-- Parent paths suggested for a trusted path, with the pending requests below each (selectedNetworkPathList). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Suggested paths</title></head>
<body>
<h1>Suggested paths</h1>
<table border="1"><tr><th>Path</th><th>Pending requests</th></tr>
<c:forEach var="p" items="${selectedNetworkPathList}"><tr><td><c:out value="${p.path}"/></td><td><c:out value="${p.count}"/></td></tr></c:forEach>
</table>
</body>
</html>
