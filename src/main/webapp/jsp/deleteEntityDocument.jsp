<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Document</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>The document was deleted.</h1>
<p><a href="<c:url value='/vxi/EntityDocuments'><c:param name='entityID' value='${entityID}'/><c:param name='entityType' value='${param.entityType}'/></c:url>">Back to the documents</a></p>
</body>
</html>
