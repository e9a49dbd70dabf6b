<%-- Settings of the purge server task: the feature to purge, then purge by age (a number and a
     unit) or by a saved query of the feature's registered type. The fields are those the task
     takes: featureId, purgeType (age or query), age, unit, queryId. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.datachannel"/>
<html>
<head><title><fmt:message key="scor.task.purge.displayName"/></title></head>
<body>
<h1><fmt:message key="scor.task.purge.displayName"/></h1>
<input type="hidden" name="parentIndex" value="<c:out value='${parentIndex}'/>"/>
<p>Feature:
  <select name="featureId">
    <c:forEach var="item" items="${purgeFeatureSelect.optionItems}">
      <option value="<c:out value='${item.value}'/>"><c:out value="${item.text}"/></option>
    </c:forEach>
  </select></p>
<p><input type="radio" name="purgeType" value="age" checked="checked"/>
  Older than <input type="text" name="age" value="0"/>
  <select name="unit">
    <c:forEach var="item" items="${timeUnit.optionItems}">
      <option value="<c:out value='${item.value}'/>"><c:out value="${item.text}"/></option>
    </c:forEach>
  </select></p>
<c:if test="${querySupported}">
<p><input type="radio" name="purgeType" value="query"/> Query:
  <c:choose>
    <c:when test="${hasQueries}">
      <select name="queryId">
        <c:forEach var="item" items="${items.optionItems}">
          <option value="<c:out value='${item.value}'/>"><c:out value="${item.text}"/></option>
        </c:forEach>
      </select>
    </c:when>
    <c:otherwise>(no saved query)</c:otherwise>
  </c:choose></p>
</c:if>
<script type="application/json" id="purgeFeatureList"><c:out value="${purgeFeatureList}" escapeXml="false"/></script>
</body>
</html>
