<%-- Export of generated CPE names (selected ids: uuids) to exportCpeCustom.do with the "other"
     field and the file type; exportCpeCustomResults.do lists the files. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cpe"/>
<html>
<head><title>Export</title></head>
<body>
<c:forEach var="info" items="${exportCpeInformation}"><p><c:out value="${info}" escapeXml="false"/></p></c:forEach>
<form method="post" action="exportCpeCustom.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="selectedIds" value="<c:out value='${uuids}'/>"/>
  <p>Other: <input type="text" name="otherFieldtxt"/> Type: <select name="exportType"><option value="xml">xml</option><option value="txt">txt</option></select>
     <input type="submit" value="Export"/></p>
</form>
<p><a href="exportCpeCustomResults.do">Exported files</a></p>
</body>
</html>
