<%-- General configuration policy: its settings as the load action put them in the request, posted
     back to saveGeneralPolicy.do under the parameter names that action reads. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>General configuration policy</title></head>
<body>
<h1>General configuration policy</h1>
<p>Tabs shown: <c:out value="${general_configpolicy_tabs_visibilty_list}"/></p>
<form method="post" action="saveGeneralPolicy.do<c:out value='${scor_csrf_param_lq}'/>">
<table border="1">
  <tr><td>Local CLI password</td><td><input type="password" name="localclipasswd"/></td></tr>
  <tr><td>CLI lockdown on failed attempts</td><td><input type="text" name="cliAccessCkbox" value="<c:out value='${cliAccessCkbox}'/>"/></td></tr>
  <tr><td>Failed attempts</td><td><input type="text" name="cliAccessNumFailedAttempts" value="<c:out value='${cliAccessNumFailedAttempts}'/>"/></td></tr>
  <tr><td>Within minutes</td><td><input type="text" name="cliAttemptsWithinMinutes" value="<c:out value='${cliAttemptsWithinMinutes}'/>"/></td></tr>
  <tr><td>Lockdown minutes</td><td><input type="text" name="cliAccessLockdownMinutes" value="<c:out value='${cliAccessLockdownMinutes}'/>"/></td></tr>
  <tr><td>File diff: maximum file size</td><td><input type="text" name="fileDiffMaxFileSize" value="<c:out value='${fileDiffMaxFileSize}'/>"/></td></tr>
  <tr><td>File diff: attribute-only types</td><td><input type="text" name="fileDiffAttrOnlyTypes" value="<c:out value='${fileDiffAttrOnlyTypes}'/>"/></td></tr>
  <tr><td>File diff: maximum files per rule</td><td><input type="text" name="fileDiffMaxFilesPerRule" value="<c:out value='${fileDiffMaxFilesPerRule}'/>"/></td></tr>
  <tr><td>Inventory diff configuration</td><td><input type="text" name="invDiffConfig" value="<c:out value='${invDiffConfig}'/>"/></td></tr>
  <tr><td>Inventory diff configuration 2</td><td><input type="text" name="invDiffConfig2" value="<c:out value='${invDiffConfig2}'/>"/></td></tr>
  <tr><td>Throttling</td><td><input type="text" name="scorThrottle" value="<c:out value='${scorThrottle}'/>"/></td></tr>
  <tr><td>Throttle events</td><td><input type="text" name="throttleEvt" value="<c:out value='${throttleEvt}'/>"/></td></tr>
  <tr><td>Throttle inventory</td><td><input type="text" name="throttleInv" value="<c:out value='${throttleInv}'/>"/></td></tr>
  <tr><td>Throttle observations</td><td><input type="text" name="throttleOb" value="<c:out value='${throttleOb}'/>"/></td></tr>
  <tr><td>Event threshold</td><td><input type="text" name="AgentEventsThresholdOnWakeup" value="<c:out value='${eventThrottleLimit}'/>"/></td></tr>
  <tr><td>Event cache size</td><td><input type="text" name="SupplierCacheSizeOnWakeup" value="<c:out value='${eventThrottleCacheSize}'/>"/></td></tr>
  <tr><td>Inventory diff threshold</td><td><input type="text" name="InvDiffAgentEventsThreshold" value="<c:out value='${invDiffThrottleLimit}'/>"/></td></tr>
  <tr><td>Policy discovery threshold</td><td><input type="text" name="ObAgentEventsThresholdOnWakeup" value="<c:out value='${policyDiscoveryThrottleLimit}'/>"/></td></tr>
  <tr><td>Policy discovery cache size</td><td><input type="text" name="ObSupplierCacheSizeOnWakeup" value="<c:out value='${policyDiscoveryThrottleCacheSize}'/>"/></td></tr>
  <tr><td>Log files</td><td><input type="text" name="logFileNum" value="<c:out value='${logFileNum}'/>"/></td></tr>
  <tr><td>Log file size</td><td><input type="text" name="logFileSize" value="<c:out value='${logFileSize}'/>"/></td></tr>
  <tr><td>Inventory merge timeout</td><td><input type="text" name="invMergeTimeout" value="<c:out value='${invMergeTimeout}'/>"/></td></tr>
  <tr><td>Inventory merge by size period</td><td><input type="text" name="invMergeBySizePeriod" value="<c:out value='${invMergeBySizePeriod}'/>"/></td></tr>
  <tr><td>Check certificate trust</td><td><input type="text" name="checkCertTrustWithVTP" value="<c:out value='${checkCertTrustWithVTP}'/>"/></td></tr>
  <tr><td>Allow failed certificate trust</td><td><input type="text" name="allowFailedCertTrustWithVTP" value="<c:out value='${allowFailedCertTrustWithVTP}'/>"/></td></tr>
  <tr><td>Catalog certificate extraction disabled</td><td><input type="text" name="catalogCertExtractionDisabled" value="<c:out value='${catalogCertExtractionDisabled}'/>"/></td></tr>
  <tr><td>Embedded certificate extraction disabled</td><td><input type="text" name="embeddedCertExtractionDisabled" value="<c:out value='${embeddedCertExtractionDisabled}'/>"/></td></tr>
</table>
<p><input type="submit" value="Save"/></p>
</form>
</body>
</html>
