<%-- Image deviation history: the latest run of each target system (the user's history data
     source, filtered by searchValue); each row links to the system's details. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorImageDevHistoryDS')}"/>
<html>
<head><title><fmt:message key="scor.awl.imgdev.imageDeviationDatasource.displayName"/></title></head>
<body>
<h1><fmt:message key="scor.awl.imgdev.imageDeviationDatasource.displayName"/></h1>
<form method="get" action="showImageDevHistoryPage.do">
  <p><input type="text" name="searchValue" value="<c:out value='${searchValue}'/>"/> <input type="submit" value="Search"/></p>
</form>
<table border="1">
  <tr><th><fmt:message key="scor.imagedev.history.goldSystemName"/></th><th><fmt:message key="scor.imagedev.history.targetSystemName"/></th>
      <th><fmt:message key="scor.imagedev.history.targetSystemGroupNodePath"/></th><th><fmt:message key="scor.imagedev.history.imageDevRunTime"/></th>
      <th><fmt:message key="scor.imgdev.added"/></th><th><fmt:message key="scor.imgdev.modified"/></th>
      <th><fmt:message key="scor.imagedev.execmismatch"/></th><th><fmt:message key="scor.imgdev.deleted"/></th><th></th></tr>
  <c:forEach var="h" items="${ds.get()}">
    <tr>
      <td><c:out value="${h.goldSystemName}"/></td>
      <td><c:out value="${h.targetSystemName}"/></td>
      <td><c:out value="${h.targetSystemGroupNodePath}"/></td>
      <td><c:out value="${h.imageDevRunTime}"/></td>
      <td><c:out value="${h.numAdded}"/></td>
      <td><c:out value="${h.numModified}"/></td>
      <td><c:out value="${h.numExecAllowedMismatch}"/></td>
      <td><c:out value="${h.numDeleted}"/></td>
      <td><a href="showImageDevDetails.do?targetSystemAgentGUID=<c:out value='${h.targetAgentGUID}'/>"><fmt:message key="scor.imagedev.history.actions.value"/></a></td>
    </tr>
  </c:forEach>
</table>
</body>
</html>
