<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Transaction</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/alertTabs.jspf" %>
<h1>Transaction <c:out value="${tc.transactionReferenceNumber}"/></h1>
<logic:present name="tc">
<table border="1">
  <tr><th>Date</th><td><c:out value="${tc.txnDate}"/> <c:out value="${tc.transactionTime}"/></td></tr>
  <tr><th>Posted</th><td><c:out value="${tc.postedDate}"/></td></tr>
  <tr><th>Account</th><td><c:if test="${not empty tc.accountNumber}"><a href="<c:url value='/vxi/EntityDetail'><c:param name='acctNum' value='${tc.accountNumber}'/></c:url>"><c:out value="${tc.accountNumber}"/></a></c:if> <c:out value="${tc.accountName}"/></td></tr>
  <tr><th>Party</th><td><c:if test="${not empty tc.partyNumber}"><a href="<c:url value='/vxi/EntityDetail'><c:param name='custNum' value='${tc.partyNumber}'/></c:url>"><c:out value="${tc.partyNumber}"/></a></c:if> <c:out value="${tc.partyName}"/></td></tr>
  <tr><th>Amount</th><td><c:out value="${tc.txnCcyAmount}"/> <c:out value="${tc.txnCurrencyCode}"/></td></tr>
  <tr><th>Account currency amount</th><td><c:out value="${tc.accountCcyAmount}"/> <c:out value="${tc.accountCurrencyCode}"/></td></tr>
  <tr><th>Credit/debit</th><td><c:out value="${tc.transactionCdiDesc}"/></td></tr>
  <tr><th>Medium</th><td><c:out value="${tc.primaryMediumDesc}"/> <c:out value="${tc.secondaryMediumDesc}"/></td></tr>
  <tr><th>Mechanism</th><td><c:out value="${tc.mechanismDesc}"/></td></tr>
  <tr><th>Branch</th><td><c:if test="${tc.branchKey > 0}"><a href="<c:url value='/vxi/BranchDetail'><c:param name='branchKey' value='${tc.branchKey}'/></c:url>"><c:out value="${tc.branchNumber}"/></a></c:if> <c:out value="${tc.branchName}"/></td></tr>
  <tr><th>Associate</th><td><c:if test="${tc.associateKey > 0}"><a href="<c:url value='/vxi/EntityDetail'><c:param name='assocKey' value='${tc.associateKey}'/></c:url>"><c:out value="${tc.associateNumber}"/></a></c:if> <c:out value="${tc.associateName}"/></td></tr>
  <tr><th>Remitter</th><td><c:if test="${tc.remitterKey > 0}"><a href="<c:url value='/vxi/ExternalParty'><c:param name='acctKey' value='${tc.remitterKey}'/></c:url>"><c:out value="${tc.remitterNumber}"/></a></c:if> <c:out value="${tc.remitterName}"/></td></tr>
  <tr><th>Beneficiary</th><td><c:if test="${tc.beneficiaryKey > 0}"><a href="<c:url value='/vxi/ExternalParty'><c:param name='acctKey' value='${tc.beneficiaryKey}'/></c:url>"><c:out value="${tc.beneficiaryNumber}"/></a></c:if> <c:out value="${tc.beneficiaryName}"/></td></tr>
  <tr><th>Country</th><td><c:out value="${tc.countryName}"/></td></tr>
  <tr><th>Description</th><td><c:out value="${tc.transactionDescription}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${tc.transactionStatus}"/> <c:out value="${tc.transactionStatusReason}"/></td></tr>
</table>
</logic:present>
<%@ include file="/jsp/include/detailResult.jspf" %>
</body>
</html>
