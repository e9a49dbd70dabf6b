<%-- Tab strip of the observations page: the tabs (tabInfo) the user may see, the current one
     (currentTab) marked; a tab link switches to that tab (noUpdateObservationTabs.do with nextTab). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<html>
<head><title><fmt:message key="scor.tabstrip.observations.observations"/></title></head>
<body>
<c:if test="${scorShowObservationDisabledMsg}"><p><fmt:message key="scor.observationmode.generationDisabled"/>
  <a href="enableObservationGeneration.do<c:out value='${scor_csrf_param_lq}'/>"><fmt:message key="scor.observationmode.enableGeneration"/></a></p></c:if>
<ul>
<c:forEach var="tab" items="${tabInfo.tabs}">
  <c:if test="${tab.isAuthorized(pageContext.request)}">
    <c:choose>
      <c:when test="${tab.name == currentTab}">
        <li><strong><fmt:message key="${tab.titleKey}"/></strong>
          (<a href="noUpdateObservationTabs.do<c:out value='${scor_csrf_param_lq}'/>">open</a>)</li>
      </c:when>
      <c:otherwise>
        <li><a href="noUpdateObservationTabs.do?nextTab=<c:out value='${tab.name}'/><c:out value='${scor_csrf_param_la}'/>"><fmt:message key="${tab.titleKey}"/></a></li>
      </c:otherwise>
    </c:choose>
  </c:if>
</c:forEach>
</ul>
</body>
</html>
