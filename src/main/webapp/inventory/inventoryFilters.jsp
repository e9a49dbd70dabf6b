<%-- Filter of a vendor or application chosen in the inventory trees, for a rule group of the policy pages. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Inventory filter</title></head>
<body>
<p><c:out value="${vendorNameFromSelectedVendorNode}"/></p>
<p>Page: <c:out value="${invPageSource}"/>, vendor node: <c:out value="${selectedTreeNodeIsVendor}"/></p>
</body>
</html>
