<%-- Summary of a repository scan server task: the path it scans and the rule group it adds to, from
     the task's arguments (commandSummaryMap). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cloud"/>
<html>
<head><title><fmt:message key="scor.task.server.extract.displayName"/></title></head>
<body>
<table>
<tr><th><fmt:message key="scor.task.server.extract.summary.path"/></th><td><c:out value="${commandSummaryMap.pathToExtract}"/></td></tr>
<tr><th><fmt:message key="scor.task.server.extract.summary.ruleGroup"/></th><td><c:out value="${commandSummaryMap.ruleGrpID}"/></td></tr>
</table>
</body>
</html>
