<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Document</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<c:set var="itemForm" value="${saveDocumentForm}"/>
<%@ include file="/jsp/include/commentItem.jspf" %>
<logic:messagesNotPresent><h1>The document was saved.</h1></logic:messagesNotPresent>
<logic:messagesPresent>
<h1>Document</h1>
<html:form action="/SaveDocument" method="post" enctype="multipart/form-data">
  <input type="hidden" name="<c:out value='${itemIdName}'/>" value="<c:out value='${itemId}'/>"/>
  <p><label>File <input type="file" name="uploadFile"/></label></p>
  <p><label>Description <input type="text" name="description" size="60" value="<c:out value='${saveDocumentForm.description}'/>"/></label></p>
  <p><html:submit value="Add"/></p>
</html:form>
</logic:messagesPresent>
<p><a href="<c:url value='/vxi/AlertDocuments'><c:param name='${itemIdName}' value='${itemId}'/><c:param name='queryType' value='user'/></c:url>">Back to the documents</a></p>
</body>
</html>
