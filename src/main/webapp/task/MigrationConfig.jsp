<%-- The migration server task has no settings. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.admin"/>
<html>
<head><title>Migration</title></head>
<body>
<h1>Migration</h1>
<p><fmt:message key="scor.serverTask.migration.description"/></p>
</body>
</html>
