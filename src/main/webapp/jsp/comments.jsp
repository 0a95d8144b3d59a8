<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Comments</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/entityHeading.jspf" %>
<h1>Comments (<c:out value="${commentCount}"/>)</h1>
<table border="1">
  <tr><th>Date</th><th>User</th><th>Comment</th><th></th></tr>
  <c:forEach var="comment" items="${comments}">
  <tr>
    <td><fmt:formatDate value="${comment.dateTime}" type="both"/></td>
    <td><c:out value="${comment.userName}"/></td>
    <td><c:out value="${comment.text}"/></td>
    <td><c:if test="${modify == 'true' && comment.userID == sessionScope.sasamlUser}"><a href="<c:url value='/vxi/DeleteEntityComment'><c:param name='entityId' value='${linkNumber}'/><c:param name='entityType' value='${linkType}'/><c:param name='commentId' value='${comment.commentID}'/></c:url>">Delete</a></c:if></td>
  </tr>
  </c:forEach>
</table>
<c:if test="${modify == 'true'}">
<html:form action="/SaveEntityComment" method="post">
  <input type="hidden" name="entityID" value="<c:out value='${linkNumber}'/>"/>
  <input type="hidden" name="entityType" value="<c:out value='${linkType}'/>"/>
  <p><label>New comment<br/><textarea name="text" rows="4" cols="60"></textarea></label></p>
  <p><html:submit value="Save"/></p>
</html:form>
</c:if>
</body>
</html>
