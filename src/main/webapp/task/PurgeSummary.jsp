<%-- Summary of a purge server task: the feature it purges and what it deletes. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Purge</title></head>
<body>
<p><c:out value="${purgeFeature}" escapeXml="false"/>: <c:out value="${purgeMessage}" escapeXml="false"/></p>
</body>
</html>
