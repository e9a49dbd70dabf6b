<%-- Attribute (exception) rules policy of one platform (osType): its rules
     (scorAttrPolicyDataJSON, JSON), posted back as edited to saveAttributePolicy.do (attrData). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Attribute rules policy</title></head>
<body>
<h1>Attribute rules policy (<c:out value="${param.osType}"/>)</h1>
<form method="post" action="saveAttributePolicy.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="osType" value="<c:out value='${param.osType}'/>"/>
  <textarea name="attrData" rows="20" cols="120"><c:out value="${scorAttrPolicyDataJSON}"/></textarea>
  <p><input type="submit" value="Save"/></p>
</form>
</body>
</html>
