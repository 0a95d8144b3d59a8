<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alert Transactions</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/alertTabs.jspf" %>
<h1>Transactions</h1>
<p><c:out value="${ac.alertName}"/> | <c:out value="${ac.alertDateTime}"/> | <c:out value="${ac.scenarioName}"/>
  | <c:out value="${ac.alertThreshold}"/></p>
<p>
  <a href="<c:url value='/vxi/AlertTransactions'><c:param name='alertId' value='${alertId}'/><c:param name='trigger' value='Y'/></c:url>">Triggering transactions</a>
  | <a href="<c:url value='/vxi/AlertTransactions'><c:param name='alertId' value='${alertId}'/><c:param name='trigger' value='A'/></c:url>">All transactions</a>
  | <a href="<c:url value='/vxi/ExportTransactions'><c:param name='alertId' value='${alertId}'/><c:param name='trigger' value='${trigger}'/></c:url>">Export</a>
</p>
<logic:iterate id="stats" name="statList" type="com.ralnoro.aml.content.ResultSetStats">
  <p><bean:write name="stats" property="rowsReturned"/> of <bean:write name="stats" property="rowsInSubset"/> transactions
    (at most <bean:write name="stats" property="maxRowsSpecified"/> shown)</p>
</logic:iterate>
<table border="1">
  <tr><th>Date</th><th>Transaction</th><th>Type</th><th>Branch</th><th>Account</th><th>Credit</th><th>Debit</th><th>Currency</th><th>Triggering</th></tr>
  <logic:iterate id="transaction" name="ac" property="transactions" type="com.ralnoro.aml.content.TransactionListContent">
  <tr>
    <td><bean:write name="transaction" property="date"/></td>
    <td><a href="<c:url value='/vxi/TransactionDetail'><c:param name='taKey' value='${transaction.taKey}'/><c:param name='queryType' value='${param.queryType}'/></c:url>"><bean:write name="transaction" property="taRefNumber"/></a></td>
    <td><bean:write name="transaction" property="type"/></td>
    <td><bean:write name="transaction" property="branch"/></td>
    <td><bean:write name="transaction" property="accountNumber"/></td>
    <td><bean:write name="transaction" property="credit"/></td>
    <td><bean:write name="transaction" property="debit"/></td>
    <td><bean:write name="transaction" property="currencyCode"/></td>
    <td><bean:write name="transaction" property="triggerInd"/></td>
  </tr>
  </logic:iterate>
</table>
</body>
</html>
