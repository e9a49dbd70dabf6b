<%-- Rule groups of the chosen type and platform (groupFilterType, groupFilterPlatform): the rows
     of the user's rule group data source (scor-groups-datasource-attr), with the forms of the rule
     group actions. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.rulegroup"/>
<c:set var="ds" value="${requestScope['orion.user'].getAttribute('scor-groups-datasource-attr')}"/>
<html>
<head><title><fmt:message key="scor.policy.groups.datasource.groupsDatasource.displayName"/></title></head>
<body>
<h1><fmt:message key="scor.policy.groups.datasource.groupsDatasource.displayName"/></h1>
<form method="get" action="showPolicyGroups.do">
  <select name="groupType">
    <c:forEach var="opt" items="${groupTypeList.optionItems}">
      <option value="<c:out value='${opt.value}'/>" <c:if test="${opt.value == groupFilterType}">selected</c:if>><c:out value="${opt.text}"/></option>
    </c:forEach>
  </select>
  <select name="groupPlatform">
    <c:forEach var="opt" items="${groupPlatformList.optionItems}">
      <option value="<c:out value='${opt.value}'/>" <c:if test="${opt.value == groupFilterPlatform}">selected</c:if>><c:out value="${opt.text}"/></option>
    </c:forEach>
  </select>
  <input type="submit" value="Show"/>
</form>
<table border="1">
  <tr>
    <th>ID</th>
    <th><fmt:message key="scor.rulegroup.table.groupName"/></th>
    <th><fmt:message key="scor.rulegroup.table.platform"/></th>
    <th><fmt:message key="scor.rulegroup.table.type"/></th>
    <th><fmt:message key="scor.rulegroup.table.action"/></th>
  </tr>
  <c:forEach var="g" items="${ds.get()}">
    <tr>
      <td><c:out value="${g.id}"/></td>
      <td><c:out value="${g.groupName}"/></td>
      <td><c:out value="${g.platform}"/></td>
      <td><c:out value="${g.type}"/></td>
      <td>
        <a href="getDetailedPolicyGroup.do?groupID=${g.id}&amp;groupType=<c:out value='${g.type}'/><c:out value='${scor_csrf_param_la}'/>"><fmt:message key="scor.policy.groups.table.action.view"/></a>
        <a href="checkGroupUsage.do?groupID=${g.id}<c:out value='${scor_csrf_param_la}'/>"><fmt:message key="scor.policy.groups.table.action.checkUsage"/></a>
        <a href="editRuleGroupOwnership.do?ruleGroupId=${g.id}<c:out value='${scor_csrf_param_la}'/>">Owners</a>
        <a href="exportGroups.do?exported-group-ids=${g.id}<c:out value='${scor_csrf_param_la}'/>">Export</a>
      </td>
    </tr>
  </c:forEach>
</table>
<h2>Add</h2>
<form method="post" action="addPolicyGroup.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="hidden" name="groupType" value="<c:out value='${groupFilterType}'/>"/>
  <input type="hidden" name="groupPlatform" value="<c:out value='${groupFilterPlatform}'/>"/>
  <input type="text" name="groupName"/> <input type="submit" value="Add"/>
</form>
<h2><fmt:message key="scor.policy.groups.table.action.rename"/> / <fmt:message key="scor.policy.groups.table.action.duplicate"/></h2>
<form method="post" action="renamePolicyGroup.do<c:out value='${scor_csrf_param_lq}'/>">
  ID <input type="text" name="groupID"/> new name <input type="text" name="groupName"/>
  <input type="submit" value="<fmt:message key='scor.policy.groups.table.action.rename'/>"/>
</form>
<form method="post" action="dupPolicyGroup.do<c:out value='${scor_csrf_param_lq}'/>">
  ID <input type="text" name="groupID"/> new name <input type="text" name="groupName"/>
  <input type="submit" value="<fmt:message key='scor.policy.groups.table.action.duplicate'/>"/>
</form>
<h2><fmt:message key="scor.policy.groups.table.action.delete"/></h2>
<form method="post" action="delPolicyGroup.do<c:out value='${scor_csrf_param_lq}'/>">
  IDs (JSON list, e.g. [1,2]) <input type="text" name="groupIDs"/>
  <input type="submit" value="<fmt:message key='scor.policy.groups.table.action.delete'/>"/>
</form>
<h2>Export / Import</h2>
<form method="get" action="exportGroups.do">
  IDs (comma-separated) <input type="text" name="exported-group-ids"/> <input type="submit" value="Export"/>
</form>
<form method="post" enctype="multipart/form-data" action="importGroups.do<c:out value='${scor_csrf_param_lq}'/>">
  <input type="file" name="importRuleGroups"/>
  <label><input type="checkbox" name="scorShouldImportOverride" value="true"/> overwrite</label>
  <input type="submit" value="Import"/>
</form>
</body>
</html>
