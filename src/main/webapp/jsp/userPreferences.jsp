<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Preferences</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Preferences</h1>
<html:form action="/UserPreferences" method="post">
  <p><label>Starting tab
    <html:select property="startingTabCode">
      <html:optionsCollection name="sasamlProfile" property="myTabList" label="tabLocalTxt" value="tabCode"/>
    </html:select></label></p>
  <p><label>Alerts per page <html:text property="alertsRowsPerPage" size="4"/></label></p>
  <p><label>Query results per page <html:text property="queryResultRowsPerPage" size="4"/></label></p>
  <p><label>Transactions per page <html:text property="transactionsRowsPerPage" size="4"/></label></p>
  <logic:equal name="userRiskAssessment" value="enable">
    <p><label>Risk assessments per page <html:text property="assessmntRowsPerPage" size="4"/></label></p>
  </logic:equal>
  <logic:notEqual name="userRiskAssessment" value="enable"><html:hidden property="assessmntRowsPerPage"/></logic:notEqual>
  <logic:equal name="userCase" value="enable">
    <p><label>Cases per page <html:text property="casesRowsPerPage" size="4"/></label></p>
  </logic:equal>
  <logic:notEqual name="userCase" value="enable"><html:hidden property="casesRowsPerPage"/></logic:notEqual>
  <p><html:submit value="Save"/></p>
</html:form>
</body>
</html>
