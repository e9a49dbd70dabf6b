<%-- Confirmation: the selected ids (UIDs) go on to promoteToBase.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<html>
<head><title>Confirm</title></head>
<body>
<form method="post" action="promoteToBase.do<c:out value='${scor_csrf_param_lq}'/>">
  <p>Make the selected file version the base version? Older versions are deleted.</p>
  <input type="hidden" name="UIDs" value="<c:out value='${param.UIDs}'/>"/>
  <input type="submit" value="OK"/>
</form>
</body>
</html>
