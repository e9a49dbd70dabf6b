<%-- CPE names of the inventory applications (the user's scorInventoryCPEDS: name, version,
     vendor, CPE name, found method); the ids of generated names can be exported, copied or added
     to the managed custom dictionary (UIDs). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cpe"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorInventoryCPEDS')}"/>
<html>
<head><title><fmt:message key="scor.inventory.appDetails.cpe.ds.displayname"/></title></head>
<body>
<h1><fmt:message key="scor.inventory.appDetails.cpe.ds.displayname"/></h1>
<p>APP_NAME, APP_VERSION, APP_VENDOR, CPE_NAME, FOUND_METHOD</p>
<table border="1">
  <c:forEach var="row" items="${ds.get()}">
    <tr><c:forEach var="cell" items="${row.data}"><td><c:out value="${cell}"/></td></c:forEach></tr>
  </c:forEach>
</table>
<form method="post" action="showExportCustomDialog.do<c:out value='${scor_csrf_param_lq}'/>"><p>IDs: <input type="text" name="UIDs"/> <input type="submit" value="Export"/></p></form>
<form method="post" action="showCopyCustomDialog.do<c:out value='${scor_csrf_param_lq}'/>"><p>IDs: <input type="text" name="UIDs"/> <input type="submit" value="Copy"/></p></form>
<form method="post" action="addManagedCpeCustomDictionary.do<c:out value='${scor_csrf_param_lq}'/>"><p>IDs: <input type="text" name="UIDs"/> <input type="submit" value="Add to managed custom dictionary"/></p></form>
<p><a href="showImportCPEDictionaryDialog.do">Import dictionary</a> <a href="showImportCustomCPEDictionaryDialog.do">Import custom dictionary</a>
   <a href="showCpeBySystems.do">CPE by systems</a> <a href="showManagedCustomCpeDictionary.do">Managed custom dictionary</a></p>
</body>
</html>
