<%-- Error page: the message the action left in errorMessage. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.core"/>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<c:choose>
  <c:when test="${not empty errorMessage}"><p><c:out value="${errorMessage}"/></p></c:when>
  <c:otherwise><p><fmt:message key="scor.error.1"/></p></c:otherwise>
</c:choose>
</body>
</html>
