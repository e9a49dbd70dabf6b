<%-- Advanced comparison: a group (fdGroupSelect), system, file and version on each side, posted as
     JSON (groupId, systemName, filePath, fileRevision) to comparisonOfFilesByAdvancedComparison.do;
     getFileRevisionsForHostAndFile.do lists the versions of a file. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<html>
<head><title>Advanced comparison</title></head>
<body>
<h1>Advanced comparison</h1>
<p>Groups:</p>
<ul>
  <c:forEach var="opt" items="${fdGroupSelect.optionItems}">
    <li><c:out value="${opt.value}"/>: <c:out value="${opt.text}"/></li>
  </c:forEach>
</ul>
<form method="get" action="getFileRevisionsForHostAndFile.do">
  <p>Versions of: group <input type="text" name="groupId"/> system <input type="text" name="systemName"/>
     file <input type="text" name="filePath"/> <input type="submit" value="List"/></p>
</form>
<form method="post" action="comparisonOfFilesByAdvancedComparison.do<c:out value='${scor_csrf_param_lq}'/>">
  <p>Left: <input type="text" size="80" name="leftAttributes" value='{"groupId":0,"systemName":"","filePath":"","fileRevision":0}'/></p>
  <p>Right: <input type="text" size="80" name="rightAttributes" value='{"groupId":0,"systemName":"","filePath":"","fileRevision":0}'/></p>
  <input type="submit" value="Compare"/>
</form>
</body>
</html>
