<%-- The advanced filter of an inventory page (conditionXML) with its saved-search name; saves through saveInvAdvancedFilterCriteria.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Advanced filter</title></head>
<body>
<form method="post" action="saveInvAdvancedFilterCriteria.do<c:out value="${scor_csrf_param_lq}"/>">
  <input type="hidden" name="invPageSource" value="<c:out value="${invPageSource}"/>"/>
  <input type="hidden" name="invViewType" value="<c:out value="${invViewType}"/>"/>
  <p>Saved search: <input type="text" name="invSearchName" value="<c:out value="${invSearchDisplayName}"/>"/></p>
  <p><textarea name="conditionXML" rows="6" cols="100"><c:out value="${conditionXML}"/></textarea></p>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
