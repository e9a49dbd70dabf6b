<%-- The user comment of events (userComments): update it. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html>
<head><title>Comments</title></head>
<body>
<form method="post" action="updateUserComments.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="uid" value="<c:out value='${param.uid}'/>"/>
  <textarea name="userComments" rows="4" cols="60"><c:out value="${userComments}"/></textarea>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
