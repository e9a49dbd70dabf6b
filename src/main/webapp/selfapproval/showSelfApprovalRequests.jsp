<%-- Self-approval requests: the rows of the data source the action keeps on the user (scorSelfApprovalDataSource). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Self-approval requests</title></head>
<body>
<h1>Self-approval requests</h1>
<%
    Object scorDataSource = com.zenrivio.orion.core.servlet.util.UserUtil.getOrionUser(request).getAttribute("scorSelfApprovalDataSource");
    if (scorDataSource != null) try {
        com.zenrivio.scor.common.datasource.CommonListDS<?> scorRowsSource = (com.zenrivio.scor.common.datasource.CommonListDS<?>) scorDataSource;
        if (scorRowsSource.getNumRowsPerPage() == 0) {
            scorRowsSource.setNumRowsPerPage(50);
        }
        pageContext.setAttribute("scorRows", scorRowsSource.get());
    } catch (Exception e) {
        throw new ServletException(e);
    }
%>
<fmt:setBundle basename="messages.core" var="coreMessages"/>
<p>Status: <fmt:message key="${scorApproveFilterAttr}"/>, time: <fmt:message key="${scorTimeFilterAttr}" bundle="${coreMessages}"/>,
  activity: <c:out value="${scorSelfApprovalSelectedActivityAttr}"/>, trust level: <c:out value="${scorSelfApprovalSelectedTrustLevelAttr}"/>,
  system: <c:out value="${scorSelfApprovalSystemNameAttr}"/></p>
<c:if test="${scorIsObservationReqDisabled}"><p><a href="saEnableObservationGeneration.do">Enable request generation</a></p></c:if>
<c:if test="${not empty policyDiscoveryWhatsNewLink}"><p><a href="<c:out value='${policyDiscoveryWhatsNewLink}'/>">What's new</a></p></c:if>
<p><a href="showAuditRequests.do">Audited requests</a></p>
<table border="1">
<tr><th>id</th><th>fileName</th><th>appName</th><th>activityCode</th><th>prevalance</th><th>approvalStatusPending</th><th>approvalStatusAllowed</th><th>approvalStatusBanned</th><th>issuedTo</th><th>userComments</th></tr>
<c:forEach var="row" items="${scorRows}">
<tr><td><c:out value="${row.id}"/></td><td><c:out value="${row.fileName}"/></td><td><c:out value="${row.appName}"/></td><td><c:out value="${row.activityCode}"/></td><td><c:out value="${row.prevalance}"/></td><td><c:out value="${row.approvalStatusPending}"/></td><td><c:out value="${row.approvalStatusAllowed}"/></td><td><c:out value="${row.approvalStatusBanned}"/></td><td><c:out value="${row.issuedTo}"/></td><td><c:out value="${row.userComments}"/></td></tr>
</c:forEach>
</table>
</body>
</html>
