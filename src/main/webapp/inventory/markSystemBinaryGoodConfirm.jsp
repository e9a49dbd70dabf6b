<%-- Asks to mark the unknown binaries of a system good (markSystemBinaryGoodFromSystemTree.do). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Mark binaries good</title></head>
<body>
<h1><fmt:message key="scor.inventory.system.link.markGood"/></h1>
<form method="post" action="markSystemBinaryGoodFromSystemTree.do<c:out value="${scor_csrf_param_lq}"/>">
  <input type="hidden" name="agentGuid" value="<c:out value="${agentGuid}"/>"/>
  <input type="submit" value="OK"/>
</form>
</body>
</html>
