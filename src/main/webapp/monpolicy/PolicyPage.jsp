<%-- File-integrity (monitoring) policy: its rule groups (scorMonPolicyDataJSON, JSON), posted
     back as edited to saveFimPolicy.do (data). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Integrity monitoring policy</title></head>
<body>
<h1>Integrity monitoring policy</h1>
<form method="post" action="saveFimPolicy.do<c:out value='${scor_csrf_param_lq}'/>">
  <textarea name="data" rows="20" cols="120"><c:out value="${scorMonPolicyDataJSON}"/></textarea>
  <p><input type="submit" value="Save"/></p>
</form>
</body>
</html>
