<%-- Publisher picker of the rule group editor: the rows of scor-pub-dialogDataSource; the
     chosen ids go to loadSelectedPublishers.do (PUBLISHER_ID). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.rulegroup"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scor-pub-dialogDataSource')}"/>
<html>
<head><title><fmt:message key="scor.awl.table.publisherDatasource.displayName"/></title></head>
<body>
<form method="post" action="loadSelectedPublishers.do<c:out value='${scor_csrf_param_lq}'/>">
<table border="1">
  <tr><th>ID</th><th><fmt:message key="scor.publisher.table.issuedTo"/></th><th><fmt:message key="scor.publisher.table.issuedBy"/></th></tr>
  <c:forEach var="pub" items="${ds.get()}">
    <tr>
      <td><c:out value="${pub.id}"/></td>
      <td><c:out value="${pub.issuedTo}"/></td>
      <td><c:out value="${pub.issuedBy}"/></td>
    </tr>
  </c:forEach>
</table>
<p>IDs (comma-separated): <input type="text" name="PUBLISHER_ID"/></p>
<input type="submit" value="OK"/>
</form>
</body>
</html>
