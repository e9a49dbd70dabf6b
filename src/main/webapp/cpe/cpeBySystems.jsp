<%-- Systems with an inventory (the user's scorCpeBySystemsDS: name, agent GUID, inventory time),
     each linking to its applications' CPE names (showCpeSystemApps.do?agentGuid=). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cpe"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorCpeBySystemsDS')}"/>
<html>
<head><title><fmt:message key="scor.cpe.exportCPERatings.tableNameBySYSTEM.text"/></title></head>
<body>
<h1><fmt:message key="scor.cpe.exportCPERatings.tableNameBySYSTEM.text"/></h1>
<table border="1">
  <c:forEach var="row" items="${ds.get()}">
    <tr><td><c:out value="${row.getDataString(0)}"/></td><td><c:out value="${row.getDataString(1)}"/></td>
        <td><c:out value="${row.getDataString(2)}"/></td>
        <td><a href="showCpeSystemApps.do?agentGuid=<c:out value='${row.getDataString(1)}'/>"><fmt:message key="scor.cpe.da.ViewCpe"/></a></td></tr>
  </c:forEach>
</table>
</body>
</html>
