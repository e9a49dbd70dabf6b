<%-- Change of the enterprise trust level of the selected binaries (changeEnterpriseTrustLevel.do). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Change trust level</title></head>
<body>
<form method="post" action="changeEnterpriseTrustLevel.do<c:out value="${scor_csrf_param_lq}"/>">
  <input type="hidden" name="UIDs" value="<c:out value="${param.UIDs}"/>"/>
  <select name="entTrustLevel">
    <c:forEach var="item" items="${trustLevelItems.optionItems}"><option value="<c:out value="${item.value}"/>"><c:out value="${item.text}"/></option></c:forEach>
  </select>
  <input type="submit" value="OK"/>
</form>
</body>
</html>
