<%-- Summary of a content change tracking report server task. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<html>
<head><title><fmt:message key="scor.task.filediff.displayName"/></title></head>
<body>
<p><fmt:message key="scor.task.server.filediff.ruleGroupName"/>: <c:out value="${ruleGroupName}"/></p>
<p><fmt:message key="scor.task.server.filediff.queryName"/>: <c:out value="${queryName}"/></p>
<p><fmt:message key="scor.task.server.filediff.lastNRevisions"/>: <c:out value="${revisions}"/></p>
<p><fmt:message key="scor.task.server.filediff.mailTo"/>: <c:out value="${mailTo}"/></p>
<p><fmt:message key="scor.task.server.filediff.mailSubj"/>: <c:out value="${mailSubj}"/></p>
<c:if test="${not empty path}"><p><fmt:message key="scor.task.server.filediff.networkPath"/>: <c:out value="${path}"/></p></c:if>
</body>
</html>
