<%-- Warning before a global change: the files it applies to (binaryNames). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Allow globally</title></head>
<body>
<h1>Allow globally</h1>
<p>These files are changed for every system:</p>
<ul>
<c:forEach var="name" items="${binaryNames}"><li><c:out value="${name}"/></li></c:forEach>
</ul>
<form method="post" action="approveSelfApprovalEvents.do">
  <input type="hidden" name="UIDs" value="<c:out value='${param.UIDs}'/>"/>
  <input type="hidden" name="orion.user.security.token" value="<c:out value='${param["orion.user.security.token"]}'/>"/>
  <input type="submit" value="Allow"/>
</form>
</body>
</html>
