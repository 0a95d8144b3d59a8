<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Add Alerts to a Case</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Add Alerts to a Case</h1>
<%-- ShowAddAlertsToCaseAction: the chosen alerts (theAlerts), the cases of their parties (caseDetails, none: nocases)
     and their prime suspects (otherSuspects), who join the chosen case (AddAlertsToCase) --%>
<form method="post" action="<c:url value='/vxi/AddAlertsToCase'/>">
<table border="1">
  <tr><th><bean:message key="alertList.alertId.txt"/></th><th><bean:message key="alertList.subjectNumber.txt"/></th>
    <th><bean:message key="alertList.name.txt"/></th><th><bean:message key="alertList.scenario.txt"/></th></tr>
  <logic:iterate id="alert" name="theAlerts">
  <tr><td><bean:write name="alert" property="alertId"/><input type="hidden" name="alertIds" value="<bean:write name='alert' property='alertId'/>"/></td>
    <td><bean:write name="alert" property="alertEntity"/></td><td><bean:write name="alert" property="alertName"/></td>
    <td><bean:write name="alert" property="scenarioName"/></td></tr>
  </logic:iterate>
</table>
<h2>Case</h2>
<logic:equal name="nocases" value="true"><p>No case holds the parties of these alerts.</p></logic:equal>
<table border="1">
  <tr><th></th><th><bean:message key="caseList.caseId.txt"/></th><th><bean:message key="caseList.type.txt"/></th>
    <th><bean:message key="alertList.date.txt"/></th><th><bean:message key="alertList.subjectNumber.txt"/></th>
    <th><bean:message key="alertList.name.txt"/></th><th>Owner</th></tr>
  <logic:iterate id="aCase" name="caseDetails" indexId="at">
  <tr><td><input type="radio" name="caseid" value="<bean:write name='aCase' property='caseId'/>"<c:if test="${at == 0}"> checked="checked"</c:if>/></td>
    <td><bean:write name="aCase" property="caseId"/></td><td><bean:write name="aCase" property="caseType"/></td>
    <td><bean:write name="aCase" property="caseDate" format="yyyy-MM-dd"/></td><td><bean:write name="aCase" property="caseEntity"/></td>
    <td><bean:write name="aCase" property="entityName"/></td><td><bean:write name="aCase" property="caseOwnerName"/></td></tr>
  </logic:iterate>
  <tr><td><input type="radio" name="caseid" value="0"<c:if test="${nocases == 'true'}"> checked="checked"</c:if>/></td>
    <td colspan="6"><label>Another case: <input type="text" name="othercaseid"/></label></td></tr>
</table>
<h2>Suspects</h2>
<p>Suspects who are not yet suspects of the case join it:
  <logic:iterate id="suspect" name="otherSuspects"><bean:write name="suspect" property="entityName"/> (<bean:write name="suspect" property="entityNumber"/>)
  <%@ include file="/jsp/include/suspectFields.jspf" %></logic:iterate></p>
<p><input type="submit" value="Add to case"/></p>
</form>
<p><html:link action="/AlertListUser">Back to my alerts</html:link></p>
</body>
</html>
