<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Document</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/commentItem.jspf" %>
<h1>The document was deleted.</h1>
<p><a href="<c:url value='/vxi/AlertDocuments'><c:param name='${itemIdName}' value='${itemId}'/><c:param name='queryType' value='user'/></c:url>">Back to the documents</a></p>
</body>
</html>
