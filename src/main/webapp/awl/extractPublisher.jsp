<%-- Extraction of the publishers of the signed files under a path (BINARY_PATH; DOMAIN, USER and
     PWD for a network path) to extractCertificate.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.rulegroup"/>
<html>
<head><title><fmt:message key="scor.publisher.extract"/></title></head>
<body>
<h1><fmt:message key="scor.publisher.extract"/></h1>
<form method="post" action="extractCertificate.do<c:out value='${scor_csrf_param_lq}'/>">
  <p>Path: <input type="text" name="BINARY_PATH"/></p>
  <p>Domain: <input type="text" name="DOMAIN"/></p>
  <p>User: <input type="text" name="USER"/></p>
  <p>Password: <input type="password" name="PWD"/></p>
  <input type="submit" value="<fmt:message key='scor.publisher.extract'/>"/>
</form>
<p>Help: <c:out value="${scorExtractPubHelpPath}"/></p>
</body>
</html>
