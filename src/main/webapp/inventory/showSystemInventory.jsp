<%-- The inventory of one system (systemNameWithPath): its binaries (user attribute scorInventorySystemBinaryDS). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>System inventory</title></head>
<body>
<h1><c:out value="${systemNameWithPath}"/></h1>
<form method="get" action="retrieveSavedSearch.do">
  <select name="invSearchName"><c:forEach var="s" items="${scorInvSavedSeraches}"><option<c:if test="${s.searchName == invSearchName}"> selected</c:if>><c:out value="${s.searchName}"/></option></c:forEach></select>
  <input type="hidden" name="invPageSource" value="<c:out value="${invPageSource}"/>"/>
  <input type="submit" value="Search"/>
</form>
<p>Filter: <c:out value="${conditionXML}"/></p>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorInventorySystemBinaryDS')}"/>
<c:if test="${ds != null}">${ds.setNumRowsPerPage(100)}</c:if>
<table border="1">
<tr><c:forEach var="col" items="${ds.getDisplayAdapter(null).propertyNames}"><th><c:out value="${ds.getDisplayAdapter(null).getHeader(col, null)}"/></th></c:forEach></tr>
<c:forEach var="row" items="${ds.get()}"><tr><c:forEach var="col" items="${ds.getDisplayAdapter(null).propertyNames}"><td><c:out value="${ds.getDisplayAdapter(null).getProperty(col, row, null)}"/></td></c:forEach></tr></c:forEach>
</table>
</body>
</html>
