<%-- Self-approval requests of a system: the rows of the data source the action keeps on the user (scorSelfApprovalRequestDataSource). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Self-approval requests of a system</title></head>
<body>
<h1>Self-approval requests of a system</h1>
<%
    Object scorDataSource = com.zenrivio.orion.core.servlet.util.UserUtil.getOrionUser(request).getAttribute("scorSelfApprovalRequestDataSource");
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
<table border="1">
<tr><th>id</th><th>agentGuid</th><th>binaryBaseName</th><th>binaryPath</th><th>eventType</th><th>approvalStatus</th><th>userName</th><th>detectedUTC</th></tr>
<c:forEach var="row" items="${scorRows}">
<tr><td><c:out value="${row.id}"/></td><td><c:out value="${row.agentGuid}"/></td><td><c:out value="${row.binaryBaseName}"/></td><td><c:out value="${row.binaryPath}"/></td><td><c:out value="${row.eventType}"/></td><td><c:out value="${row.approvalStatus}"/></td><td><c:out value="${row.userName}"/></td><td><c:out value="${row.detectedUTC}"/></td></tr>
</c:forEach>
</table>
</body>
</html>
