<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Comment</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/commentItem.jspf" %>
<h1>The comment was deleted.</h1>
<p><a href="<c:url value='/vxi/AlertComments'><c:param name='${itemIdName}' value='${itemId}'/><c:param name='queryType' value='user'/></c:url>">Back to the comments</a></p>
</body>
</html>
