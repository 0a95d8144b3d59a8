<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>314(a) search</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>314(a) search</h1>
<form method="post" action="<c:url value='/vxi/Report314A'/>">
  <p><label for="custList">Names to search for, in capital letters, each in single quotes, separated by commas
    (for example 'JOHN SMITH','ACME TRADING'):</label><br/>
    <textarea id="custList" name="custList" rows="6" cols="80"><c:out value="${custList}"/></textarea></p>
  <p><label><input type="radio" name="contains" value="false" checked="checked"/> exact names</label>
    <label><input type="radio" name="contains" value="true"/> names that contain them</label></p>
  <p><input type="submit" value="Search"/></p>
</form>
<c:if test="${not empty watchListNames}">
<h2>Watch lists</h2>
<ul><c:forEach var="watchList" items="${watchListNames}"><li><c:out value="${watchList.wlName}"/></li></c:forEach></ul>
</c:if>
</body>
</html>
