<%-- Settings of the most-actionable-observations server task: the time interval (timeIntervals). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<html><head><title>Most actionable observations</title></head>
<body>
<input type="hidden" name="parentIndex" value="<c:out value='${parentIndex}'/>"/>
<select name="timeIntervalInDays"><c:forEach var="opt" items="${timeIntervals.optionItems}"><option value="<c:out value='${opt.value}'/>" <c:if test="${opt.selected}">selected</c:if>><c:out value="${opt.text}"/></option></c:forEach></select>
</body></html>
