<%-- The data channel congestion dashboard element: the data type, its congestion level and what
     it means (shown only to a user the status allows). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<div id="congestion-<c:out value='${elementIndex}'/>" class="<c:out value='${congestionStatusID}'/>">
<c:choose>
  <c:when test="${authorized}">
    <p><c:out value="${dataType}"/>: <c:out value="${statusLevel}"/> (<c:out value="${statusValue}"/>)</p>
    <p><c:out value="${description}"/></p>
  </c:when>
  <c:otherwise><p>You are not allowed to see this status.</p></c:otherwise>
</c:choose>
</div>
