<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/aml.tld" prefix="aml" %>
<html>
<head><title>Customer</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/entityContext.jspf" %>
<logic:present name="custC">
<h1>Customer <c:out value="${custC.customerNumber}"/> <c:out value="${custC.customerName}"/></h1>
<%@ include file="/jsp/include/entityHeading.jspf" %>
<table border="1">
  <tr><th>Type</th><td><c:out value="${custC.partyTypeDesc}"/></td></tr>
  <tr><th>Tax ID</th><td><c:out value="${custC.taxID}"/></td></tr>
  <tr><th>Date of birth</th><td><fmt:formatDate value="${custC.dateOfBirth}" type="date"/></td></tr>
  <tr><th>Occupation / employer</th><td><c:out value="${custC.occupation}"/> <c:out value="${custC.employerName}"/></td></tr>
  <tr><th>Customer since</th><td><fmt:formatDate value="${custC.customerSince}" type="date"/></td></tr>
  <tr><th>Residence / citizenship</th><td><c:out value="${custC.residenceCountry}"/> / <c:out value="${custC.citizenshipCountry}"/></td></tr>
  <tr><th>Risk classification (proposed)</th><td><c:out value="${custC.riskClassification}"/> (<c:out value="${custC.proposedRiskClassification}"/>)</td></tr>
  <tr><th>Street address</th><td><aml:addressMapLink><aml:param name="linkEnabled" value="${mailingMapEnabled}"/><aml:param name="entityType" value="2"/><aml:param name="entityKey" value="${custC.key}"/><c:out value="${custC.address1} ${custC.address2} ${custC.city} ${custC.state} ${custC.postal} ${custC.country}"/></aml:addressMapLink></td></tr>
  <tr><th>Mailing address</th><td><aml:addressMapLink><aml:param name="linkEnabled" value="${mailingMapEnabled}"/><aml:param name="entityType" value="1"/><aml:param name="entityKey" value="${custC.key}"/><c:out value="${custC.mailingAddress1} ${custC.mailingAddress2} ${custC.mailingCity} ${custC.mailingState} ${custC.mailingPostal} ${custC.mailingCountry}"/></aml:addressMapLink></td></tr>
  <tr><th>Phone</th><td><c:out value="${custC.phone}"/> <c:out value="${custC.phone2}"/></td></tr>
  <tr><th>Alerts / cases</th><td><c:out value="${custC.alertCount}"/> / <c:out value="${custC.caseCount}"/></td></tr>
</table>
<c:set var="accountRows" value="${custC.accountList}"/><c:set var="householdRows" value="${custC.householdList}"/>
<%@ include file="/jsp/include/entityTables.jspf" %>
<c:if test="${not empty custC.associatedEntityList}">
<h2>Associated entities</h2>
<table border="1">
  <tr><th>Number</th><th>Name</th><th>Type</th></tr>
  <c:forEach var="entity" items="${custC.associatedEntityList}">
  <tr><td><c:out value="${entity.number}"/></td><td><c:out value="${entity.name}"/></td><td><c:out value="${entity.type}"/></td></tr>
  </c:forEach>
</table>
</c:if>
<%@ include file="/jsp/include/moreInfo.jspf" %>
</logic:present>
<logic:notPresent name="custC"><p>No such customer.</p></logic:notPresent>
<%@ include file="/jsp/include/detailResult.jspf" %>
</body>
</html>
