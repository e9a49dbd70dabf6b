<%-- A page of the console's menu: the section and tab it belongs to, and the page (contentURI)
     that fills it. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="scor" uri="/WEB-INF/scor.tld" %>
<fmt:setBundle basename="messages.core"/>
<html>
<head><title><fmt:message key="${tabId}"/></title></head>
<body>
<p>Section: <c:out value="${sectionId}"/></p>
<h1><fmt:message key="${tabId}"/></h1>
<p><a href="<c:out value='${contentURI}'/>">Open <fmt:message key="${tabId}"/></a></p>
<iframe src="<c:out value='${contentURI}'/>" title="<fmt:message key='${tabId}'/>" width="100%" height="600"></iframe>
<scor:authorize authClassName="com.zenrivio.scor.common.ScorPermissionValidationHelper"
                authMethodName="isAuthorizedToViewConfigurationTab">
  <p><a href="showSolidcoreConfigurationTabs.do<c:out value='${scor_csrf_param_lq}'/>"><fmt:message key="scor.tab.configuration"/></a></p>
</scor:authorize>
</body>
</html>
