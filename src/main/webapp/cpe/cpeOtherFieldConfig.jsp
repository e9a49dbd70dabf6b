<%-- The new "other" field of the selected managed custom items (UIDs), posted to
     modifyOtherFieldManagedDictionary.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cpe"/>
<html>
<head><title>Other field</title></head>
<body>
<form method="post" action="modifyOtherFieldManagedDictionary.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="UIDs" value="<c:out value='${param.UIDs}'/>"/>
  <p>Other: <input type="text" name="txtOther"/> <input type="submit" value="OK"/></p>
</form>
</body>
</html>
