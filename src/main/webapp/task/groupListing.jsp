<%-- The user-defined application-control rule groups (userDefinedGroups) to add the selected
     publishers or installers (UIDs) to: addInstallerToRuleGroup.do when the installers asked for
     this page, else addPublisherToRuleGroup.do (userGroupSelect names the group). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="target" value="addPublisherToRuleGroup.do"/>
<c:if test="${fn:containsIgnoreCase(requestScope['javax.servlet.forward.request_uri'], 'Installer')}">
  <c:set var="target" value="addInstallerToRuleGroup.do"/>
</c:if>
<html>
<head><title>Rule Groups</title></head>
<body>
<form method="post" action="<c:out value='${target}'/><c:out value='${scor_csrf_param_lq}'/>">
  <select name="userGroupSelect">
    <c:forEach var="opt" items="${userDefinedGroups.optionItems}">
      <option value="<c:out value='${opt.value}'/>"><c:out value="${opt.text}"/></option>
    </c:forEach>
  </select>
  <p>IDs (comma-separated): <input type="text" name="UIDs" value="<c:out value='${param.UIDs}'/>"/></p>
  <input type="submit" value="Add"/>
</form>
</body>
</html>
