<%-- Advanced comparison: a group (fdGroupSelect), system, file and version on each side, posted as
     JSON (groupId, systemName, filePath, fileRevision) to comparisonOfFilesByAdvancedComparison.do;
     getFileRevisionsForHostAndFile.do lists the versions of a file; its system and file fields
     complete from the group's systems and the system's files (the data sources the action keeps
     on the user, filtered through autocompleteSetFilter.do when the group or system changes). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="scor" uri="/WEB-INF/scor.tld" %>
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
<form method="get" action="getFileRevisionsForHostAndFile.do" onchange="scorSetFilters(this)">
  <p>Versions of: group <input type="text" name="groupId"/>
     system <scor:autoCompleteTextBox id="systemName" datasourceAttr="scor_LEFT_FILE_DIFF_ENABLED_SYSTEM_AUTO_COMP_DS_ATTR"/>
     file <scor:autoCompleteTextBox id="filePath" datasourceAttr="scor_LEFT_FILE_DIFF_FILE_PATH_AUTO_COMP_DS_ATTR"/>
     <input type="submit" value="List"/></p>
</form>
<script>
function scorSetFilters(form) {
  var url = 'autocompleteSetFilter.do?datasourceattr=';
  fetch(url + 'scor_LEFT_FILE_DIFF_ENABLED_SYSTEM_AUTO_COMP_DS_ATTR&scorAutoCompleteFilter=' + encodeURIComponent(form.groupId.value));
  fetch(url + 'scor_LEFT_FILE_DIFF_FILE_PATH_AUTO_COMP_DS_ATTR&scorAutoCompleteFilter=' + encodeURIComponent(form.groupId.value + ':' + form.systemName.value));
}
</script>
<form method="post" action="comparisonOfFilesByAdvancedComparison.do<c:out value='${scor_csrf_param_lq}'/>">
  <p>Left: <input type="text" size="80" name="leftAttributes" value='{"groupId":0,"systemName":"","filePath":"","fileRevision":0}'/></p>
  <p>Right: <input type="text" size="80" name="rightAttributes" value='{"groupId":0,"systemName":"","filePath":"","fileRevision":0}'/></p>
  <input type="submit" value="Compare"/>
</form>
</body>
</html>
