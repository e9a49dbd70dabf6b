<%-- Confirms that the inventory of the filtered applications is dropped; can stop asking (saveIgnoreMessageDropInventoryOfAppsOption.do). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Drop inventory</title></head>
<body>
<p><fmt:message key="scor.inventory.command.dropInventoryItemsOfFilteredAppsCommand.description"/></p>
<form method="post" action="saveIgnoreMessageDropInventoryOfAppsOption.do<c:out value="${scor_csrf_param_lq}"/>">
  <label><input type="checkbox" name="ignoreMessage" value="true"/> Do not ask again</label>
  <input type="submit" value="OK"/>
</form>
</body>
</html>
