<%-- Installers: the rows of the user's installer data source (scor-appDataSource), with the
     forms and links of the installer actions (UIDs names the installer). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.rulegroup"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scor-appDataSource')}"/>
<html>
<head><title><fmt:message key="scor.awl.table.applicationDatasource.displayName"/></title></head>
<body>
<h1><fmt:message key="scor.awl.table.applicationDatasource.displayName"/></h1>
<table border="1">
  <tr>
    <th>ID</th>
    <th><fmt:message key="scor.installer.table.appName"/></th>
    <th><fmt:message key="scor.installer.table.version"/></th>
    <th><fmt:message key="scor.installer.table.vendor"/></th>
    <th><fmt:message key="scor.installer.table.checksum"/></th>
    <th><fmt:message key="scor.installer.table.binaryName"/></th>
    <th></th>
  </tr>
  <c:forEach var="app" items="${ds.get()}">
    <tr>
      <td><c:out value="${app.id}"/></td>
      <td><c:out value="${app.appName}"/></td>
      <td><c:out value="${app.version}"/></td>
      <td><c:out value="${app.vendor}"/></td>
      <td><c:out value="${app.checksum}"/></td>
      <td><c:out value="${app.binaryName}"/></td>
      <td>
        <form method="post" action="updateApplication.do<c:out value='${scor_csrf_param_lq}'/>">
          <input type="hidden" name="UIDs" value="${app.id}"/>
          <input type="text" name="PROD_NAME"/><input type="submit" value="Rename"/>
        </form>
        <a href="checkInstallerAssignments.do?UIDs=${app.id}<c:out value='${scor_csrf_param_la}'/>">Check usage</a>
        <a href="removeApp.do?UIDs=${app.id}<c:out value='${scor_csrf_param_la}'/>">Remove</a>
      </td>
    </tr>
  </c:forEach>
</table>
<p>
  <a href="showAddInstallerUI.do<c:out value='${scor_csrf_param_lq}'/>"><fmt:message key="scor.apps.add"/></a>
  <a href="showInstallerUserDefinedGroups.do<c:out value='${scor_csrf_param_lq}'/>">Add to rule group</a>
</p>
</body>
</html>
