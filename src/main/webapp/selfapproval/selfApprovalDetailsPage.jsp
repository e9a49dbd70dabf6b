<%-- Details of a grouped request: its properties (scorRequestDetailsPropertyMap), activity and the actions it allows. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Request details</title></head>
<body>
<h1>Request details</h1>
<h2><c:out value="${scorBinaryBaseName}"/></h2>
<p>Activity: <c:out value="${activityString}"/></p>
<table border="1">
<c:forEach var="e" items="${scorRequestDetailsPropertyMap}"><tr><th><c:out value="${e.key}"/></th><td><c:out value="${e.value}"/></td></tr></c:forEach>
</table>
<c:if test="${not empty scorEffectiveCertDetail}"><p>Certificate: <c:out value="${scorEffectiveCertDetail}"/></p></c:if>
<ul>
  <c:if test="${scorIsAllowBanBinaryActionsAllowed}"><li><a href="loadGlobalChangesWarning.do?UIDs=<c:out value='${param.uid}'/>">Allow</a></li>
    <li><a href="loadGlobalBanChangesWarning.do?UIDs=<c:out value='${param.uid}'/>">Ban</a></li></c:if>
  <c:if test="${scorIsAllowByPublisherApplicable}"><li><a href="loadGlobalUpdaterWarning.do?UIDs=<c:out value='${param.uid}'/>">Add certificate as updater</a></li></c:if>
  <c:if test="${scorIsBypassMpActionAllowed}"><li><a href="loadBypassMemoryProtectionMessage.do?UIDs=<c:out value='${param.uid}'/>">Bypass memory protection</a></li></c:if>
  <c:if test="${scorIsAllowByNetworkPathApplicable}"><li><a href="loadNetworkSubDirectoryConfirmation.do?UIDs=<c:out value='${param.uid}'/>">Allow network path</a></li></c:if>
</ul>
</body>
</html>
