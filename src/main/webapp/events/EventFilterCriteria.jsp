<%-- The advanced filter of the events list (scorEventAdvancedFilterXML): save or remove it. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html>
<head><title><fmt:message key="scor.events.filters"/></title></head>
<body>
<h1><fmt:message key="scor.events.filters"/></h1>
<form method="post" action="saveEventFilterCriteria.do<c:out value='${scor_csrf_param_lq}'/>">
  <textarea name="conditionXML" rows="6" cols="80"><c:out value="${scorEventAdvancedFilterXML}"/></textarea>
  <input type="submit" value="Save"/>
</form>
<form method="post" action="removeEventFilterCriteria.do<c:out value='${scor_csrf_param_lq}'/>"><input type="submit" value="Remove"/></form>
</body>
</html>
