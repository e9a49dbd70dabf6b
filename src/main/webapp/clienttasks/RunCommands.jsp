<%-- Settings of the run-commands task: the commands (commands) and whether a response is needed (requiresResponse). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<fmt:setBundle basename="messages.admin"/>
<html>
<head><title>Run commands</title></head>
<body>
<h1>Run commands</h1>
<form method="post" action="saveRunCommandsTask.do">
  <c:forEach var="cmd" items="${commands}" varStatus="s">
    <label>Command <c:out value="${s.count}"/> <input type="text" name="cmd_<c:out value='${s.count}'/>" value="<c:out value='${cmd}'/>"/></label><br/>
  </c:forEach>
  <label>New command <input type="text" name="cmd_<c:out value='${fn:length(commands) + 1}'/>" value=""/></label><br/>
  <label><input type="checkbox" name="requiresResponse" value="yes" <c:if test="${requiresResponse == 'yes'}">checked</c:if>/> Requires a response</label><br/>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
