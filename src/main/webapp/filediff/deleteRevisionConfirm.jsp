<%-- Confirmation: the selected ids (UIDs) go on to deleteRevisions.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<html>
<head><title>Confirm</title></head>
<body>
<form method="post" action="deleteRevisions.do<c:out value='${scor_csrf_param_lq}'/>">
  <p>Delete the selected file versions?</p>
  <input type="hidden" name="UIDs" value="<c:out value='${param.UIDs}'/>"/>
  <input type="submit" value="OK"/>
</form>
</body>
</html>
