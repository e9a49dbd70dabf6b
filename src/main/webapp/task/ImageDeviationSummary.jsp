<%-- Summary of an image deviation server task: its settings (jsonTaskVO). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<html>
<head><title><fmt:message key="scor.task.server.imageDeviation.displayName"/></title></head>
<body>
<p><fmt:message key="scor.task.server.imageDeviation.displayName"/>: <c:out value="${commandSummaryMap.jsonTaskVO}"/></p>
</body>
</html>
