<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/aml.tld" prefix="aml" %>
<html>
<head><title>Branch</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<logic:present name="branchC">
<h1>Branch <c:out value="${branchC.branchNumber}"/> <c:out value="${branchC.branchName}"/></h1>
<table border="1">
  <tr><th>Type</th><td><c:out value="${branchC.branchTypeDesc}"/></td></tr>
  <tr><th>Address</th><td><aml:addressMapLink><aml:param name="linkEnabled" value="${mailingMapEnabled}"/><aml:param name="entityType" value="4"/><aml:param name="entityKey" value="${branchC.branchKey}"/><c:out value="${branchC.streetAddress1} ${branchC.streetAddress2} ${branchC.streetCityName} ${branchC.streetStateName} ${branchC.streetPostalCode} ${branchC.streetCountryName}"/></aml:addressMapLink></td></tr>
</table>
</logic:present>
<logic:notPresent name="branchC"><h1>Branch</h1><p>No such branch.</p></logic:notPresent>
<%@ include file="/jsp/include/detailResult.jspf" %>
<p><html:link action="/AlertListUser">My alerts</html:link></p>
</body>
</html>
