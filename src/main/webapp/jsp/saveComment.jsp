<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Comment</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<c:set var="itemForm" value="${saveCommentForm}"/>
<%@ include file="/jsp/include/commentItem.jspf" %>
<logic:messagesNotPresent><h1>The comment was saved.</h1></logic:messagesNotPresent>
<logic:messagesPresent>
<h1>Comment</h1>
<html:form action="/SaveComment" method="post">
  <input type="hidden" name="<c:out value='${itemIdName}'/>" value="<c:out value='${itemId}'/>"/>
  <p><label>New comment<br/><textarea name="text" rows="4" cols="60"><c:out value="${saveCommentForm.text}"/></textarea></label></p>
  <p><html:submit value="Save"/></p>
</html:form>
</logic:messagesPresent>
<p><a href="<c:url value='/vxi/AlertComments'><c:param name='${itemIdName}' value='${itemId}'/><c:param name='queryType' value='user'/></c:url>">Back to the comments</a></p>
</body>
</html>
