<%-- Audited self-approval requests: the rows of the data source the action keeps on the user (scorSAAuditRequestsDataSource). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Audited self-approval requests</title></head>
<body>
<h1>Audited self-approval requests</h1>
<%
    Object scorDataSource = com.zenrivio.orion.core.servlet.util.UserUtil.getOrionUser(request).getAttribute("scorSAAuditRequestsDataSource");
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
<tr><th>id</th><th>hostName</th><th>userName</th><th>binaryBaseName</th><th>binaryAppName</th><th>parentProcessName</th><th>filesChanged</th><th>detectedUTC</th></tr>
<c:forEach var="row" items="${scorRows}">
<tr><td><c:out value="${row.id}"/></td><td><c:out value="${row.hostName}"/></td><td><c:out value="${row.userName}"/></td><td><c:out value="${row.binaryBaseName}"/></td><td><c:out value="${row.binaryAppName}"/></td><td><c:out value="${row.parentProcessName}"/></td><td><c:out value="${row.filesChanged}"/></td><td><c:out value="${row.detectedUTC}"/></td></tr>
</c:forEach>
</table>
</body>
</html>
