<%-- The page of a registered-server feature that the installed licence does not support. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.core"/>
<html>
<head><title>Feature not supported</title></head>
<body>
<h1>Feature not supported</h1>
<p><fmt:message key="scor.error.6"/></p>
</body>
</html>
