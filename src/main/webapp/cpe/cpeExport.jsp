<%-- The exported files (keys: file names; uriMap: their download addresses). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.cpe"/>
<html>
<head><title>Export</title></head>
<body>
<ul>
  <c:forEach var="key" items="${keys}"><li><a href="<c:out value='${uriMap[key]}'/>"><c:out value="${key}"/></a></li></c:forEach>
</ul>
</body>
</html>
