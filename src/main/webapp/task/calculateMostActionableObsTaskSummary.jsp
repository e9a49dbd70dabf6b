<%-- Summary of the most-actionable-observations server task: its time interval. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<html><head><title>Most actionable observations</title></head>
<body>
<p><c:out value="${scor_datainterval_label}"/>: <c:out value="${scor_dataInterval}"/></p>
</body></html>
