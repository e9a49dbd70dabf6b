<%-- Import of an inventory file for one system: posts the file (ScorImportInventory) to importInventory.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Import inventory</title></head>
<body>
<h1><fmt:message key="scor.inventory.import"/></h1>
<form method="post" enctype="multipart/form-data" action="importInventory.do<c:out value="${scor_csrf_param_lq}"/>">
  <p>System id: <input type="text" name="selectedSystemId" value="<c:out value="${param.selectedSystemId}"/>"/></p>
  <p>File: <input type="file" name="ScorImportInventory"/></p>
  <p><input type="submit" value="Import"/></p>
</form>
</body>
</html>
