<%-- Upload of a certificate (field upload.file) to uploadPublishers.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.rulegroup"/>
<html>
<head><title><fmt:message key="scor.publisher.upload"/></title></head>
<body>
<h1><fmt:message key="scor.publisher.upload"/></h1>
<form method="post" enctype="multipart/form-data" action="uploadPublishers.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="file" name="upload.file"/>
  <input type="submit" value="<fmt:message key='scor.publisher.upload'/>"/>
</form>
<p>Help: <c:out value="${scorUploadCertHelpURL}"/></p>
</body>
</html>
