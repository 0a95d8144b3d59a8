<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Details</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<c:choose>
  <c:when test="${entityLevel == 'account'}">
    <h1>Account</h1>
    <table>
      <tr><th>Status</th><td><c:out value="${popC.accountStatus}"/></td></tr>
      <tr><th>Product type</th><td><c:out value="${popC.accountProductType}"/></td></tr>
      <tr><th>Opened</th><td><fmt:formatDate value="${popC.accountOpenDate}" type="date"/></td></tr>
      <tr><th>Closed</th><td><fmt:formatDate value="${popC.accountCloseDate}" type="date"/></td></tr>
      <tr><th>Primary branch</th><td><c:out value="${popC.accountPrimaryBranch}"/></td></tr>
    </table>
    <p><a href="<c:url value='/vxi/EntityDetail'><c:param name='acctKey' value='${popC.key}'/></c:url>">Details</a></p>
  </c:when>
  <c:when test="${entityLevel == 'customer'}">
    <h1>Customer</h1>
    <table>
      <tr><th>Tax id</th><td><c:out value="${popC.customerTaxID}"/></td></tr>
      <tr><th>Country of residence</th><td><c:out value="${popC.customerResidenceCountry}"/></td></tr>
      <tr><th>Citizenship</th><td><c:out value="${popC.customerCitizenshipCountry}"/></td></tr>
      <tr><th>Date of birth</th><td><fmt:formatDate value="${popC.customerDateOfBirth}" type="date"/></td></tr>
      <tr><th>Risk classification</th><td><c:out value="${popC.customerRiskClassification}"/></td></tr>
    </table>
    <p><a href="<c:url value='/vxi/EntityDetail'><c:param name='custKey' value='${popC.key}'/></c:url>">Details</a></p>
  </c:when>
  <c:when test="${entityLevel == 'household'}">
    <h1>Household</h1>
    <p><c:out value="${popC.hhStreetAddress1}"/> <c:out value="${popC.hhStreetAddress2}"/><br>
      <c:out value="${popC.hhStreetPostalCode}"/> <c:out value="${popC.hhStreetCityName}"/> <c:out value="${popC.hhStreetStateCode}"/><br>
      <c:out value="${popC.hhStreetCountryName}"/></p>
    <p><a href="<c:url value='/vxi/EntityDetail'><c:param name='hhKey' value='${popC.key}'/></c:url>">Details</a></p>
  </c:when>
  <c:when test="${entityLevel == 'scenario'}">
    <h1>Scenario</h1>
    <table>
      <tr><th>Name</th><td><c:out value="${popC.scenarioName}"/></td></tr>
      <tr><th>Description</th><td><c:out value="${popC.scenarioDescription}"/></td></tr>
    </table>
  </c:when>
  <c:when test="${entityLevel == 'risk'}">
    <h1>Risk factors (<c:out value="${rfcount}"/>)</h1>
    <table>
      <tr><th>Scenario</th><th>Description</th><th>Triggering values</th></tr>
      <c:forEach var="factor" items="${rf}">
        <tr><td><c:out value="${factor.scenarioName}"/></td><td><c:out value="${factor.scenarioDescription}"/></td>
          <td><c:out value="${factor.triggeringValues}"/></td></tr>
      </c:forEach>
    </table>
  </c:when>
  <c:when test="${entityLevel == 'transaction'}">
    <h1>Transaction</h1>
    <table>
      <tr><th>Type</th><td><c:out value="${popC.transactionType}"/></td></tr>
      <tr><th>Account</th><td><c:out value="${popC.accountNumber}"/> <c:out value="${popC.accountName}"/></td></tr>
      <tr><th>Amount (base currency)</th><td><c:out value="${popC.baseCurrencyAmount}"/></td></tr>
      <tr><th>Amount (transaction currency)</th><td><c:out value="${popC.transactionCurrencyAmount}"/></td></tr>
      <tr><th>Amount (account currency)</th><td><c:out value="${popC.accountCurrencyAmount}"/></td></tr>
      <tr><th>Country</th><td><c:out value="${popC.country}"/></td></tr>
      <tr><th>Executing party</th><td><c:out value="${popC.executingParty}"/></td></tr>
      <tr><th>Funds or securities</th><td><c:out value="${popC.fundsSecurities}"/></td></tr>
      <tr><th>Primary medium</th><td><c:out value="${popC.primaryMedium}"/></td></tr>
      <tr><th>Secondary medium</th><td><c:out value="${popC.secondaryMedium}"/></td></tr>
      <tr><th>Mechanism</th><td><c:out value="${popC.mechanism}"/></td></tr>
    </table>
  </c:when>
  <c:otherwise><p>No details.</p></c:otherwise>
</c:choose>
</body>
</html>
