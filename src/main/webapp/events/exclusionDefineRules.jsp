<%-- Exclusion wizard, second page: the exclusion rules of the chosen events (exclusionJson) for
     the chosen operating system and rule group type, by event kind (eventDisplayKeys). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.events"/>
<html>
<head><title>Exclusion</title></head>
<body>
<p><c:out value="${req_exclusionOs}"/> <c:out value="${req_exclusionGroupType}"/></p>
<form method="post" action="updateExclusionDefineRules.do<c:out value='${scor_csrf_param_lq}'/>">
  <select name="eventDisplayKey"><c:forEach var="opt" items="${eventDisplayKeys.optionItems}"><option value="<c:out value='${opt.value}'/>"><c:out value="${opt.text}"/></option></c:forEach></select>
  <textarea name="exclusionRules" rows="6" cols="80"><c:out value="${exclusionJson}"/></textarea>
  <input type="submit" value="Next"/>
</form>
</body>
</html>
