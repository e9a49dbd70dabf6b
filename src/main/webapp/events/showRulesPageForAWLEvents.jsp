<%-- Rules suggested for an event (scorActionToRulesMap, JSON), the rule groups to add them to. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html>
<head><title>Rules</title></head>
<body>
<h1>Rules for event <c:out value="${eventID}"/></h1>
<p><c:out value="${eventDisplayNameValue}"/> on <c:out value="${hostNameValue}"/>: <c:out value="${objectNameValue}"/></p>
<p>Program <c:out value="${programNameValue}"/>, parent <c:out value="${parentProcessNameValue}"/>, reason <c:out value="${denyReasonValue}"/></p>
<p>SHA-1 <c:out value="${sha1Value}"/> SHA-256 <c:out value="${sha256Value}"/> MD5 <c:out value="${md5Value}"/></p>
<pre><c:out value="${scorActionToRulesMap}"/></pre>
<p><c:out value="${ckSumNotFoundMsg}"/> <c:out value="${banRuleExistsMsg}"/></p>
</body>
</html>
