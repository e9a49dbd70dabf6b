<%-- Adding an installer: its JSON (app: appName, version, vendor, checksum, ...) to
     addApplication.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.rulegroup"/>
<html>
<head><title><fmt:message key="scor.apps.add"/></title></head>
<body>
<h1><fmt:message key="scor.apps.add"/></h1>
<form method="post" action="addApplication.do<c:out value='${scor_csrf_param_lq}'/>">
  <p>Installer (JSON): <textarea name="app" rows="4" cols="80">{"appName":"","version":"","vendor":"","checksum":""}</textarea></p>
  <input type="submit" value="<fmt:message key='scor.apps.add'/>"/>
</form>
<p>Help: <c:out value="${scorAddInstallerHelpURLAttr}"/></p>
</body>
</html>
