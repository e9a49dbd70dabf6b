<%-- Confirmation of the export of the inventory's file hashes and certificates for offline
     rating: the download (a zip file) comes from exportSHA1s.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.reputation"/>
<html>
<head><title><fmt:message key="scor.inventory.offlinegti.exportsha1.name"/></title></head>
<body>
<h1><fmt:message key="scor.inventory.offlinegti.exportsha1.name"/></h1>
<form method="post" action="exportSHA1s.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="submit" value="<fmt:message key='scor.inventory.offlinegti.exportsha1.name'/>"/>
</form>
</body>
</html>
