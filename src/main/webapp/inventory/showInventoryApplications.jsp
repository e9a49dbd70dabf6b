<%-- Inventory by applications or vendors: the tree (user attribute scorAppTreeDataProvider) and the binaries of the selected node (scorInventoryBinaryDS). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.inventory"/>
<html>
<head><title>Applications</title></head>
<body>
<h1><c:out value="${treeTitle}"/></h1>
<form method="get" action="retrieveSavedSearch.do">
  <select name="invSearchName"><c:forEach var="s" items="${scorInvSavedSeraches}"><option<c:if test="${s.searchName == invSearchName}"> selected</c:if>><c:out value="${s.searchName}"/></option></c:forEach></select>
  <input type="hidden" name="invPageSource" value="<c:out value="${invPageSource}"/>"/>
  <input type="submit" value="Search"/>
</form>
<p>Filter: <c:out value="${conditionXML}"/></p>
<c:set var="tree" value="${requestScope['orion.user'].getAttribute('scorAppTreeDataProvider')}"/>
<ul>
<c:forEach var="n1" items="${tree.root.children}"><li><c:out value="${n1.label}"/>
  <ul><c:forEach var="n2" items="${n1.children}"><li><c:out value="${n2.label}"/>
    <ul><c:forEach var="n3" items="${n2.children}"><li><c:out value="${n3.key}"/>: <c:out value="${n3.label}"/></li></c:forEach></ul></li></c:forEach></ul></li>
</c:forEach>
</ul>
<h2><c:out value="${tableTitle}"/></h2>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorInventoryBinaryDS')}"/>
<c:if test="${ds != null}">${ds.setNumRowsPerPage(100)}</c:if>
<table border="1">
<tr><c:forEach var="col" items="${ds.getDisplayAdapter(null).propertyNames}"><th><c:out value="${ds.getDisplayAdapter(null).getHeader(col, null)}"/></th></c:forEach></tr>
<c:forEach var="row" items="${ds.get()}"><tr><c:forEach var="col" items="${ds.getDisplayAdapter(null).propertyNames}"><td><c:out value="${ds.getDisplayAdapter(null).getProperty(col, row, null)}"/></td></c:forEach></tr></c:forEach>
</table>
</body>
</html>
