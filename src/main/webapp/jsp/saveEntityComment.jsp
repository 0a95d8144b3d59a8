<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Comment</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<c:set var="entityID" value="${saveEntityCommentForm.entityID}"/><c:set var="entityType" value="${saveEntityCommentForm.entityType}"/>
<logic:messagesNotPresent><h1>The comment was saved.</h1></logic:messagesNotPresent>
<logic:messagesPresent>
<h1>Comment</h1>
<html:form action="/SaveEntityComment" method="post">
  <input type="hidden" name="entityID" value="<c:out value='${entityID}'/>"/>
  <input type="hidden" name="entityType" value="<c:out value='${entityType}'/>"/>
  <p><label>New comment<br/><textarea name="text" rows="4" cols="60"><c:out value="${saveEntityCommentForm.text}"/></textarea></label></p>
  <p><html:submit value="Save"/></p>
</html:form>
</logic:messagesPresent>
<p><a href="<c:url value='/vxi/Comments'><c:param name='entityID' value='${entityID}'/><c:param name='entityType' value='${entityType}'/></c:url>">Back to the comments</a></p>
</body>
</html>
