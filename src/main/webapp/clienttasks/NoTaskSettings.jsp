<%-- A client task with no settings: its help text (showhelptext, helptext). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.admin"/>
<html>
<head><title>Task settings</title></head>
<body>
<h1>Task settings</h1>
<c:if test="${showhelptext}"><p><c:out value="${helptext}" escapeXml="false"/></p></c:if>
<p>This task has no settings.</p>
</body>
</html>
