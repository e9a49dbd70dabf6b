<%-- The role page: for each feature and its sub-features, one radio button per role subject, posted to the permission-set editor by feature id. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.core"/>
<html>
<head><title>Role configuration</title></head>
<body>
<h1>Role configuration</h1>
<form method="post" action="/console/permissionSet?groupId=<c:out value='${param.groupId}'/>">
<c:forEach var="feature" items="${featureList}">
<p><fmt:message key="${feature.featureId}"/><br/>
<c:forEach var="subject" items="${feature.rolesURIs}">
  <label><input type="radio" name="<c:out value='${feature.featureId}'/>" value="<c:out value='${subject}'/>" <c:if test="${permissionUriMap[subject]}">checked</c:if>/> <fmt:message key="${subject}"/></label><br/>
</c:forEach>
</p>
<c:forEach var="sub" items="${feature.subFeatures}">
<p><fmt:message key="${sub.featureId}"/><br/>
<c:forEach var="subject" items="${sub.rolesURIs}">
  <label><input type="radio" name="<c:out value='${sub.featureId}'/>" value="<c:out value='${subject}'/>" <c:if test="${permissionUriMap[subject]}">checked</c:if>/> <fmt:message key="${subject}"/></label><br/>
</c:forEach>
</p>
</c:forEach>
</c:forEach>
<input type="submit" value="Save"/>
</form>
</body>
</html>
