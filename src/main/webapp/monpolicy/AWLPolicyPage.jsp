<%-- Allow-list rules policy: the rule groups of the policy (scorAwlPolData, JSON), posted back as
     edited to saveAwlPolicy.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Application Control rules policy</title></head>
<body>
<h1>Application Control rules policy</h1>
<form method="post" action="saveAwlPolicy.do<c:out value='${scor_csrf_param_lq}'/>">
  <textarea name="scorAwlPolData" rows="20" cols="120"><c:out value="${scorAwlPolData}"/></textarea>
  <p><input type="submit" value="Save"/></p>
</form>
</body>
</html>
