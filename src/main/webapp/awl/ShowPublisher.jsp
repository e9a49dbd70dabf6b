<%-- Publishers: the rows of the user's publisher data source (scor-pubDataSource), with the
     forms and links of the publisher actions (UIDs names the publisher). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.rulegroup"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scor-pubDataSource')}"/>
<html>
<head><title><fmt:message key="scor.awl.table.publisherDatasource.displayName"/></title></head>
<body>
<h1><fmt:message key="scor.awl.table.publisherDatasource.displayName"/></h1>
<table border="1">
  <tr>
    <th>ID</th>
    <th><fmt:message key="scor.publisher.table.friendlyName"/></th>
    <th><fmt:message key="scor.publisher.table.issuedTo"/></th>
    <th><fmt:message key="scor.publisher.table.issuedBy"/></th>
    <th><fmt:message key="scor.publisher.table.expDate"/></th>
    <th><fmt:message key="scor.publisher.table.binaryName"/></th>
    <th></th>
  </tr>
  <c:forEach var="pub" items="${ds.get()}">
    <tr>
      <td><c:out value="${pub.id}"/></td>
      <td><c:out value="${pub.friendlyName}"/></td>
      <td><c:out value="${pub.issuedTo}"/></td>
      <td><c:out value="${pub.issuedBy}"/></td>
      <td><c:out value="${pub.expDate}"/></td>
      <td><c:out value="${pub.binaryName}"/></td>
      <td>
        <a href="editPublisher.do?UIDs=${pub.id}<c:out value='${scor_csrf_param_la}'/>">Edit</a>
        <a href="checkCertInPolicy.do?UIDs=${pub.id}<c:out value='${scor_csrf_param_la}'/>">Check usage</a>
        <a href="removeCertificate.do?UIDs=${pub.id}<c:out value='${scor_csrf_param_la}'/>">Remove</a>
      </td>
    </tr>
  </c:forEach>
</table>
<p>
  <a href="showUploadPublisherUI.do<c:out value='${scor_csrf_param_lq}'/>"><fmt:message key="scor.publisher.upload"/></a>
  <a href="showExtractPublisherUI.do<c:out value='${scor_csrf_param_lq}'/>"><fmt:message key="scor.publisher.extract"/></a>
  <a href="showPublisherUserDefinedGroups.do<c:out value='${scor_csrf_param_lq}'/>">Add to rule group</a>
</p>
</body>
</html>
