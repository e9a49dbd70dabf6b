<%-- Tracked files (content change tracking): the rows of the user's tracked-files data source,
     each linking to its revisions; the selected ids (UIDs) go to deleteFilesConfirm.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scor_CONTENT_TRACKING_DS_ATTR')}"/>
<html>
<head><title><fmt:message key="scor.fileDiff.files.ds.displayname"/></title></head>
<body>
<h1><fmt:message key="scor.fileDiff.files.ds.displayname"/></h1>
<form method="post" action="deleteFilesConfirm.do<c:out value='${scor_csrf_param_lq}'/>">
<table border="1">
  <tr><th>ID</th><th><fmt:message key="scor.fileDiff.files.systemName"/></th><th><fmt:message key="scor.fileDiff.files.filePath"/></th>
      <th><fmt:message key="scor.fileDiff.files.fileStatusInt"/></th><th><fmt:message key="scor.fileDiff.files.lastModified"/></th></tr>
  <c:forEach var="file" items="${ds.get()}">
    <tr>
      <td><c:out value="${file.fileInfoId}"/></td>
      <td><c:out value="${file.systemName}"/></td>
      <td><a href="showFileRevisions.do?fileInfoId=${file.fileInfoId}"><c:out value="${file.filePath}"/></a></td>
      <td><fmt:message key="scor.fileDiff.fileStatus.${file.fileStatus}"/></td>
      <td><c:out value="${file.lastModified}"/></td>
    </tr>
  </c:forEach>
</table>
<p>IDs (comma-separated): <input type="text" name="UIDs"/> <input type="submit" value="Delete"/></p>
</form>
<p><a href="advancedComparison.do">Advanced comparison</a></p>
</body>
</html>
