<%-- Image deviation details of one target system: the run's systems and times, and the deviating
     files (the user's details data source) in the chosen view (imageDevDetailsViewType). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.filediff"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scorImageDevDetailsDS')}"/>
<html>
<head><title><fmt:message key="scor.imageDev.imageDevDetailsDS.displayName"/></title></head>
<body>
<h1><fmt:message key="scor.imageDev.imageDevDetailsDS.displayName"/></h1>
<p><fmt:message key="scor.imagedev.history.goldSystemName"/>: <c:out value="${goldSystemName}"/> (<c:out value="${goldInvFetchTime}"/>)</p>
<p><fmt:message key="scor.imagedev.history.targetSystemName"/>: <c:out value="${targetSystemName}"/> (<c:out value="${targetInvFetchTime}"/>)</p>
<p><fmt:message key="scor.imagedev.history.imageDevRunTime"/>: <c:out value="${comparedAt}"/></p>
<form method="get" action="showImageDevDetails.do">
  <input type="hidden" name="targetSystemAgentGUID" value="<c:out value='${targetSystemAgentGUID}'/>"/>
  <p>View: <select name="imageDevDetailsViewType">
    <c:forEach var="opt" items="${imageDevDetailsViewTypeList.optionItems}">
      <option value="<c:out value='${opt.value}'/>"><c:out value="${opt.text}"/></option>
    </c:forEach>
  </select> Search: <input type="text" name="searchCriteria" value="<c:out value='${searchCriteria}'/>"/>
  <input type="submit" value="Show"/></p>
</form>
<table border="1">
  <c:forEach var="d" items="${ds.get()}">
    <tr><td><c:out value="${d.filePath}"/></td><td><c:out value="${d.deviationType}"/></td>
        <td><c:out value="${d.goldFileExecAllowed}"/></td><td><c:out value="${d.targetFileExecAllowed}"/></td>
        <td><c:out value="${d.sha1}"/></td></tr>
  </c:forEach>
</table>
</body>
</html>
