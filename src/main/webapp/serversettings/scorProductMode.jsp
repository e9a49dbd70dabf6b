<%-- The product mode: switch to demo mode (short internal task intervals) or reset it. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.admin"/>
<html>
<head><title>Product mode</title></head>
<body>
<h1>Product mode</h1>
<form method="post" action="switchProductModeToDemo.do"><input type="submit" value="Demo mode"/></form>
<form method="post" action="resetProductMode.do"><input type="submit" value="Reset"/></form>
</body>
</html>
