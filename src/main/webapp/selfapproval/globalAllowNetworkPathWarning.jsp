<%-- Warning before allowing a network path: the path and the pending requests below it (selectedNetworkPathList). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Allow network path</title></head>
<body>
<h1>Allow network path</h1>
<p>Path: <c:out value="${selectedNetworkPath}"/></p>
<table border="1"><tr><th>Path</th><th>Pending requests</th></tr>
<c:forEach var="p" items="${selectedNetworkPathList}"><tr><td><c:out value="${p.path}"/></td><td><c:out value="${p.count}"/></td></tr></c:forEach>
</table>
<form method="post" action="globalApproveNetworkPaths.do">
  <input type="hidden" name="UIDs" value="<c:out value='${param.UIDs}'/>"/>
  <c:forEach var="p" items="${selectedNetworkPathList}"><label><input type="checkbox" name="networkPaths" value="<c:out value='${p.path}'/>"/><c:out value="${p.path}"/></label><br/></c:forEach>
  <input type="submit" value="Allow"/>
</form>
</body>
</html>
