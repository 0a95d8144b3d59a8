<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Funds Tracker</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Funds tracker network <c:out value="${param.networkKey}"/></h1>
<c:choose>
  <c:when test="${chartComplexityOK == 'true'}">
    <p><img src="<c:url value='/vxi/FundsTrackerChart'><c:param name='networkKey' value='${param.networkKey}'/></c:url>" alt="Funds tracker network"/></p>
  </c:when>
  <c:otherwise><p>The network has too many accounts or links to be drawn.</p></c:otherwise>
</c:choose>
<table border="1">
  <tr><th>Remitter account</th><th>Beneficiary account</th><th>Type</th><th>Since</th><th>Transactions</th><th>Amount</th><th>Currency</th><th></th></tr>
  <c:forEach var="edge" items="${edgeList}">
  <tr><td><a href="<c:url value='/vxi/EntityDetail'><c:param name='acctNum' value='${edge.remitterAcctNum}'/></c:url>"><c:out value="${edge.remitterAcctNum}"/></a></td>
    <td><a href="<c:url value='/vxi/EntityDetail'><c:param name='acctNum' value='${edge.beneficiaryAcctNum}'/></c:url>"><c:out value="${edge.beneficiaryAcctNum}"/></a></td>
    <td><c:out value="${edge.edgeTypeCode}"/></td><td><fmt:formatDate value="${edge.edgeBeginDate}" type="date"/></td>
    <td><c:out value="${edge.edgeTransCount}"/></td><td><c:out value="${edge.edgeAmt}"/></td><td><c:out value="${edge.currencyCode}"/></td>
    <td><a href="<c:url value='/vxi/FundsTrackerUpdate'><c:param name='remAcct' value='${edge.remitterAcctNum}'/><c:param name='benAcct' value='${edge.beneficiaryAcctNum}'/><c:param name='networkKey' value='${param.networkKey}'/></c:url>">Exclude or relate</a></td></tr>
  </c:forEach>
</table>
</body>
</html>
