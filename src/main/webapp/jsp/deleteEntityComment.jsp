<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Comment</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>The comment was deleted.</h1>
<p><a href="<c:url value='/vxi/Comments'><c:param name='entityID' value='${entityID}'/><c:param name='entityType' value='${param.entityType}'/></c:url>">Back to the comments</a></p>
</body>
</html>
