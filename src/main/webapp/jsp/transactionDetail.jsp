<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/aml.tld" prefix="aml" %>
<html>
<head><title>Transaction Detail</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Transaction <c:out value="${tc.transactionReferenceNumber}"/></h1>
<logic:present name="tc">
<table border="1">
  <tr><th>Date</th><td><c:out value="${tc.txnDate}"/> <c:out value="${tc.time}"/></td></tr>
  <tr><th>Posted</th><td><c:out value="${tc.postedDate}"/></td></tr>
  <tr><th>Account</th><td><c:out value="${tc.accountNumber}"/> <c:out value="${tc.accountName}"/></td></tr>
  <tr><th>Party</th><td><c:out value="${tc.partyNumber}"/> <c:out value="${tc.partyName}"/></td></tr>
  <tr><th>Amount</th><td><c:out value="${tc.txnCcyAmount}"/> <c:out value="${tc.txnCurrencyCode}"/></td></tr>
  <tr><th>Account currency amount</th><td><c:out value="${tc.accountCcyAmount}"/> <c:out value="${tc.accountCurrencyCode}"/></td></tr>
  <tr><th>Credit/debit</th><td><c:out value="${tc.transactionCdiDesc}"/></td></tr>
  <tr><th>Medium</th><td><c:out value="${tc.primaryMediumDesc}"/> <c:out value="${tc.secondaryMediumDesc}"/></td></tr>
  <tr><th>Mechanism</th><td><c:out value="${tc.mechanismDesc}"/></td></tr>
  <tr><th>Branch</th><td><c:out value="${tc.branchNumber}"/> <c:out value="${tc.branchName}"/></td></tr>
  <tr><th>Associate</th><td><c:out value="${tc.associateNumber}"/> <c:out value="${tc.associateName}"/></td></tr>
  <tr><th>Remitter</th><td><c:out value="${tc.remitterNumber}"/> <c:out value="${tc.remitterName}"/></td></tr>
  <tr><th>Beneficiary</th><td><c:out value="${tc.beneficiaryNumber}"/> <c:out value="${tc.beneficiaryName}"/></td></tr>
  <tr><th>Country</th><td><c:out value="${tc.countryName}"/></td></tr>
  <tr><th>Description</th><td><c:out value="${tc.transactionDescription}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${tc.transactionStatus}"/> <c:out value="${tc.transactionStatusReason}"/></td></tr>
</table>
<h2>Details</h2>
<%-- the rows of the transaction detail table, each cell by the application's result formatter --%>
<table border="1">
  <tr>
    <c:forEach var="col" items="${columnsList}">
      <c:if test="${col.displayable}"><th><c:out value="${col.columnLabelDesc}"/></th></c:if>
    </c:forEach>
  </tr>
  <c:forEach var="row" items="${queryResults}" varStatus="r">
    <tr>
      <c:forEach var="col" items="${columnsList}">
        <c:if test="${col.displayable}">
          <aml:formatResult><aml:param name="columnUiName" value="${col.columnUiName}"/><aml:param name="frcolor" value="black"/>
            <aml:param name="rowNum" value="${r.index}"/><aml:param name="colspan" value="1"/></aml:formatResult>
        </c:if>
      </c:forEach>
    </tr>
  </c:forEach>
</table>
</logic:present>
<logic:notPresent name="tc"><p>No transaction was chosen.</p></logic:notPresent>
</body>
</html>
