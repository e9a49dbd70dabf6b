<%-- Systems related to the chosen events (queryBuilder, titleKey). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html>
<head><title><fmt:message key="related.systems.text"/></title></head>
<body>
<h1><fmt:message key="related.systems.text"/></h1>
<p><c:out value="${queryBuilder}"/></p>
</body>
</html>
