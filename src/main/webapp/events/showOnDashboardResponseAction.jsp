<%-- Settings of the show-on-dashboard response action of a response rule (instanceId): the alert
     message and its severity. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html>
<head><title><fmt:message key="scor.eventAlerts.responseAction"/></title></head>
<body>
<h1><fmt:message key="scor.eventAlerts.responseAction"/></h1>
<input type="hidden" name="instanceId" value="<c:out value='${instanceId}'/>"/>
<p><fmt:message key="scor.eventAlerts.message"/> <input type="text" name="message"/></p>
<p><fmt:message key="scor.eventAlerts.severity"/> <select name="severity">
  <option value="1">1</option><option value="2">2</option><option value="3">3</option><option value="4">4</option><option value="5">5</option>
</select></p>
</body>
</html>
