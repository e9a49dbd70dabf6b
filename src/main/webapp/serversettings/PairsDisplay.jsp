<%-- The server settings (Pairs): name, value and message of each setting; a link to edit them. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.admin"/>
<html>
<head><title>Server settings</title></head>
<body>
<h1>Server settings</h1>
<table border="1">
<tr><th>Setting</th><th>Value</th><th>Description</th><th>Message</th></tr>
<c:forEach var="s" items="${Pairs}">
<tr><td><fmt:message key="scor.serversettings.keys.${s.name}"/></td><td><c:out value="${s.displayValue}"/></td><td><c:out value="${s.description}"/></td>
  <td><c:if test="${not empty s.message}"><c:out value="${s.message.value}"/></c:if></td></tr>
</c:forEach>
</table>
<p><a href="editSettings.do">Edit</a></p>
</body>
</html>
