<%-- Summary page of a server task that has no settings to summarize. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Summary</title></head>
<body>
<p>This task has no settings.</p>
</body>
</html>
