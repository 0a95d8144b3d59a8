<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/aml.tld" prefix="aml" %>
<html>
<head><title>Associate</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/entityContext.jspf" %>
<logic:present name="assocC">
<h1>Associate <c:out value="${assocC.associateNumber}"/> <c:out value="${assocC.associateFirstName} ${assocC.associateLastName}"/></h1>
<%@ include file="/jsp/include/entityHeading.jspf" %>
<table border="1">
  <tr><th>Name</th><td><c:out value="${assocC.associateFirstName} ${assocC.associateMiddleName} ${assocC.associateLastName}"/></td></tr>
  <tr><th>Title</th><td><c:out value="${assocC.associateTitleDesc}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${assocC.associateStatusDesc}"/></td></tr>
  <tr><th>Branch</th><td><c:if test="${not empty assocC.branchNumber}"><a href="<c:url value='/vxi/BranchDetail'><c:param name='branchNum' value='${assocC.branchNumber}'/></c:url>"><c:out value="${assocC.branchNumber}"/></a></c:if> <c:out value="${assocC.branchName}"/></td></tr>
  <tr><th>Address</th><td><aml:addressMapLink><aml:param name="linkEnabled" value="${mailingMapEnabled}"/><aml:param name="entityType" value="5"/><aml:param name="entityKey" value="${assocC.associateKey}"/><c:out value="${assocC.streetAddress1} ${assocC.streetAddress2} ${assocC.streetCityName} ${assocC.streetStateName} ${assocC.streetPostalCode} ${assocC.streetCountryName}"/></aml:addressMapLink></td></tr>
  <tr><th>Phone / e-mail</th><td><c:out value="${assocC.workPhoneNumber}"/> <c:out value="${assocC.emailAddress}"/></td></tr>
</table>
<%@ include file="/jsp/include/moreInfo.jspf" %>
</logic:present>
<logic:notPresent name="assocC"><p>No such associate.</p></logic:notPresent>
<%@ include file="/jsp/include/detailResult.jspf" %>
</body>
</html>
