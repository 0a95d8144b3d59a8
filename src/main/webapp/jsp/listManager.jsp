<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Lists</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/complianceMenu.jspf" %>
<h1>Lists</h1>
<c:url var="listManager" value="/vxi/ListManager"/>
<c:forEach var="cat" items="${categories}">
  <h2><c:out value="${cat.name}"/></h2>
  <form method="post" action="${listManager}"><p>
    <input type="hidden" name="categorykey" value="${cat.key}"/>
    <label>Name <input type="text" name="categoryname" value="<c:out value='${cat.name}'/>"/></label>
    <label>Description <input type="text" name="categorydescription" value="<c:out value='${cat.description}'/>"/></label>
    <button type="submit" name="mode" value="saveCategory">Save category</button>
    <button type="submit" name="mode" value="deleteCategory">Delete category</button>
  </p></form>
  <c:set var="listsKey" value="lists_${cat.key}"/>
  <table>
    <tr><th>List</th><th>Description</th><th>Entries are</th></tr>
    <c:forEach var="list" items="${sessionScope[listsKey]}">
      <tr><td><a href="<c:url value='/vxi/ListDetail'><c:param name='listid' value='${list.key}'/></c:url>"><c:out value="${list.name}"/></a></td>
        <td><c:out value="${list.description}"/></td>
        <td><c:choose><c:when test="${list.validation_type_code == 'P'}">party numbers</c:when>
          <c:when test="${list.validation_type_code == 'A'}">account numbers</c:when><c:otherwise>any values</c:otherwise></c:choose></td></tr>
    </c:forEach>
  </table>
  <form method="post" action="${listManager}"><p>
    <input type="hidden" name="mode" value="addList"/>
    <input type="hidden" name="categorykey" value="${cat.key}"/>
    <label>New list <input type="text" name="listname"/></label>
    <label>Description <input type="text" name="listdescription"/></label>
    <label>Entries are <select name="listvalidation"><option value="">any values</option>
      <option value="P">party numbers</option><option value="A">account numbers</option></select></label>
    <input type="submit" value="Add list"/>
  </p></form>
</c:forEach>
<h2>New category</h2>
<form method="post" action="${listManager}"><p>
  <input type="hidden" name="mode" value="addCategory"/>
  <label>Name <input type="text" name="categoryname"/></label>
  <label>Description <input type="text" name="categorydescription"/></label>
  <input type="submit" value="Add category"/>
</p></form>
</body>
</html>
