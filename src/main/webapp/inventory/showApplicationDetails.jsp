<%-- Details of an application (scorInventoryLocAppPropMap) and the tabs of its systems and binaries (tabInfo). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Application details</title></head>
<body>
<table>
<c:forEach var="p" items="${scorInventoryLocAppPropMap}"><tr><th><fmt:message key="scor.inventory.da.${p.key}"/></th><td><c:out value="${p.value}"/></td></tr></c:forEach>
</table>
<ul>
<c:forEach var="tab" items="${tabInfo.tabs}"><li><a href="noUpdateInventoryAppDetailsTabs.do?nextTab=<c:out value="${tab.name}"/><c:out value="${scor_csrf_param_la}"/>"><fmt:message key="${tab.titleKey}"/></a></li></c:forEach>
</ul>
</body>
</html>
