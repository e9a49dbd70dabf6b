<%-- One root observation (scorObsIdReqAttr) on a system (systemNameAttr): its observation tree
     (scorObModeBinaryTreeDataProvider on the user), the selected node, and the observations and
     suggestions pages of the selected node. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.observation"/>
<c:set var="tree" value="${requestScope['orion.user'].getAttribute('scorObModeBinaryTreeDataProvider')}"/>
<html>
<head><title>Observation <c:out value="${scorObsIdReqAttr}"/></title></head>
<body>
<h1>Observation <c:out value="${scorObsIdReqAttr}"/> on <c:out value="${systemNameAttr}"/></h1>
<p>Selected: <c:out value="${scorObsIdSelectedNodeReqAttr}"/>, path <c:out value="${scorPathToExpandReqAttr}"/></p>
<p><c:out value="${tree.root.label}"/></p>
<ul><c:forEach var="n" items="${tree.root.children}"><li><c:out value="${n.key}"/>: <c:out value="${n.label}"/></li></c:forEach></ul>
<p><a href="showObservations.do?scorObsId=${scorObsIdSelectedNodeReqAttr}<c:out value='${scor_csrf_param_la}'/>">Observations</a>
  <a href="showSuggestions.do?scorObsId=${scorObsIdSelectedNodeReqAttr}<c:out value='${scor_csrf_param_la}'/>">Suggestions</a></p>
</body>
</html>
