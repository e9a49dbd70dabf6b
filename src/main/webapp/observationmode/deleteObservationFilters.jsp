<%-- Confirmation of deleting observation filters. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<html><head><title>Delete filters</title></head>
<body>
<form method="post" action="deleteObservationFilters.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="UIDs" value="<c:out value='${param.UIDs}'/>"/> Delete the filters <c:out value="${param.UIDs}"/>? <input type="submit" value="Delete"/>
</form>
</body></html>
