<%-- The cloud's details of a binary (cloudBinaryDetail), each property formatted by the display
     adapter cloudBinaryDetailDA, under the binary's name (binaryName). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cloud"/>
<% request.setAttribute("displayContext", new com.zenrivio.orion.core.ui.BasicDisplayContext(request.getLocale())); %>
<html>
<head><title><fmt:message key="scor.cloud.cloudBinaryDetail.title"><fmt:param value="${binaryName}"/></fmt:message></title></head>
<body>
<h1><fmt:message key="scor.cloud.cloudBinaryDetail.title"><fmt:param value="${binaryName}"/></fmt:message></h1>
<table>
<c:forEach var="col" items="${cloudBinaryDetailDA.propertyNames}">
  <tr><th><fmt:message key="scor.cloud.cloudBinaryDetail.${col}"/></th>
      <td><c:out value="${cloudBinaryDetailDA.getProperty(col, cloudBinaryDetail, displayContext)}"/></td></tr>
</c:forEach>
</table>
</body>
</html>
