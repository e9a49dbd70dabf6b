<%-- CPE names of the applications of one system (the user's scorInventorySystemAppCPEDS: name,
     version, vendor, CPE name, found method). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cpe"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorInventorySystemAppCPEDS')}"/>
<html>
<head><title><fmt:message key="scor.inventory.appDetails.cpe.ds.displayname"/></title></head>
<body>
<h1><fmt:message key="scor.inventory.appDetails.cpe.ds.displayname"/>: <c:out value="${param.agentGuid}"/></h1>
<p>APP_NAME, APP_VERSION, APP_VENDOR, CPE_NAME, FOUND_METHOD</p>
<table border="1">
  <c:forEach var="row" items="${ds.get()}">
    <tr><c:forEach var="cell" items="${row.data}"><td><c:out value="${cell}"/></td></c:forEach></tr>
  </c:forEach>
</table>
</body>
</html>
