<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Near Neighbors</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/alertTabs.jspf" %>
<h1>Near neighbors of alert <c:out value="${alertId}"/></h1>
<p><c:out value="${subject}"/> <c:out value="${number}"/> <c:out value="${name}"/></p>
<table border="1">
  <tr><th>Account</th><th>Name</th><th>Neighbor account</th><th>Name</th><th>Distance</th></tr>
  <c:forEach var="neighbor" items="${neighbors}">
  <tr><td><a href="<c:url value='/vxi/EntityDetail'><c:param name='acctNum' value='${neighbor.targetAccountNumber}'/></c:url>"><c:out value="${neighbor.targetAccountNumber}"/></a></td>
    <td><c:out value="${neighbor.targetAccountName}"/></td>
    <td><a href="<c:url value='/vxi/EntityDetail'><c:param name='acctNum' value='${neighbor.neighborAccountNumber}'/></c:url>"><c:out value="${neighbor.neighborAccountNumber}"/></a></td>
    <td><c:out value="${neighbor.neighborAccountName}"/></td><td><c:out value="${neighbor.distance}"/></td></tr>
  </c:forEach>
</table>
<c:if test="${empty neighbors}"><p>No near neighbors.</p></c:if>
</body>
</html>
