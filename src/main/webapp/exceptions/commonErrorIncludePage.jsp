<%-- Error message for a part of a page: the message the action left in errorMessage. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.core"/>
<div>
<c:choose>
  <c:when test="${not empty errorMessage}"><c:out value="${errorMessage}"/></c:when>
  <c:otherwise><fmt:message key="scor.error.1"/></c:otherwise>
</c:choose>
</div>
