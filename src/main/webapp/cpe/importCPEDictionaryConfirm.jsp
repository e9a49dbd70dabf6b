<%-- Upload of a CPE dictionary (importCPEDictionaryType: nist or custom) to importCPEDictionary.do
     (custom=1 for a custom dictionary XML file, else a zipped dictionary). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cpe"/>
<html>
<head><title><fmt:message key="scor.CPE.command.importCPEDictionary.displayname"/></title></head>
<body>
<h1><fmt:message key="scor.CPE.command.importCPEDictionary.displayname"/> (<c:out value="${importCPEDictionaryType}"/>)</h1>
<form method="post" enctype="multipart/form-data"
      action="importCPEDictionary.do?custom=${importCPEDictionaryType == 'custom' ? '1' : '0'}<c:out value='${scor_csrf_param_la}'/>">
  <p><input type="file" name="scorImportCPEDictionary"/> <input type="submit" value="Import"/></p>
</form>
</body>
</html>
