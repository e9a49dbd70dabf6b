<%-- Settings page of a server task that has no settings; helpPageId names its help page. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Settings</title></head>
<body>
<p>This task has no settings.</p>
<p>Help: <c:out value="${param.helpPageId}"/></p>
</body>
</html>
