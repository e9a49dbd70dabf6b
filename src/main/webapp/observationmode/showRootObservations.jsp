<%-- Root observations: the rows of the user's data source (scorRootObModeDataSource) under its time
     and approval filters, with the search form, dismiss and the link to each one's details. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorRootObModeDataSource')}"/>
<%-- the page size, as the host's table control sets it --%>
<c:if test="${ds.numRowsPerPage le 0}">${ds.setNumRowsPerPage(50)}</c:if>
<html>
<head><title><fmt:message key="scor.tabstrip.observations.observations"/></title></head>
<body>
<h1><fmt:message key="scor.tabstrip.observations.observations"/></h1>
<fmt:setBundle basename="messages.core" var="coreMessages"/>
<p>Time: <fmt:message key="${scorTimeFilterAttr}" bundle="${coreMessages}"/>, status: <fmt:message key="${scorApproveFilterAttr}"/></p>
<form method="get" action="showFilteredRootObservations.do">
  <select name="searchOption"><c:forEach var="opt" items="${searchOptions.optionItems}"><option value="<c:out value='${opt.value}'/>"><c:out value="${opt.text}"/></option></c:forEach></select>
  <select name="searchOperator"><c:forEach var="opt" items="${searchOperators.optionItems}"><option value="<c:out value='${opt.value}'/>"><c:out value="${opt.text}"/></option></c:forEach></select>
  <input type="text" name="searchValue" value="<c:out value='${obSearchValue}'/>"/>
  <input type="submit" value="Search"/>
</form>
<table border="1">
  <tr><th>ID</th><th>Time</th><th>Host</th><th>User</th><th>Binary</th><th>Parent</th><th>Type</th><th>Status</th><th></th></tr>
  <c:forEach var="o" items="${ds.get()}">
    <tr><td><c:out value="${o.id}"/></td><td><c:out value="${o.notificationTime}"/></td><td><c:out value="${o.hostName}"/></td>
      <td><c:out value="${o.userName}"/></td><td><c:out value="${o.binaryName}"/></td><td><c:out value="${o.parentName}"/></td>
      <td><c:out value="${o.observationType}"/></td><td><fmt:message key="${o.approvalStatus}"/></td>
      <td><a href="showDetailedSuggestionsAndObservations.do?ROOT_OBSERVATION_ID=${o.id}<c:out value='${scor_csrf_param_la}'/>">Details</a></td></tr>
  </c:forEach>
</table>
<form method="post" action="dismissObservations.do<c:out value='${scor_csrf_param_lq}'/>">
  ids <input type="text" name="UIDs"/> remarks <input type="text" name="scorObModeRemarksParam"/> <input type="submit" value="Dismiss"/>
</form>
</body>
</html>
