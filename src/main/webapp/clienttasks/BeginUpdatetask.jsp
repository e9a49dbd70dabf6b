<%-- Settings of the begin-update task: workflow id and comment (workflow_id, comment); the host's task editor posts them to its save action. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.admin"/>
<html>
<head><title>Begin update</title></head>
<body>
<h1>Begin update</h1>
<form method="post" action="saveBeginUpdateTask.do">
  <label>Workflow id <input type="text" name="workflow_id" value="<c:out value='${workflow_id}'/>"/></label><br/>
  <label>Comment <input type="text" name="comment" value="<c:out value='${comment}'/>"/></label><br/>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
