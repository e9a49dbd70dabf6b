<%-- The output of one command response (commandOutput, already HTML-escaped by the action). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html>
<head><title><fmt:message key="scor.commandResponse.output"/></title></head>
<body>
<h1><fmt:message key="scor.commandResponse.output"/></h1>
<div>${commandOutput}</div>
</body>
</html>
