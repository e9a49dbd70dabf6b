<%-- Second step of allowing or banning binaries: the binaries (binariesJson) that become rules of the chosen rule group (updateRules.do, saveAction.do). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Define rules</title></head>
<body>
<pre><c:out value="${binariesJson}"/></pre>
<form method="post" action="updateRules.do<c:out value="${scor_csrf_param_lq}"/>">
  <input type="hidden" name="binariesJson" value="<c:out value="${binariesJson}"/>"/>
  <input type="submit" value="Update"/>
</form>
<form method="post" action="saveAction.do<c:out value="${scor_csrf_param_lq}"/>"><input type="submit" value="Save"/></form>
<p><a href="cancelAllowBanBinariesUi.do<c:out value="${scor_csrf_param_lq}"/>">Cancel</a></p>
</body>
</html>
