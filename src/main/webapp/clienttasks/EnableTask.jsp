<%-- Settings of the enable task: platform, features, activation, inventory and observation options (the attributes EnableClientTaskActions sets). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.admin"/>
<html>
<head><title>Enable</title></head>
<body>
<h1>Enable</h1>
<form method="post" action="saveEnableTask.do">
  <label>Platform <select name="scorPlatforms"><c:forEach var="b" items="${scorPlatformsBeansAttr.optionItems}"><option value="<c:out value='${b.value}'/>" <c:if test="${b.selected}">selected</c:if>><c:out value="${b.text}"/></option></c:forEach></select></label><br/>
  <label>Windows platform <select name="scorWinSubPlatforms"><c:forEach var="b" items="${scorWinSubPlatformsBeansAttr.optionItems}"><option value="<c:out value='${b.value}'/>" <c:if test="${b.selected}">selected</c:if>><c:out value="${b.text}"/></option></c:forEach></select></label><br/>
  <label>Unix platform <select name="scorUnixSubPlatforms"><c:forEach var="b" items="${scorUnixSubPlatformsBeansAttr.optionItems}"><option value="<c:out value='${b.value}'/>" <c:if test="${b.selected}">selected</c:if>><c:out value="${b.text}"/></option></c:forEach></select></label><br/>
  <label><input type="checkbox" name="enableFim" value="true" <c:if test="${enableFim}">checked</c:if>/> Change control</label><br/>
  <label><input type="checkbox" name="enableAwl" value="true" <c:if test="${enableAwl}">checked</c:if>/> Application control</label><br/>
  <label><input type="radio" name="activation" value="full" <c:out value="${fullActivationChecked}"/>/> Full activation</label>
  <label><input type="radio" name="activation" value="limited" <c:out value="${limitedActivationChecked}"/>/> Limited activation</label><br/>
  <label><input type="checkbox" name="inventoryFetchRequired" value="true" <c:out value="${inventoryFetchChecked}"/>/> Pull inventory</label><br/>
  <label><input type="checkbox" name="observationMode" value="true" <c:out value="${observationModeChecked}"/>/> Observation mode</label><br/>
  <label><input type="checkbox" name="sauDisabled" value="true" <c:out value="${sauDisabledChecked}"/>/> Disable self-approval</label><br/>
  <label><input type="checkbox" name="mpDisabled" value="true" <c:out value="${mpDisabledChecked}"/>/> Disable memory protection</label><br/>
  <label><input type="checkbox" name="enableinventoryMode" value="true" <c:if test="${invm == 'true' || invm == '1'}">checked</c:if>/> Inventory mode</label><br/>
  <label>Solidification priority <select name="solidificationPriorityId"><c:forEach var="b" items="${selectListForSolidificationPriority.optionItems}"><option value="<c:out value='${b.value}'/>" <c:if test="${b.selected}">selected</c:if>><c:out value="${b.text}"/></option></c:forEach></select></label><br/>
  <label><input type="checkbox" name="reboot_if_required" value="true" <c:if test="${reboot_if_required == 'true' || reboot_if_required == '1'}">checked</c:if>/> Reboot if required</label><br/>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
