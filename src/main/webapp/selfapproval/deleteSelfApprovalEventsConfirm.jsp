<%-- Confirmation before deleting requests (binaryNames, scorShowDeleteSimilarWarning). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Delete requests</title></head>
<body>
<h1>Delete requests</h1>
<ul>
<c:forEach var="name" items="${binaryNames}"><li><c:out value="${name}"/></li></c:forEach>
</ul>
<c:if test="${scorShowDeleteSimilarWarning}"><p>Similar requests are deleted as well.</p></c:if>
<form method="post" action="deleteSelfApprovalEvents.do">
  <input type="hidden" name="UIDs" value="<c:out value='${param.UIDs}'/>"/>
  <input type="hidden" name="orion.user.security.token" value="<c:out value='${param["orion.user.security.token"]}'/>"/>
  <input type="submit" value="Delete"/>
</form>
</body>
</html>
