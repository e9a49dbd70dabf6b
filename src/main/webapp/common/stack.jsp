<%-- The stack trace of the error of this request (shown to administrators only). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%
    Throwable error = (Throwable) request.getAttribute("javax.servlet.error.exception");
    if (error != null) {
        java.io.StringWriter trace = new java.io.StringWriter();
        error.printStackTrace(new java.io.PrintWriter(trace));
        pageContext.setAttribute("trace", trace.toString());
    }
%>
<html>
<head><title>Stack trace</title></head>
<body>
<h1>Stack trace</h1>
<c:if test="${not empty requestScope['javax.servlet.error.request_uri']}">
  <p>Request: <c:out value="${requestScope['javax.servlet.error.request_uri']}"/></p>
</c:if>
<c:choose>
  <c:when test="${not empty trace}"><pre><c:out value="${trace}"/></pre></c:when>
  <c:otherwise><p>No error was recorded for this request.</p></c:otherwise>
</c:choose>
</body>
</html>
