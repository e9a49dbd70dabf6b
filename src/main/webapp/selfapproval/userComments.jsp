<%-- The comments of the chosen grouped requests (userComments), to edit them. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Comments</title></head>
<body>
<h1>Comments</h1>
<form method="post" action="updateUserCommentsInSelfApproval.do">
  <input type="hidden" name="UIDs" value="<c:out value='${param.UIDs}'/>"/>
  <textarea name="userComments" rows="5" cols="60"><c:out value="${userComments}"/></textarea>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
