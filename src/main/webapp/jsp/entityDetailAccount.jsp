<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/aml.tld" prefix="aml" %>
<html>
<head><title>Account</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/entityContext.jspf" %>
<logic:present name="acctC">
<h1>Account <c:out value="${acctC.accountNumber}"/> <c:out value="${acctC.accountName}"/></h1>
<%@ include file="/jsp/include/entityHeading.jspf" %>
<table border="1">
  <tr><th>Status</th><td><c:out value="${acctC.accountStatus}"/></td></tr>
  <tr><th>Product</th><td><c:out value="${acctC.productType}"/> <c:out value="${acctC.productLineName}"/></td></tr>
  <tr><th>Opened / closed</th><td><fmt:formatDate value="${acctC.openingDate}" type="date"/> / <fmt:formatDate value="${acctC.closingDate}" type="date"/></td></tr>
  <tr><th>Branch</th><td><c:out value="${acctC.branchName}"/></td></tr>
  <tr><th>Primary owner</th><td><c:if test="${not empty acctC.primaryPartyNumber}"><a href="<c:url value='/vxi/EntityDetail'><c:param name='custNum' value='${acctC.primaryPartyNumber}'/></c:url>"><c:out value="${acctC.primaryPartyNumber}"/></a></c:if> <c:out value="${acctC.primaryName}"/></td></tr>
  <tr><th>Address</th><td><aml:addressMapLink><aml:param name="linkEnabled" value="${mailingMapEnabled}"/><aml:param name="entityType" value="0"/><aml:param name="entityNumber" value="${acctC.accountNumber}"/><c:out value="${acctC.address1} ${acctC.address2} ${acctC.city} ${acctC.state} ${acctC.postal} ${acctC.country}"/></aml:addressMapLink></td></tr>
  <tr><th>Phone</th><td><c:out value="${acctC.phone}"/> <c:out value="${acctC.phone2}"/></td></tr>
  <tr><th>Currency</th><td><c:out value="${acctC.accountCurrencyCode}"/></td></tr>
  <tr><th>Beginning / average / cash balance</th><td><c:out value="${acctC.beginningBalance}"/> / <c:out value="${acctC.averageBalance}"/> / <c:out value="${acctC.cashBalance}"/></td></tr>
  <tr><th>Transactions (cash, wires, deposits, withdrawals)</th><td><c:out value="${acctC.numTransactions}"/> (<c:out value="${acctC.numCashTransactions}"/>, <c:out value="${acctC.numWires}"/>, <c:out value="${acctC.numDeposits}"/>, <c:out value="${acctC.numWithdrawals}"/>)</td></tr>
  <tr><th>Credits / debits</th><td><c:out value="${acctC.amountCredits}"/> / <c:out value="${acctC.amountDebits}"/></td></tr>
  <tr><th>Last activity</th><td><fmt:formatDate value="${acctC.lastActivityDate}" type="date"/></td></tr>
  <tr><th>Alerts / cases</th><td><c:out value="${acctC.alertCount}"/> / <c:out value="${acctC.caseCount}"/></td></tr>
</table>
<c:if test="${acctC.networkKey > 0}">
  <p><a href="<c:url value='/vxi/FundsTracker'><c:param name='networkKey' value='${acctC.networkKey}'/></c:url>">Funds tracker</a></p>
</c:if>
<c:set var="customerRows" value="${acctC.customerList}"/><c:set var="householdRows" value="${acctC.householdList}"/>
<%@ include file="/jsp/include/entityTables.jspf" %>
<%@ include file="/jsp/include/moreInfo.jspf" %>
</logic:present>
<logic:notPresent name="acctC"><p>No such account.</p></logic:notPresent>
<%@ include file="/jsp/include/detailResult.jspf" %>
</body>
</html>
