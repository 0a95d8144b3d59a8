<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/aml.tld" prefix="aml" %>
<html>
<head><title>Household</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/entityContext.jspf" %>
<logic:present name="hc">
<h1>Household <c:out value="${hc.householdNumber}"/> <c:out value="${hc.headOfHousehold}"/></h1>
<%@ include file="/jsp/include/entityHeading.jspf" %>
<table border="1">
  <tr><th>Head of household</th><td><c:out value="${hc.headOfHousehold}"/></td></tr>
  <tr><th>Address</th><td><aml:addressMapLink><aml:param name="linkEnabled" value="${mailingMapEnabled}"/><aml:param name="entityType" value="3"/><aml:param name="entityKey" value="${hc.key}"/><c:out value="${hc.address1} ${hc.address2} ${hc.city} ${hc.state} ${hc.postal} ${hc.country}"/></aml:addressMapLink></td></tr>
  <tr><th>Phone</th><td><c:out value="${hc.phone}"/> <c:out value="${hc.phone2}"/></td></tr>
  <tr><th>Alerts / cases</th><td><c:out value="${hc.alertCount}"/> / <c:out value="${hc.caseCount}"/></td></tr>
</table>
<c:set var="customerRows" value="${hc.customerList}"/><c:set var="accountRows" value="${hc.accountList}"/>
<%@ include file="/jsp/include/entityTables.jspf" %>
<%@ include file="/jsp/include/moreInfo.jspf" %>
</logic:present>
<logic:notPresent name="hc"><p>No such household.</p></logic:notPresent>
<%@ include file="/jsp/include/detailResult.jspf" %>
</body>
</html>
