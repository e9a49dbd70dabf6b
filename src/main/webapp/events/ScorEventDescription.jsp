<%-- One event's description: its labelled values (eventMap, keys in eventKeySet). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html>
<head><title><fmt:message key="scor.events.description"/></title></head>
<body>
<h1><fmt:message key="scor.events.description"/></h1>
<table border="1">
  <c:forEach var="k" items="${eventKeySet}">
    <tr><th><c:out value="${k}"/></th><td><c:out value="${eventMap[k]}"/></td></tr>
  </c:forEach>
</table>
</body>
</html>
