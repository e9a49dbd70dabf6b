<%-- Tab strip of the self-approval page: the tabs (tabInfo) the user may see, the current one
     (currentTab) marked; a tab link switches to that tab (noUpdateSelfApprovalTabs.do with nextTab). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.selfapproval"/>
<html>
<head><title>Tabs</title></head>
<body>
<ul>
<c:forEach var="tab" items="${tabInfo.tabs}">
  <c:if test="${tab.isAuthorized(pageContext.request)}">
    <c:choose>
      <c:when test="${tab.name == currentTab}">
        <li><strong><fmt:message key="${tab.titleKey}"/></strong>
          (<a href="noUpdateSelfApprovalTabs.do<c:out value='${scor_csrf_param_lq}'/>">open</a>)</li>
      </c:when>
      <c:otherwise>
        <li><a href="noUpdateSelfApprovalTabs.do?nextTab=<c:out value='${tab.name}'/><c:out value='${scor_csrf_param_la}'/>"><fmt:message key="${tab.titleKey}"/></a></li>
      </c:otherwise>
    </c:choose>
  </c:if>
</c:forEach>
</ul>
</body>
</html>
