<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Create a Risk Assessment</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Create a Risk Assessment</h1>
<%-- CreateRiskAssessmentAction: a risk assessment of one customer (partyNaturalKey); the new assessment's ID (success) --%>
<logic:present name="success">
  <p>Risk assessment <bean:write name="success"/> was created.</p>
  <p><a href="<c:url value='/vxi/EntityDetail'><c:param name='assessmentId' value='${success}'/><c:param name='queryType' value='user'/></c:url>">Open risk assessment <c:out value="${success}"/></a>
    | <html:link action="/RAUser">My risk assessments</html:link></p>
</logic:present>
<%@ include file="/jsp/include/today.jspf" %>
<html:form action="/CreateRiskAssessment" method="post">
  <table>
    <tr><td><bean:message key="detail.alert.customerNumber.txt"/></td><td><html:text property="partyNaturalKey"/></td></tr>
    <%-- the choices come with the action; a first request that the form's check turns back has none yet --%>
    <tr><td><bean:message key="detail.proposedRiskClassification.txt"/></td><td>
      <logic:present name="riskValues" scope="session"><html:select property="riskClassification">
        <html:optionsCollection name="riskValues" value="name" label="value"/>
      </html:select></logic:present>
      <logic:notPresent name="riskValues" scope="session"><html:text property="riskClassification" size="2"/></logic:notPresent>
    </td></tr>
    <tr><td>Reason</td><td>
      <logic:present name="assessmentReasons" scope="session"><html:select property="assessmentReason">
        <html:optionsCollection name="assessmentReasons" value="name" label="value"/>
      </html:select></logic:present>
      <logic:notPresent name="assessmentReasons" scope="session"><html:text property="assessmentReason" size="4"/></logic:notPresent>
    </td></tr>
    <tr><td>Description</td><td><html:textarea property="assessmentDescription" rows="3" cols="60"/></td></tr>
    <tr><td>Date</td><td><input type="text" name="assessmentDate" value="<c:out value='${empty createRiskAssessmentForm.assessmentDate ? today : createRiskAssessmentForm.assessmentDate}'/>"/></td></tr>
  </table>
  <p><html:submit value="Create"/></p>
</html:form>
<p><html:link action="/RAUser">My risk assessments</html:link></p>
</body>
</html>
