<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Comments</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/itemTabs.jspf" %>
<h1>Comments (<c:out value="${commentCount}"/>)</h1>
<table border="1">
  <tr><th>Date</th><th>User</th><th>Comment</th><th></th></tr>
  <c:forEach var="comment" items="${comments}">
  <tr>
    <td><c:out value="${comment.dateTime}"/></td>
    <td><c:out value="${comment.userName}"/></td>
    <td><c:out value="${comment.text}"/></td>
    <td><c:if test="${modify == 'true'}"><a href="<c:url value='/vxi/DeleteComment'><c:param name='${itemIdName}' value='${itemId}'/><c:param name='commentId' value='${comment.commentID}'/></c:url>">Delete</a></c:if></td>
  </tr>
  </c:forEach>
</table>
<c:if test="${modify == 'true'}">
<html:form action="/SaveComment" method="post">
  <input type="hidden" name="<c:out value='${itemIdName}'/>" value="<c:out value='${itemId}'/>"/>
  <p><label>New comment<br/><textarea name="text" rows="4" cols="60"></textarea></label></p>
  <p><html:submit value="Save"/></p>
</html:form>
</c:if>
</body>
</html>
