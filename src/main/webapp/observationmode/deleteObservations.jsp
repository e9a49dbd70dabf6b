<%-- Confirmation of deleting observations. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<html><head><title>Delete observations</title></head>
<body>
<form method="post" action="deleteObservations.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="UIDs" value="<c:out value='${param.UIDs}'/>"/> Delete the observations <c:out value="${param.UIDs}"/>?
  <input type="checkbox" name="scorObModeDeleteSimilarObservationsChoice" value="true"/> and similar ones
  <input type="submit" value="Delete"/>
</form>
</body></html>
