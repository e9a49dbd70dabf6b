<%-- Client task log: the rows of the user's command response data source
     (scor-command-response-datasource) with their output links, and dismiss. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scor-command-response-datasource')}"/>
<html>
<head><title><fmt:message key="scor.commandResponse.title"/></title></head>
<body>
<h1><fmt:message key="scor.commandResponse.title"/></h1>
<p>Filters: <c:out value="${scorCmdRespSysNameAttr}"/> <c:out value="${scorCmdRespTaskNameAttr}"/> <fmt:message key="${scorCmdRespTimeAttr}"/>
  <fmt:message key="${scorCmdRespTaskStatusAttr}"/> <fmt:message key="${scorCmdRespCmdStatusAttr}"/></p>
<table border="1">
  <tr><th>ID</th><th><fmt:message key="scor.commandResponse.system"/></th><th><fmt:message key="scor.commandResponse.task"/></th>
    <th><fmt:message key="scor.commandResponse.status"/></th><th><fmt:message key="scor.commandResponse.output"/></th></tr>
  <c:forEach var="r" items="${ds.get()}">
    <tr><td><c:out value="${r.id}"/></td><td><c:out value="${r.machineName}"/></td><td><c:out value="${r.taskName}"/></td>
      <td><c:out value="${r.commandStatus}"/></td>
      <td><a href="showCommandResponseOutput.do?uid=${r.id}<c:out value='${scor_csrf_param_la}'/>"><fmt:message key="scor.commandResponse.output"/></a></td></tr>
  </c:forEach>
</table>
<form method="post" action="dismissCommandResponse.do<c:out value='${scor_csrf_param_lq}'/>">
  ids (comma-separated; empty: all) <input type="text" name="UIDs"/>
  <input type="submit" value="<fmt:message key='scor.commandResponse.dismiss'/>"/>
</form>
</body>
</html>
