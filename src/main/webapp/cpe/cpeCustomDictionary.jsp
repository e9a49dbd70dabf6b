<%-- Items of the latest dictionaries (the user's scorManagedCpeImportCPEDS: vendor, product,
     version, CPE 2.3 name, import type); managed custom items (UIDs) can be changed, removed or
     exported. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cpe"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorManagedCpeImportCPEDS')}"/>
<html>
<head><title><fmt:message key="scor.cpe.exportCPERatings.tableNameCpeDictionaries.text"/></title></head>
<body>
<h1><fmt:message key="scor.cpe.exportCPERatings.tableNameCpeDictionaries.text"/></h1>
<p>cpeAttributeVendor, cpeAttributeProduct, cpeAttributeVersion, cpe23Name, ImportType</p>
<table border="1">
  <c:forEach var="row" items="${ds.get()}">
    <tr><c:forEach var="cell" items="${row.data}"><td><c:out value="${cell}"/></td></c:forEach></tr>
  </c:forEach>
</table>
<form method="post" action="modifyOtherFieldManagedDictionary.do<c:out value='${scor_csrf_param_lq}'/>"><p>IDs: <input type="text" name="UIDs"/> other: <input type="text" name="txtOther"/> <input type="submit" value="Change"/></p></form>
<form method="post" action="removeFromManagedDictionary.do<c:out value='${scor_csrf_param_lq}'/>"><p>IDs: <input type="text" name="UIDs"/> <input type="submit" value="Remove"/></p></form>
<p><a href="exportManagedDictionary.do">Export the managed custom dictionary</a></p>
</body>
</html>
