<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Create an Alert</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Create an alert</h1>
<logic:present name="success">
  <p>Alert <c:out value="${success}"/> was created. <html:link action="/AlertListUser">My alerts</html:link></p>
</logic:present>
<%@ include file="/jsp/include/today.jspf" %>
<html:form action="/CreateAlert" method="post">
  <p><label>Subject type
    <html:select property="alertType">
      <html:option value="PTY">Party</html:option>
      <html:option value="ACC">Account</html:option>
      <html:option value="HHD">Household</html:option>
      <html:option value="TRN">Transaction</html:option>
    </html:select></label></p>
  <p><label>Subject number <html:text property="entityNaturalKey"/></label></p>
  <p><label>Money laundering risk <html:text property="alertMoneyLaunderingRisk" size="4"/></label></p>
  <c:if test="${sessionScope.tfdisplay}">
  <p><label>Terrorist financing risk <html:text property="alertTerrorFinancingRisk" size="4"/></label></p>
  </c:if>
  <p><label>Reason
    <logic:present name="alertReasons" scope="session">
      <html:select property="alertReason">
        <logic:iterate id="reason" name="alertReasons" scope="session" type="com.ralnoro.aml.content.ParameterContent">
          <option value="<bean:write name='reason' property='name'/>"<c:if test="${reason.name == createAlertForm.alertReason}"> selected</c:if>><bean:write name="reason" property="name"/></option>
        </logic:iterate>
      </html:select>
    </logic:present>
    <logic:notPresent name="alertReasons" scope="session"><html:text property="alertReason"/></logic:notPresent>
  </label></p>
  <p><label>Date <input type="text" name="alertDate" value="<c:out value='${empty createAlertForm.alertDate ? today : createAlertForm.alertDate}'/>"/></label></p>
  <p><label>Description<br/><html:textarea property="alertDescription" rows="4" cols="60"/></label></p>
  <p><html:submit value="Create"/></p>
</html:form>
</body>
</html>
