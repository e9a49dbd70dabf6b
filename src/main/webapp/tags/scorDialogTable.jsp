<%-- The dialog table (scor:dialogTable): the rows of the list data source named by datasourceAttr
     (a page, request or session attribute, else the user's), one column per displayed property
     through its list display adapter, with a check box (radio button for singleSelect) of each
     row's UID named after the table's id when showCheckboxColumn. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.zenrivio.orion.core.data.DataSource, com.zenrivio.orion.core.data.ListDataSource" %>
<%@ page import="com.zenrivio.orion.core.servlet.util.UserUtil, com.zenrivio.orion.core.ui.BasicDisplayContext" %>
<%@ page import="com.zenrivio.orion.core.language.LanguageUtil, com.zenrivio.scor.ui.tags.ScorDialogTableTagUtil" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages.core"/>
<%
    String dsAttr = (String) request.getAttribute("datasourceAttr");
    if (dsAttr != null && pageContext.findAttribute(dsAttr) == null) {
        pageContext.setAttribute(dsAttr, UserUtil.getOrionUser(request).getAttribute(dsAttr));
    }
    ScorDialogTableTagUtil.tableTagInit(pageContext);
    if (pageContext.getAttribute("tableTagInitErrorMessage") == null) {
        ListDataSource<?> ds = (ListDataSource<?>) pageContext.findAttribute(dsAttr);
        BasicDisplayContext displayContext = new BasicDisplayContext(UserUtil.getOrionUser(request));
        displayContext.setLocale(LanguageUtil.findLocale(request));
        pageContext.setAttribute("ds", ds);
        pageContext.setAttribute("rows", ds.get());
        pageContext.setAttribute("da", ds.getDisplayAdapter(DataSource.DisplayAdapterType.LIST));
        pageContext.setAttribute("displayContext", displayContext);
    }
%>
<c:choose>
<c:when test="${not empty tableTagInitErrorMessage}"><p>${tableTagInitErrorMessage}</p></c:when>
<c:when test="${empty rows}"><p><fmt:message key="${noRecordsKey}"/></p></c:when>
<c:otherwise>
<table id="<c:out value='${id}'/>" border="1">
<tr><c:if test="${showCheckboxColumn}"><th></th></c:if><c:forEach var="col" items="${propertyNames}"><th><c:out value="${headerNames[col]}"/></th></c:forEach></tr>
<c:forEach var="row" items="${rows}"><tr>
<c:if test="${showCheckboxColumn}"><td><input type="${singleSelect ? 'radio' : 'checkbox'}" name="<c:out value='${id}'/>" value="<c:out value='${ds.getUID(row)}'/>"/></td></c:if>
<c:forEach var="col" items="${propertyNames}"><td><c:out value="${da.getProperty(col, row, displayContext)}"/></td></c:forEach>
</tr></c:forEach>
</table>
</c:otherwise>
</c:choose>
