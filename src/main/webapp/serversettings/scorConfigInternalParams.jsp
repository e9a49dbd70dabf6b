<%-- The plug-in's internal settings: read one (getScorConfig.do), set it (saveScorConfig.do) or reset it (resetToDefaultValue.do) by name. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.admin"/>
<html>
<head><title>Internal configuration</title></head>
<body>
<h1>Internal configuration</h1>
<form method="get" action="getScorConfig.do"><input type="text" name="scorConfigName"/><input type="submit" value="Show"/></form>
<form method="post" action="saveScorConfig.do"><input type="text" name="scorConfigName"/><input type="text" name="scorConfigValue"/><input type="submit" value="Save"/></form>
<form method="post" action="resetToDefaultValue.do"><input type="text" name="scorConfigName"/><input type="submit" value="Reset to default"/></form>
</body>
</html>
