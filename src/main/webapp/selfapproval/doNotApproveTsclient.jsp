<%-- A request from a remote desktop client share (tsclient) cannot be approved. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Cannot approve</title></head>
<body>
<h1>Cannot approve</h1>
<p>Requests for files on a remote desktop client share (\\tsclient) cannot be approved.</p>
</body>
</html>
