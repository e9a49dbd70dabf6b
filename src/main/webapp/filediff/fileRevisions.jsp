<%-- The revisions of one tracked file (scorFileInfo): the rows of the user's revisions data
     source; selected revision ids (UIDs) are compared, promoted to base or deleted. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scor_FILE_REVISIONS_DS_ATTR')}"/>
<html>
<head><title><fmt:message key="scor.fileDiff.fileVersions.ds.displayname"/></title></head>
<body>
<h1><fmt:message key="scor.fileDiff.fileVersions.ds.displayname"/></h1>
<p><c:out value="${scorFileInfo.systemName}"/>: <c:out value="${displayFilePath}"/></p>
<table border="1">
  <tr><th>ID</th><th><fmt:message key="scor.fileDiff.fileVersions.version"/></th><th><fmt:message key="scor.fileDiff.fileVersions.eventType"/></th>
      <th><fmt:message key="scor.fileDiff.fileVersions.detectedTimestamp"/></th><th><fmt:message key="scor.fileDiff.fileVersions.modifiedBy"/></th>
      <th><fmt:message key="scor.fileDiff.fileVersions.program"/></th><th><fmt:message key="scor.fileDiff.fileVersions.baseVersion"/></th><th></th></tr>
  <c:forEach var="rev" items="${ds.get()}">
    <tr>
      <td><c:out value="${rev.reposId}"/></td>
      <td><a href="viewFileRevision.do?scorFileDiffFileReposId=${rev.reposId}"><c:out value="${rev.version}"/></a></td>
      <td><c:out value="${rev.eventType}"/></td>
      <td><c:out value="${rev.detectedTimestamp}"/></td>
      <td><c:out value="${rev.modifiedBy}"/></td>
      <td><c:out value="${rev.program}"/></td>
      <td><c:out value="${rev.baseVersion}"/></td>
      <td><a href="showComparisionWithBaseVersion.do?scorFileDiffFileReposId=${rev.reposId}">Compare with base</a>
          <a href="showComparisionForEvent.do?scorFileDiffFileReposId=${rev.reposId}">Compare with previous</a></td>
    </tr>
  </c:forEach>
</table>
<form method="post" action="comparisonOfFilesByCompareOption.do<c:out value='${scor_csrf_param_lq}'/>">
  <p>Two IDs (comma-separated): <input type="text" name="UIDs"/> <input type="submit" value="Compare"/></p>
</form>
<form method="post" action="promoteToBaseConfirm.do<c:out value='${scor_csrf_param_lq}'/>">
  <p>ID: <input type="text" name="UIDs"/> <input type="submit" value="Make base version"/></p>
</form>
<form method="post" action="deleteRevisionsConfirm.do<c:out value='${scor_csrf_param_lq}'/>">
  <p>IDs (comma-separated): <input type="text" name="UIDs"/> <input type="submit" value="Delete"/></p>
</form>
</body>
</html>
