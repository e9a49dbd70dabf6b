<%-- Remarks for dismissing observations or suggestions (scorSuggestionSourceAttr: where from). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<html><head><title>Dismiss</title></head>
<body>
<form method="post" action="dismissObservations.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="UIDs" value="<c:out value='${param.UIDs}'/>"/>
  <input type="hidden" name="source" value="<c:out value='${scorSuggestionSourceAttr}'/>"/>
  Remarks <input type="text" name="scorObModeRemarksParam"/> <input type="submit" value="Dismiss"/>
</form>
</body></html>
