<%-- Copy of generated CPE names to the clipboard: copyClipboardCustomDictionaryDialog.do answers
     with the text for the selected ids and the "other" field. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cpe"/>
<html>
<head><title>Copy</title></head>
<body>
<c:forEach var="info" items="${CopyClipboardCpeInformation}"><p><c:out value="${info}" escapeXml="false"/></p></c:forEach>
<form method="post" action="copyClipboardCustomDictionaryDialog.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="selectedIds" value="<c:out value='${param.UIDs}'/>"/>
  <p>Other: <input type="text" name="otherText"/> <input type="submit" value="Copy"/></p>
</form>
</body>
</html>
