<%-- Allow-list options policy: the options (scorAwlPolOptionData, JSON), its features and the
     events with custom messages; posted back as edited to saveAwlOptionPolicy.do. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Application Control options policy</title></head>
<body>
<h1>Application Control options policy</h1>
<p>Features: <c:out value="${feature_list_attr}"/></p>
<p>Events with custom messages: <c:out value="${events_custom_messages_events_list}"/></p>
<form method="post" action="saveAwlOptionPolicy.do<c:out value='${scor_csrf_param_lq}'/>">
  <textarea name="scorAwlPolOptionData" rows="20" cols="120"><c:out value="${scorAwlPolOptionData}"/></textarea>
  <p><input type="submit" value="Save"/></p>
</form>
</body>
</html>
