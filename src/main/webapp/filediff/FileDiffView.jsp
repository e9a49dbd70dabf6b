<%-- Comparison of two file revisions: the left (older) and right (newer) file as the action put
     them (JSON: fileInfoVO with the file details, fileData, metaData). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<html>
<head><title><fmt:message key="scor.fileDiff.filecontent"/></title></head>
<body>
<h1><fmt:message key="scor.fileDiff.filecontent"/></h1>
<p>expandFileContentSection=<c:out value="${expandFileContentSection}"/>,
   expandFileAttributeSection=<c:out value="${expandFileAttributeSection}"/></p>
<table border="1">
  <tr><th>Left</th><th>Right</th></tr>
  <tr>
    <td><pre id="scorleftFileJSON"><c:out value="${scorleftFileJSON}"/></pre></td>
    <td><pre id="scorrightFileJSON"><c:out value="${scorrightFileJSON}"/></pre></td>
  </tr>
</table>
</body>
</html>
