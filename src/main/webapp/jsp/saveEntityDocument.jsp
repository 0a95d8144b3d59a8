<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Document</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<c:set var="docEntityID" value="${not empty entityID ? entityID : saveEntityDocumentForm.entityID}"/>
<c:set var="docEntityType" value="${not empty entityType ? entityType : saveEntityDocumentForm.entityType}"/>
<logic:messagesNotPresent><h1>The document was saved.</h1></logic:messagesNotPresent>
<logic:messagesPresent>
<h1>Document</h1>
<html:form action="/SaveEntityDocument" method="post" enctype="multipart/form-data">
  <input type="hidden" name="entityID" value="<c:out value='${docEntityID}'/>"/>
  <input type="hidden" name="entityType" value="<c:out value='${docEntityType}'/>"/>
  <p><label>File <input type="file" name="uploadFile"/></label></p>
  <p><label>Description <input type="text" name="description" size="60" value="<c:out value='${saveEntityDocumentForm.description}'/>"/></label></p>
  <p><html:submit value="Add"/></p>
</html:form>
</logic:messagesPresent>
<p><a href="<c:url value='/vxi/EntityDocuments'><c:param name='entityID' value='${docEntityID}'/><c:param name='entityType' value='${docEntityType}'/></c:url>">Back to the documents</a></p>
</body>
</html>
