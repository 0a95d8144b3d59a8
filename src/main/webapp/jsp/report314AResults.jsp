<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>314(a) search results</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>314(a) search results</h1>
<p>Names: <c:out value="${custList}"/> (<c:out value="${param.contains == 'true' ? 'names that contain them' : 'exact names'}"/>)</p>
<p><c:out value="${resultCount}"/> account(s)</p>
<table border="1">
  <tr><th>Account</th><th>Status</th><th>Opened</th><th>Closed</th><th>Primary owner</th><th>Tax ID</th><th>Residence</th>
    <th>Citizenship</th><th>Average balance</th><th>Transactions</th><th>Role of the named party</th></tr>
  <c:forEach var="account" items="${accts}">
  <tr>
    <td><a href="<c:url value='/vxi/EntityDetail'><c:param name='acctNum' value='${account.accountNumber}'/></c:url>"><c:out value="${account.accountNumber}"/></a></td>
    <td><c:out value="${account.accountStatus}"/></td>
    <td><fmt:formatDate value="${account.openingDate}" pattern="MM/dd/yyyy"/></td>
    <td><fmt:formatDate value="${account.closingDate}" pattern="MM/dd/yyyy"/></td>
    <td><c:out value="${account.primaryName}"/></td>
    <td><c:out value="${account.primarySSN}"/></td>
    <td><c:out value="${account.primaryResidenceCountry}"/></td>
    <td><c:out value="${account.primaryCitizenshipCountry}"/></td>
    <td><fmt:formatNumber value="${account.averageBalance}" minFractionDigits="2" maxFractionDigits="2"/></td>
    <td><c:out value="${account.numTransactions}"/></td>
    <td><c:out value="${account.roleDesc}"/></td>
  </tr>
  </c:forEach>
</table>
<p><a href="<c:url value='/vxi/Report314A'/>">New search</a></p>
</body>
</html>
