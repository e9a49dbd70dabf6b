<%-- The syslog registered server's settings: address and its type, port, facility; the form
     posts to updateSyslogConfiguration.do, testReachable.do tests the address. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html>
<head><title><fmt:message key="syslogSrvr.title"/></title></head>
<body>
<h1><fmt:message key="syslogSrvr.title"/></h1>
<form method="post" action="updateSyslogConfiguration.do<c:out value='${scor_csrf_param_lq}'/>">
  <p><select name="addrType">
    <c:forEach var="opt" items="${serverNameOption.optionItems}">
      <option value="<c:out value='${opt.value}'/>" <c:if test="${opt.value == addrType}">selected</c:if>><c:out value="${opt.text}"/></option>
    </c:forEach>
  </select> <input type="text" name="addr" value="<c:out value='${addr}'/>"/></p>
  <p><fmt:message key="syslogSrvr.port"/> <input type="text" name="port" value="<c:out value='${port}'/>"/></p>
  <p><fmt:message key="syslogSrvr.facility"/> <select name="facility">
    <c:forEach var="opt" items="${facilityOptions.optionItems}">
      <option value="<c:out value='${opt.value}'/>" <c:if test="${opt.value == facility}">selected</c:if>><c:out value="${opt.text}"/></option>
    </c:forEach>
  </select></p>
  <input type="submit" value="Save"/>
</form>
<form method="get" action="testReachable.do"><input type="text" name="addr" value="<c:out value='${addr}'/>"/>
  <input type="submit" value="<fmt:message key='syslogSrvr.testConnection'/>"/></form>
</body>
</html>
