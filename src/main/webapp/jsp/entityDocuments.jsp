<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Documents</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/entityHeading.jspf" %>
<h1>Documents (<c:out value="${entityDocumentCount}"/>)</h1>
<table border="1">
  <tr><th>Name</th><th>Description</th><th>Date</th><th>User</th><th></th></tr>
  <c:forEach var="document" items="${entityDocuments}">
  <tr>
    <td><a href="<c:url value='/vxi/ViewEntityDocument'><c:param name='documentID' value='${document.documentID}'/><c:param name='entityType' value='${linkType}'/></c:url>"><c:out value="${document.name}"/></a></td>
    <td><c:out value="${document.description}"/></td>
    <td><fmt:formatDate value="${document.createDate}" type="both"/></td>
    <td><c:out value="${document.userName}"/></td>
    <td><c:if test="${document.userCanDeleteFile}"><a href="<c:url value='/vxi/DeleteEntityDocument'><c:param name='entityID' value='${linkNumber}'/><c:param name='entityType' value='${linkType}'/><c:param name='documentID' value='${document.documentID}'/></c:url>">Delete</a></c:if></td>
  </tr>
  </c:forEach>
</table>
<c:if test="${not empty linkType && sessionScope.adddocuments != 'disable'}">
<html:form action="/SaveEntityDocument" method="post" enctype="multipart/form-data">
  <input type="hidden" name="entityID" value="<c:out value='${linkNumber}'/>"/>
  <input type="hidden" name="entityType" value="<c:out value='${linkType}'/>"/>
  <p><label>File <input type="file" name="uploadFile"/></label></p>
  <p><label>Description <input type="text" name="description" size="60"/></label></p>
  <p><html:submit value="Add"/></p>
</html:form>
</c:if>
</body>
</html>
