<%-- Settings of the file-diff e-mail response action: recipients, subject, body and importance. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<html>
<head><title>E-mail</title></head>
<body>
<c:if test="${not empty emailConfigMessage}"><p><c:out value="${emailConfigMessage}"/></p></c:if>
<p>Instance: <c:out value="${instanceId}"/></p>
<p>Recipients: <input type="text" name="recipients"/></p>
<p>Subject: <input type="text" name="subject"/></p>
<p>Body: <textarea name="body"></textarea></p>
<p>Importance: <select name="importance">
  <c:forEach var="opt" items="${importanceItems.optionItems}">
    <option value="<c:out value='${opt.value}'/>"><c:out value="${opt.text}"/></option>
  </c:forEach>
</select></p>
</body>
</html>
