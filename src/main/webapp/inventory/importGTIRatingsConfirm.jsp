<%-- Upload of an offline ratings file (a zip) to importGTIRatings.do, as the file field
     scorImportGTIRatings. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.reputation"/>
<html>
<head><title><fmt:message key="scor.inventory.offlinegti.command.importGTIRatings.displayname"/></title></head>
<body>
<h1><fmt:message key="scor.inventory.offlinegti.command.importGTIRatings.displayname"/></h1>
<form method="post" enctype="multipart/form-data" action="importGTIRatings.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="file" name="scorImportGTIRatings"/>
  <input type="submit" value="<fmt:message key='scor.inventory.offlinegti.command.importGTIRatings.displayname'/>"/>
</form>
</body>
</html>
