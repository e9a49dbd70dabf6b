<%-- Warning before adding a publisher as updater (scorSAIsAllowByPublisher, isPublisherAddedAsUpdater). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Add certificate as updater</title></head>
<body>
<h1>Add certificate as updater</h1>
<c:if test="${not empty scorSaAllCatalogCertsFound}"><p><fmt:message key="${scorSaAllCatalogCertsFound}"/></p></c:if>
<p>Allow by publisher: <c:out value="${scorSAIsAllowByPublisher}"/>; publisher added as updater: <c:out value="${isPublisherAddedAsUpdater}"/></p>
<form method="post" action="addCertAsUpdater.do">
  <input type="hidden" name="UIDs" value="<c:out value='${param.UIDs}'/>"/>
  <input type="hidden" name="orion.user.security.token" value="<c:out value='${param["orion.user.security.token"]}'/>"/>
  <input type="submit" value="Add as updater"/>
</form>
</body>
</html>
