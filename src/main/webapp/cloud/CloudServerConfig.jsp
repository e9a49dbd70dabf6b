<%-- The cloud step of the registered-server wizard: the cloud API and feedback server addresses and
     certificates and the reputation REST server's address, host, user, password and certificate.
     In change mode (scorEnableChange) the stored REST server values are shown and the certificates
     and password are changed only when asked. The form posts the fields CloudConfigurationAction takes to
     cloud/updateCloudConfiguration.do; the test button posts them to
     cloud/validateCloudConfiguration.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cloud"/>
<html>
<head><title><fmt:message key="scor.cloud.serverType.displayname"/></title></head>
<body>
<h1><fmt:message key="scor.cloud.serverType.displayname"/></h1>
<form method="post" enctype="multipart/form-data" action="/SOLIDCORE_META/cloud/updateCloudConfiguration.do">
<c:if test="${!scorEnableChange}"><input type="hidden" name="addRegisteredServer" value="true"/></c:if>
<p><fmt:message key="scor.cloud.config.cloudApiURL"/>: <input type="text" name="cloudApiURL"/></p>
<p><fmt:message key="scor.cloud.config.cloudApiServerCertificate"/>: <input type="file" name="cloudApiServerCertificate"/>
<c:if test="${scorEnableChange}"><input type="checkbox" name="changeCloudApiServerCertificate" value="true"/> <fmt:message key="scor.cloud.config.changeCertificate"/></c:if></p>
<p><fmt:message key="scor.cloud.config.cloudEtlURL"/>: <input type="text" name="cloudEtlURL"/></p>
<p><fmt:message key="scor.cloud.config.cloudEtlServerCertificate"/>: <input type="file" name="cloudEtlServerCertificate"/>
<c:if test="${scorEnableChange}"><input type="checkbox" name="changeCloudEtlServerCertificate" value="true"/> <fmt:message key="scor.cloud.config.changeCertificate"/></c:if></p>
<p><fmt:message key="scor.cloud.config.gtiRestServerURL"/>: <input type="text" name="gtiRestServerURL" value="<c:out value='${gtiRestServerURL}'/>"/></p>
<p><fmt:message key="scor.cloud.config.gtiRestServerHostName"/>: <input type="text" name="gtiRestServerHostName" value="<c:out value='${gtiRestServerHostName}'/>"/></p>
<p><fmt:message key="scor.cloud.config.gtiRestServerUserName"/>: <input type="text" name="gtiRestServerUserName" value="<c:out value='${gtiRestServerUserName}'/>"/></p>
<p><fmt:message key="scor.cloud.config.gtiRestServerPasswd"/>: <input type="password" name="gtiRestServerPasswd" value="<c:out value='${gtiRestServerPasswd}'/>"/>
<c:if test="${scorEnableChange}"><input type="checkbox" name="changeGtiRestServerPassword" value="true"/> <fmt:message key="scor.cloud.config.changePassword"/></c:if></p>
<p><fmt:message key="scor.cloud.config.gtiRestServerCertificate"/>: <input type="file" name="gtiRestServerCertificate"/>
<c:if test="${scorEnableChange}"><input type="checkbox" name="changeGtiRestServerCertificate" value="true"/> <fmt:message key="scor.cloud.config.changeCertificate"/></c:if></p>
<p><input type="submit" value="<fmt:message key='scor.cloud.config.save'/>"/>
<input type="submit" value="<fmt:message key='scor.cloud.config.validate'/>" formaction="/SOLIDCORE_META/cloud/validateCloudConfiguration.do"/></p>
</form>
</body>
</html>
