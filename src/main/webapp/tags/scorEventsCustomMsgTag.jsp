<%-- The events of a policy's custom messages (scor:eventsCustomMsg): the comma-separated events,
     one a line. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul id="<c:out value='${id}'/>"><c:forTokens var="event" items="${events}" delims=","><li><c:out value="${event}"/></li></c:forTokens></ul>
