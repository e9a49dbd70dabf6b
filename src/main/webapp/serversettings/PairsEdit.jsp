<%-- The editable server settings (Pairs), posted to saveSettings.do by name. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.admin"/>
<html>
<head><title>Edit server settings</title></head>
<body>
<h1>Edit server settings</h1>
<form method="post" action="saveSettings.do">
<table border="1">
<c:forEach var="s" items="${Pairs}">
<tr><td><fmt:message key="scor.serversettings.keys.${s.name}"/></td>
  <td><c:choose>
    <c:when test="${not empty s.inputOptions}"><select name="<c:out value='${s.name}'/>"><c:forEach var="o" items="${s.inputOptions}"><option value="<c:out value='${o.key}'/>" <c:if test="${o.key == s.value}">selected</c:if>><c:out value="${o.value}" escapeXml="false"/></option></c:forEach></select></c:when>
    <c:otherwise><input type="text" name="<c:out value='${s.name}'/>" value="<c:out value='${s.value}'/>"/></c:otherwise>
  </c:choose></td></tr>
</c:forEach>
</table>
<input type="submit" value="Save"/>
</form>
</body>
</html>
