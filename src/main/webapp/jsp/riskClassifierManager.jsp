<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Risk Classifiers</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/complianceMenu.jspf" %>
<h1>Risk Classifiers</h1>
<%-- RiskClassifierManagerAction: the categories (session categories) and the classifiers of each (session attribute
     named by the category's key); the chosen category (categorykey, else the one last used, selectedcatid, else the
     first), its classifiers and the classifier being edited (classifierkey) --%>
<c:set var="selected" value="${param.mode == 'deleteCategory' ? '' : (not empty param.categorykey ? param.categorykey : sessionScope.selectedcatid)}"/>
<c:if test="${empty selected && not empty sessionScope.categories}"><c:set var="selected">${sessionScope.categories[0].key}</c:set></c:if>
<c:url var="managerUrl" value="/vxi/RiskClassifierManager"/>
<h2>Categories</h2>
<table border="1">
  <tr><th>Name</th><th>Description</th></tr>
  <c:forEach var="category" items="${sessionScope.categories}">
  <c:set var="key">${category.key}</c:set>
  <tr><td><a href="<c:url value='/vxi/RiskClassifierManager'><c:param name='categorykey' value='${key}'/></c:url>"><c:out value="${category.name}"/></a><c:if test="${key == selected}"> (chosen)</c:if></td>
    <td><c:out value="${category.description}"/></td></tr>
  <c:if test="${key == selected}"><c:set var="selectedCategory" value="${category}"/></c:if>
  </c:forEach>
</table>
<form method="post" action="${managerUrl}">
  <input type="hidden" name="mode" value="addCategory"/><input type="hidden" name="categorykey" value=""/>
  <p>New category: <label>Name <input type="text" name="categoryName"/></label>
    <label>Description <input type="text" name="categoryDescription"/></label> <input type="submit" value="Add category"/></p>
</form>
<c:if test="${not empty selectedCategory}">
<h2>Category <c:out value="${selectedCategory.name}"/></h2>
<form method="post" action="${managerUrl}">
  <input type="hidden" name="categorykey" value="<c:out value='${selected}'/>"/>
  <p><label>Name <input type="text" name="categoryName" value="<c:out value='${selectedCategory.name}'/>"/></label>
    <label>Description <input type="text" name="categoryDescription" value="<c:out value='${selectedCategory.description}'/>"/></label>
    <button type="submit" name="mode" value="saveCategory">Save category</button>
    <button type="submit" name="mode" value="deleteCategory">Delete category</button></p>
</form>
<table border="1">
  <tr><th>Name</th><th>Short description</th><th>Type</th><th>Source column</th><th>Operator</th><th>Threshold</th><th>Weight</th><th>Active</th><th></th></tr>
  <c:forEach var="rc" items="${sessionScope[selected]}">
  <tr><td><a href="<c:url value='/vxi/RiskClassifierDetail'><c:param name='RCId' value='${rc.key}'/></c:url>"><c:out value="${rc.classifierName}"/></a></td>
    <td><c:out value="${rc.classifierShortDesc}"/></td><td><c:out value="${rc.type}"/></td><td><c:out value="${rc.source_column}"/></td>
    <td><c:out value="${rc.operator}"/></td><td><c:out value="${rc.threshold}"/></td><td><c:out value="${rc.weight}"/></td><td><c:out value="${rc.active}"/></td>
    <td><a href="<c:url value='/vxi/RiskClassifierManager'><c:param name='categorykey' value='${selected}'/><c:param name='classifierkey' value='${rc.key}'/></c:url>">Edit</a></td></tr>
  <c:if test="${empty param.mode && param.classifierkey == rc.key}"><c:set var="rcValue" value="${rc}"/></c:if>
  </c:forEach>
</table>
<c:choose>
  <c:when test="${not empty rcValue}">
    <h2>Classifier <c:out value="${rcValue.classifierName}"/></h2>
    <form method="post" action="${managerUrl}">
      <input type="hidden" name="categorykey" value="<c:out value='${selected}'/>"/>
      <input type="hidden" name="classifierkey" value="<c:out value='${rcValue.key}'/>"/>
      <input type="hidden" name="classifierversion" value="<c:out value='${rcValue.version_number}'/>"/>
      <%@ include file="/jsp/include/classifierFields.jspf" %>
      <p><label><input type="radio" name="edittype" value="1" checked="checked"/> Change this version</label>
        <label><input type="radio" name="edittype" value="2"/> Keep this version and save a new one</label></p>
      <p><button type="submit" name="mode" value="saveClassifier">Save classifier</button>
        <button type="submit" name="mode" value="deleteClassifier">Delete classifier</button></p>
    </form>
  </c:when>
  <c:otherwise>
    <h2>New classifier of <c:out value="${selectedCategory.name}"/></h2>
    <form method="post" action="${managerUrl}">
      <input type="hidden" name="mode" value="addClassifier"/>
      <input type="hidden" name="categorykey" value="<c:out value='${selected}'/>"/>
      <%@ include file="/jsp/include/classifierFields.jspf" %>
      <p><input type="submit" value="Add classifier"/></p>
    </form>
  </c:otherwise>
</c:choose>
</c:if>
</body>
</html>
