<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Documents</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/itemTabs.jspf" %>
<h1>Documents (<c:out value="${documentCount}"/>)</h1>
<c:set var="documentType" value="${empty itemType ? 'alert' : itemType}"/>
<table border="1">
  <tr><th>Name</th><th>Description</th><th>Date</th><th>User</th><th></th></tr>
  <c:forEach var="document" items="${documents}">
  <tr>
    <td><a href="<c:url value='/vxi/ViewDocument'><c:param name='documentID' value='${document.documentID}'/><c:param name='type' value='${documentType}'/></c:url>"><c:out value="${document.name}"/></a></td>
    <td><c:out value="${document.description}"/></td>
    <td><c:out value="${document.dateTime}"/></td>
    <td><c:out value="${document.userName}"/></td>
    <td><c:if test="${modify == 'true'}"><a href="<c:url value='/vxi/DeleteDocument'><c:param name='${itemIdName}' value='${itemId}'/><c:param name='documentId' value='${document.documentID}'/></c:url>">Delete</a></c:if></td>
  </tr>
  </c:forEach>
</table>
<c:if test="${modify == 'true' && sessionScope.adddocuments != 'disable'}">
<html:form action="/SaveDocument" method="post" enctype="multipart/form-data">
  <input type="hidden" name="<c:out value='${itemIdName}'/>" value="<c:out value='${itemId}'/>"/>
  <p><label>File <input type="file" name="uploadFile"/></label></p>
  <p><label>Description <input type="text" name="description" size="60"/></label></p>
  <p><html:submit value="Add"/></p>
</html:form>
</c:if>
</body>
</html>
