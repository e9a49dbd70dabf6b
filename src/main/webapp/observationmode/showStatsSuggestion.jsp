<%-- The suggestion of one observation statistic (obStatAutoId): its value and the binary
     information (obsBinaryInfoVO, JSON). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<html>
<head><title>Suggestion</title></head>
<body>
<h1>Suggestion for statistic <c:out value="${obStatAutoId}"/></h1>
<p>Suggestion: <c:out value="${obsSuggestionValue}"/></p>
<pre><c:out value="${obsBinaryInfoVO}"/></pre>
<form method="post" action="approveCustomObservationStat.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="UIDs" value="<c:out value='${obStatAutoId}'/>"/> <input type="submit" value="Approve with custom rules"/>
</form>
</body>
</html>
