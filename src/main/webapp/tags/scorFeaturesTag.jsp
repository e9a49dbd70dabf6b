<%-- The features of a policy (scor:features): the comma-separated features, one a line. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul id="<c:out value='${id}'/>"><c:forTokens var="feature" items="${features}" delims=","><li><c:out value="${feature}"/></li></c:forTokens></ul>
