<%-- Installer picker of the rule group editor: the rows of scor-appdialogDataSource; the chosen
     ids (comma-separated) go to loadSelectedApps.do (APP_ID). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.rulegroup"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scor-appdialogDataSource')}"/>
<html>
<head><title><fmt:message key="scor.awl.table.applicationDatasource.displayName"/></title></head>
<body>
<form method="post" action="loadSelectedApps.do<c:out value='${scor_csrf_param_lq}'/>">
<table border="1">
  <tr><th>ID</th><th><fmt:message key="scor.installer.table.appName"/></th><th><fmt:message key="scor.installer.table.vendor"/></th></tr>
  <c:forEach var="app" items="${ds.get()}">
    <tr>
      <td><c:out value="${app.id}"/></td>
      <td><c:out value="${app.appName}"/></td>
      <td><c:out value="${app.vendor}"/></td>
    </tr>
  </c:forEach>
</table>
<p>IDs (comma-separated): <input type="text" name="APP_ID"/></p>
<input type="submit" value="OK"/>
</form>
</body>
</html>
