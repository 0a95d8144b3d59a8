<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/aml.tld" prefix="aml" %>
<html>
<head><title>External Party</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%-- An external party (ExternalPartyAction: request extpartyC, moreInfo, mail) with its detail rows. --%>
<logic:present name="extpartyC">
<h1>External party <c:out value="${extpartyC.externalPartyNumber}"/> <c:out value="${extpartyC.fullName}"/></h1>
<table border="1">
  <tr><th>Type</th><td><c:out value="${extpartyC.externalPartyType}"/></td></tr>
  <tr><th>Account</th><td><c:out value="${extpartyC.accountNumber}"/></td></tr>
  <tr><th>Bank</th><td><c:out value="${extpartyC.bankNumber}"/> <c:out value="${extpartyC.bankName}"/></td></tr>
  <tr><th>Branch</th><td><c:out value="${extpartyC.branchNumber}"/> <c:out value="${extpartyC.branchName}"/></td></tr>
  <tr><th>Tax ID</th><td><c:out value="${extpartyC.taxId}"/></td></tr>
  <tr><th>Date of birth</th><td><fmt:formatDate value="${extpartyC.birthDate}" type="date"/></td></tr>
  <tr><th>Identification</th><td><c:out value="${extpartyC.identificationTypeDescription}"/> <c:out value="${extpartyC.identificationId}"/></td></tr>
  <tr><th>Address</th><td><aml:addressMapLink><aml:param name="linkEnabled" value="${mailingMapEnabled}"/><aml:param name="entityType" value="6"/><aml:param name="entityKey" value="${extpartyC.extPartyAccountKey}"/><c:out value="${extpartyC.streetAddress1} ${extpartyC.streetAddress2} ${extpartyC.streetCityName} ${extpartyC.streetStateName} ${extpartyC.streetPostalCode} ${extpartyC.streetCountryName}"/></aml:addressMapLink></td></tr>
  <tr><th>Phone</th><td><c:out value="${extpartyC.phoneNumber1}"/> <c:out value="${extpartyC.phoneNumber2}"/></td></tr>
  <tr><th>Residence / citizenship</th><td><c:out value="${extpartyC.residenceCountryName}"/> / <c:out value="${extpartyC.citizenshipCountryName}"/></td></tr>
</table>
<c:if test="${not empty extpartyC.alerts}">
<h2>Alerts</h2>
<c:set var="alertRows" value="${extpartyC.alerts}"/>
<%@ include file="/jsp/include/alertRows.jspf" %>
</c:if>
</logic:present>
<logic:notPresent name="extpartyC"><h1>External party</h1><p>No such external party.</p></logic:notPresent>
<%@ include file="/jsp/include/moreInfo.jspf" %>
<%@ include file="/jsp/include/detailResult.jspf" %>
</body>
</html>
