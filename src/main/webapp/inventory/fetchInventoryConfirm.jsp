<%-- Asks to fetch the inventory of the selected systems now (fetchInventoryAction.do). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Fetch inventory</title></head>
<body>
<h1><fmt:message key="scor.inventory.system.link.fetchInventory"/></h1>
<form method="post" action="fetchInventoryAction.do<c:out value="${scor_csrf_param_lq}"/>">
  <input type="hidden" name="UIDs" value="<c:out value="${param.UIDs}"/>"/>
  <input type="hidden" name="datasourceAttr" value="scorInventorySystemDS"/>
  <input type="hidden" name="agentGuid" value="<c:out value="${agentGuid}"/>"/>
  <input type="submit" value="OK"/>
</form>
</body>
</html>
