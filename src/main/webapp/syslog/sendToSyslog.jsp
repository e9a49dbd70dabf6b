<%-- Settings of the send-to-syslog response action of a response rule (instanceId): the registered
     syslog servers (serverId), the severity and the message. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html>
<head><title><fmt:message key="syslog.event.description"/></title></head>
<body>
<h1><fmt:message key="syslog.event.description"/></h1>
<p>Rule: <c:out value="${ruleName}"/></p>
<input type="hidden" name="instanceId" value="<c:out value='${instanceId}'/>"/>
<p><fmt:message key="syslogSrvr.title"/> <select name="serverId" multiple="multiple">
  <c:forEach var="opt" items="${syslogServersItems.optionItems}">
    <option value="<c:out value='${opt.value}'/>" <c:if test="${opt.selected}">selected</c:if>><c:out value="${opt.text}"/></option>
  </c:forEach>
</select></p>
<p><fmt:message key="syslogSrvr.severity"/> <select name="severity">
  <c:forEach var="opt" items="${severityOptions.optionItems}">
    <option value="<c:out value='${opt.value}'/>" <c:if test="${opt.value == severity}">selected</c:if>><c:out value="${opt.text}"/></option>
  </c:forEach>
</select></p>
<p><fmt:message key="syslogSrvr.message"/> <input type="text" name="message"/></p>
</body>
</html>
