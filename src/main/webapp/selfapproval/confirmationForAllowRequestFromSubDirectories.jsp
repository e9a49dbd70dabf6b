<%-- Pending requests below the chosen path (matchingNetworkPathList), to allow them with their sub-directories. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Allow requests from sub-directories</title></head>
<body>
<h1>Allow requests from sub-directories</h1>
<table border="1"><tr><th>Path</th><th>Pending requests</th></tr>
<c:forEach var="p" items="${matchingNetworkPathList}"><tr><td><c:out value="${p.path}"/></td><td><c:out value="${p.count}"/></td></tr></c:forEach>
</table>
</body>
</html>
