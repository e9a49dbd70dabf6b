<%-- Edit of a publisher's name (FRD_NAME) to updateCertificateDetails.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.rulegroup"/>
<html>
<head><title><fmt:message key="scor.publisher.update"/></title></head>
<body>
<h1><fmt:message key="scor.publisher.update"/></h1>
<form method="post" action="updateCertificateDetails.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="UIDs" value="<c:out value='${param.UIDs}'/>"/>
  <p><fmt:message key="scor.publisher.table.friendlyName"/>:
    <input type="text" name="FRD_NAME" value="<c:out value='${scorPubFriendlyNameAttr}'/>"/></p>
  <input type="submit" value="<fmt:message key='scor.publisher.update'/>"/>
</form>
</body>
</html>
