<%-- Settings of the content change tracking report server task, kept as the task's jsonTaskVO:
     ruleGroupName, queryName, revisions (last N), mailTo, mailSubject, reportName,
     reportDateSuffixFormat, copyOnNetwork with pathToSave, domainName, userName, pwdTxt. The rule
     group and query pickers are fileDiffShowRuleGroupSearchDialog.do and
     fileDiffShowQueriesSearchDialog.do; fileDiffTestConnection.do tests the network path. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<html>
<head><title><fmt:message key="scor.task.filediff.displayName"/></title></head>
<body>
<h1><fmt:message key="scor.task.filediff.displayName"/></h1>
<p><fmt:message key="scor.task.server.filediff.ruleGroupName"/>: <input type="text" name="ruleGroupName"/>
   <a href="fileDiffShowRuleGroupSearchDialog.do">...</a></p>
<p><fmt:message key="scor.task.server.filediff.queryName"/>: <input type="text" name="queryName"/>
   <a href="fileDiffShowQueriesSearchDialog.do">...</a></p>
<p><fmt:message key="scor.task.server.filediff.lastNRevisions"/>: <input type="text" name="revisions"/></p>
<p><fmt:message key="scor.task.server.filediff.mailTo"/>: <input type="text" name="mailTo"/></p>
<p><fmt:message key="scor.task.server.filediff.mailSubj"/>: <input type="text" name="mailSubject"/></p>
<p><fmt:message key="scor.task.server.filediff.reportName"/>: <input type="text" name="reportName"/>
   _<input type="text" name="reportDateSuffixFormat" value="yyyyMMdd"/></p>
<p><input type="checkbox" name="copyOnNetwork" value="true"/> <fmt:message key="scor.task.server.filediff.networkPath"/>:
   <input type="text" name="pathToSave"/> domain <input type="text" name="domainName"/>
   user <input type="text" name="userName"/> password <input type="password" name="pwdTxt"/></p>
<form method="post" action="fileDiffTestConnection.do<c:out value='${scor_csrf_param_lq}'/>">
  <p>Test connection: path <input type="text" name="BINARY_PATH"/> domain <input type="text" name="DOMAIN"/>
     user <input type="text" name="USER"/> password <input type="password" name="PWD"/> <input type="submit" value="Test"/></p>
</form>
</body>
</html>
