<%-- Settings of the observation-mode task: start or end, what follows the end, workflow id and comment (the attributes ObservationModeClientTaskActions sets). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.admin"/>
<html>
<head><title>Observation mode</title></head>
<body>
<h1>Observation mode</h1>
<form method="post" action="saveObservationTask.do">
  <label><input type="radio" name="obModeOption" value="start" <c:out value="${isObModeStartChecked}"/>/> Start observation mode</label><br/>
  <label><input type="radio" name="obModeOption" value="end" <c:out value="${isObModeEndChecked}"/>/> End observation mode</label><br/>
  <label><input type="radio" name="ssStatusOnObModeEnd" value="enable" <c:out value="${isEnableSsOnObModeEndChecked}"/>/> Then enable</label>
  <label><input type="radio" name="ssStatusOnObModeEnd" value="disable" <c:out value="${isDisableSsOnObModeEndChecked}"/>/> Then disable</label><br/>
  <label><input type="checkbox" name="updateInvOnObModeEndName" value="true" <c:out value="${isUpdateInvOnObModeEndChecked}"/>/> Update the inventory at the end</label><br/>
  <label>Workflow id <input type="text" name="workflow_id" value="<c:out value='${workflow_id}'/>"/></label><br/>
  <label>Comment <input type="text" name="comment" value="<c:out value='${comment}'/>"/></label><br/>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
