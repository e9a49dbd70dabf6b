<%-- The auto-complete text box (scor:autoCompleteTextBox): a text field named id that, once
     minLength characters are typed, offers the matches (autocomplete.do?datasourceattr=&term=) of
     the data source kept on the user under datasourceAttr. A page narrows that data source with
     autocompleteSetFilter.do?datasourceattr=<attribute>&scorAutoCompleteFilter=<filter>. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.zenrivio.scor.ui.tags.autocomplete.ScorAutoCompleteTagUtil" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<% ScorAutoCompleteTagUtil.tagInit(pageContext); %>
<input type="text" id="<c:out value='${id}'/>" name="<c:out value='${id}'/>" list="<c:out value='${id}'/>-list"
       data-url="<c:out value='${autoCompleteURL}?datasourceattr=${datasourceAttr}&term='/>"
       data-min-length="<c:out value='${minLength}'/>" oninput="scorAutoComplete(this)"/>
<datalist id="<c:out value='${id}'/>-list"></datalist>
<script>
function scorAutoComplete(box) {
  if (box.value.length < Number(box.dataset.minLength)) return;
  fetch(box.dataset.url + encodeURIComponent(box.value)).then(function (r) { return r.json(); }).then(function (items) {
    box.list.replaceChildren.apply(box.list, items.map(function (item) {
      var option = document.createElement('option');
      option.value = item.value;
      return option;
    }));
  });
}
</script>
