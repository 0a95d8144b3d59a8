<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Create a Case</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Create a Case</h1>
<%-- CreateManualCaseAction: a case of one customer (customerNumber); the new case number (success) of a creation --%>
<logic:present name="success">
  <p><bean:message key="create.case.success.txt" arg0="${success}"/></p>
  <p><a href="<c:url value='/vxi/EntityDetail'><c:param name='caseId' value='${success}'/><c:param name='queryType' value='user'/></c:url>">Open case <c:out value="${success}"/></a>
    | <html:link action="/CaseListUser">My cases</html:link></p>
</logic:present>
<%@ include file="/jsp/include/today.jspf" %>
<html:form action="/CreateManualCase" method="post">
  <table>
    <tr><td><bean:message key="caseList.type.txt"/></td><td><html:select property="typeCode">
      <html:optionsCollection name="casetypes" value="name" label="value"/>
    </html:select></td></tr>
    <tr><td><bean:message key="detail.alert.customerNumber.txt"/></td><td><html:text property="customerNumber"/></td></tr>
    <tr><td>Reason</td><td><html:textarea property="reason" rows="3" cols="60"/></td></tr>
    <tr><td>Date</td><td><input type="text" name="caseDate" value="<c:out value='${empty createCaseForm.caseDate ? today : createCaseForm.caseDate}'/>"/></td></tr>
    <tr><td>Route to</td><td><select name="routeTo"><option value="-1">Myself</option><%@ include file="/jsp/include/routeTo.jspf" %></select></td></tr>
    <tr><td>Comment</td><td><html:textarea property="caseComment" rows="3" cols="60"/></td></tr>
  </table>
  <p><html:submit value="Create"/></p>
</html:form>
<%-- whether the customer already has active cases (GetSuspectCase answers hasCase=true; or hasCase=false;) --%>
<form method="get" action="<c:url value='/vxi/GetSuspectCase'/>">
  <p><label>Check a customer number for active cases <input type="text" name="customerNum"/></label> <input type="submit" value="Check"/></p>
</form>
<p><html:link action="/CaseListUser">My cases</html:link></p>
</body>
</html>
