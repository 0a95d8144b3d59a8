<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/aml.tld" prefix="aml" %>
<html>
<head><title>Rap Sheet</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/entityHeading.jspf" %>
<h1>Rap sheet of <c:out value="${custC.customerName}"/> <c:out value="${custC.customerNumber}"/></h1>
<table border="1">
  <tr><th>Type</th><td><c:out value="${custC.partyTypeDesc}"/></td></tr>
  <tr><th>Tax ID</th><td><c:out value="${custC.taxID}"/></td></tr>
  <tr><th>Date of birth</th><td><fmt:formatDate value="${custC.dateOfBirth}" type="date"/></td></tr>
  <tr><th>Occupation / employer</th><td><c:out value="${custC.occupation}"/> <c:out value="${custC.employerName}"/></td></tr>
  <tr><th>Street address</th><td><aml:addressMapLink><aml:param name="linkEnabled" value="${mailingMapEnabled}"/><aml:param name="entityType" value="2"/><aml:param name="entityNumber" value="${custC.customerNumber}"/><c:out value="${custC.address1} ${custC.address2} ${custC.city} ${custC.state} ${custC.postal} ${custC.country}"/></aml:addressMapLink></td></tr>
  <tr><th>Mailing address</th><td><c:out value="${custC.mailingAddress1} ${custC.mailingAddress2} ${custC.mailingCity} ${custC.mailingState} ${custC.mailingPostal} ${custC.mailingCountry}"/></td></tr>
  <tr><th>Risk classification</th><td><c:out value="${custC.riskClassification}"/></td></tr>
</table>
<c:if test="${not empty urlPrefix}"><p><a href="<c:out value='${urlPrefix}'/><c:out value='${custC.customerName}'/>">Search the web for the name</a></p></c:if>
<h2>Alerts</h2>
<c:set var="rapAlerts" value="${alerts}"/>
<%@ include file="/jsp/include/rapSheetAlerts.jspf" %>
<c:if test="${cases == 'enable'}">
<h2>Cases</h2>
<c:set var="caseRows" value="${customerCases}"/>
<%@ include file="/jsp/include/caseRows.jspf" %>
</c:if>
<h2>Regulatory reports</h2>
<c:set var="sarRows" value="${customerSars}"/>
<%@ include file="/jsp/include/sarRows.jspf" %>
<h2>Comments (<c:out value="${commentCount}"/>)</h2>
<ul><c:forEach var="comment" items="${customerComments}"><li><fmt:formatDate value="${comment.dateTime}" type="both"/> <c:out value="${comment.userName}"/>: <c:out value="${comment.text}"/></li></c:forEach></ul>
<h2>Documents (<c:out value="${documentCount}"/>)</h2>
<ul><c:forEach var="document" items="${customerDocuments}"><li><a href="<c:url value='/vxi/ViewEntityDocument'><c:param name='documentID' value='${document.documentID}'/><c:param name='entityType' value='PTY'/></c:url>"><c:out value="${document.name}"/></a> <c:out value="${document.description}"/></li></c:forEach></ul>
<h2>Other customers of the household</h2>
<ul><c:forEach var="other" items="${customerHouseholdParties}"><li><a href="<c:url value='/vxi/CustomerRapSheet'><c:param name='custNum' value='${other.customerNumber}'/><c:param name='custKey' value='${other.customerKey}'/></c:url>"><c:out value="${other.customerNumber}"/></a> <c:out value="${other.customerName}"/></li></c:forEach></ul>
<h2>Accounts</h2>
<c:forEach var="account" items="${customerAccountsList}">
  <h3><a href="<c:url value='/vxi/EntityDetail'><c:param name='acctNum' value='${account.accountNumber}'/></c:url>"><c:out value="${account.accountNumber}"/></a>
    <c:out value="${account.accountName}"/> (<c:out value="${account.accountRole}"/>)</h3>
  <p><c:out value="${account.accountContent.accountStatus}"/> <c:out value="${account.accountContent.productType}"/>,
    opened <fmt:formatDate value="${account.accountContent.openingDate}" type="date"/>, branch <c:out value="${account.accountContent.branchName}"/></p>
  <c:set var="rapAlerts" value="${account.accountAlerts}"/>
  <%@ include file="/jsp/include/rapSheetAlerts.jspf" %>
  <c:set var="sarRows" value="${account.accountSars}"/>
  <c:if test="${not empty sarRows}"><%@ include file="/jsp/include/sarRows.jspf" %></c:if>
  <ul><c:forEach var="comment" items="${account.accountComments}"><li><c:out value="${comment.userName}"/>: <c:out value="${comment.text}"/></li></c:forEach>
    <c:forEach var="document" items="${account.accountDocuments}"><li><a href="<c:url value='/vxi/ViewEntityDocument'><c:param name='documentID' value='${document.documentID}'/><c:param name='entityType' value='ACC'/></c:url>"><c:out value="${document.name}"/></a></li></c:forEach></ul>
</c:forEach>
</body>
</html>
