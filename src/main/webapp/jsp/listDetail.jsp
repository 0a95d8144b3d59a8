<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>List</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<c:set var="list" value="${sessionScope.listcontent}"/>
<h1>List <c:out value="${list.name}"/></h1>
<p><c:out value="${list.description}"/></p>
<c:url var="listManager" value="/vxi/ListManager"/>
<form method="post" action="${listManager}"><p>
  <input type="hidden" name="categorykey" value="${list.category_key}"/>
  <input type="hidden" name="listkey" value="${list.key}"/>
  <label>Name <input type="text" name="listname" value="<c:out value='${list.name}'/>"/></label>
  <label>Description <input type="text" name="listdescription" value="<c:out value='${list.description}'/>"/></label>
  <label>Entries are <select name="listvalidation"><option value="">any values</option>
    <option value="P"<c:if test="${list.validation_type_code == 'P'}"> selected</c:if>>party numbers</option>
    <option value="A"<c:if test="${list.validation_type_code == 'A'}"> selected</c:if>>account numbers</option></select></label>
  <button type="submit" name="mode" value="saveList">Save list</button>
  <button type="submit" name="mode" value="deleteList">Delete list</button>
</p></form>
<h2>Entries</h2>
<c:forEach var="entry" items="${sessionScope.listvalues}">
  <form method="post" action="${listManager}"><p>
    <input type="hidden" name="categorykey" value="${list.category_key}"/>
    <input type="hidden" name="listkey" value="${list.key}"/>
    <input type="hidden" name="listentrykey" value="${entry.key}"/>
    <input type="hidden" name="listentryvalidation" value="<c:out value='${list.validation_type_code}'/>"/>
    <input type="text" name="listvalue" value="<c:out value='${entry.value}'/>"/>
    <input type="text" name="listvaluedesc" value="<c:out value='${entry.valuedesc}'/>"/>
    <button type="submit" name="mode" value="saveListEntry">Save</button>
    <button type="submit" name="mode" value="deleteListEntry">Delete</button>
  </p></form>
</c:forEach>
<h2>New entries</h2>
<form method="post" action="${listManager}">
  <input type="hidden" name="mode" value="addListEntry"/>
  <input type="hidden" name="categorykey" value="${list.category_key}"/>
  <input type="hidden" name="listkey" value="${list.key}"/>
  <input type="hidden" name="listentryvalidation" value="<c:out value='${list.validation_type_code}'/>"/>
  <table>
    <tr><th>Value</th><th>Description</th></tr>
    <c:forEach begin="1" end="3">
      <tr><td><input type="text" name="listvalue"/></td><td><input type="text" name="listvaluedesc"/></td></tr>
    </c:forEach>
  </table>
  <p><input type="submit" value="Add entries"/></p>
</form>
<p><html:link action="/ListManager">All lists</html:link></p>
</body>
</html>
