<%-- Change-control policy: its rule groups (scorCCPolicyDataJSON, JSON), posted back as edited
     to saveCcPolicy.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Change Control policy</title></head>
<body>
<h1>Change Control policy</h1>
<form method="post" action="saveCcPolicy.do<c:out value='${scor_csrf_param_lq}'/>">
  <textarea name="scorCCPolicyDataJSON" rows="20" cols="120"><c:out value="${scorCCPolicyDataJSON}"/></textarea>
  <p><input type="submit" value="Save"/></p>
</form>
</body>
</html>
