<%-- Query-builder value picker of the event name (eventNames) for the control instanceId. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html><head><title>Event names</title></head>
<body>
<select name="<c:out value='${instanceId}'/>">
  <c:forEach var="opt" items="${eventNames.optionItems}"><option value="<c:out value='${opt.value}'/>"><c:out value="${opt.text}"/></option></c:forEach>
</select>
</body></html>
