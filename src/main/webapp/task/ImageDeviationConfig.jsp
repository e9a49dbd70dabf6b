<%-- Settings of the image deviation server task, kept as the task's jsonTaskVO: the gold system
     (goldSystemName, goldSystemAgentGUID), the target systems, groups and tags (maps of id to
     name) and isBinaryPathCaseSensitive. The pickers are imageDevLoadGoldSystem.do,
     imageDevLoadTargetSystems.do, imageDevLoadSystemGroups.do, imageDevLoadIncludedTags.do and
     imageDevLoadExcludedTags.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<html>
<head><title><fmt:message key="scor.task.server.imageDeviation.displayName"/></title></head>
<body>
<h1><fmt:message key="scor.task.server.imageDeviation.displayName"/></h1>
<input type="hidden" name="parentIndex" value="<c:out value='${parentIndex}'/>"/>
<p>Gold system: <input type="text" name="goldSystemName"/> <input type="hidden" name="goldSystemAgentGUID"/>
   <a href="imageDevLoadGoldSystem.do?parentIndex=<c:out value='${parentIndex}'/>">...</a></p>
<p>Target systems: <a href="imageDevLoadTargetSystems.do?parentIndex=<c:out value='${parentIndex}'/>">...</a></p>
<p>Target groups: <a href="imageDevLoadSystemGroups.do?parentIndex=<c:out value='${parentIndex}'/>">...</a></p>
<p>Included tags: <a href="imageDevLoadIncludedTags.do?parentIndex=<c:out value='${parentIndex}'/>">...</a>
   Excluded tags: <a href="imageDevLoadExcludedTags.do?parentIndex=<c:out value='${parentIndex}'/>">...</a></p>
<p><input type="checkbox" name="isBinaryPathCaseSensitive" value="true"/> Case-sensitive paths</p>
</body>
</html>
