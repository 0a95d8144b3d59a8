<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alert</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/alertTabs.jspf" %>
<h1>Alert <c:out value="${ac.alertId}"/>: <c:out value="${ac.alertName}"/></h1>
<%-- the alerted entity as of the alert's date --%>
<c:choose>
  <c:when test="${not empty ac.customer}"><c:set var="subjectKeyName" value="custKey"/><c:set var="subjectKey" value="${ac.customer.key}"/><c:set var="subjectNumber" value="${ac.customer.customerNumber}"/></c:when>
  <c:when test="${not empty ac.account}"><c:set var="subjectKeyName" value="acctKey"/><c:set var="subjectKey" value="${ac.account.key}"/><c:set var="subjectNumber" value="${ac.account.accountNumber}"/></c:when>
  <c:when test="${not empty ac.household}"><c:set var="subjectKeyName" value="hhKey"/><c:set var="subjectKey" value="${ac.household.key}"/><c:set var="subjectNumber" value="${ac.household.householdNumber}"/></c:when>
  <c:when test="${not empty ac.associate}"><c:set var="subjectKeyName" value="assocKey"/><c:set var="subjectKey" value="${ac.associate.associateKey}"/><c:set var="subjectNumber" value="${ac.associate.associateNumber}"/></c:when>
  <c:when test="${not empty ac.transaction}"><c:set var="subjectKeyName" value="taNum"/><c:set var="subjectKey" value="${ac.transaction.transactionReferenceNumber}"/><c:set var="subjectNumber" value="${ac.transaction.transactionReferenceNumber}"/></c:when>
</c:choose>
<table border="1">
  <tr><th>Subject</th><td><c:out value="${ac.alertLevel}"/>
    <c:if test="${not empty subjectKeyName}"><a href="<c:url value='/vxi/EntityDetail'><c:param name='${subjectKeyName}' value='${subjectKey}'/><c:param name='alertId' value='${ac.alertId}'/><c:param name='alertDateTime' value='${ac.alertDateTime}'/><c:param name='queryType' value='${param.queryType}'/></c:url>"><c:out value="${subjectNumber}"/></a></c:if>
    <c:out value="${ac.alertName}"/></td></tr>
  <tr><th>Date</th><td><c:out value="${ac.alertDateTime}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${ac.status}"/> <c:out value="${ac.closeReason}"/></td></tr>
  <tr><th>Owner ID</th><td><c:out value="${empty ac.owner ? ac.userId : ac.owner}"/></td></tr>
  <tr><th>Scenario</th><td><c:if test="${ac.scenario.scenarioID > 0}"><a href="<c:url value='/vxi/EntityDetail'><c:param name='scenarioID' value='${ac.scenario.scenarioID}'/></c:url>"><c:out value="${empty ac.scenario.name ? ac.scenarioName : ac.scenario.name}"/></a></c:if>
    <c:if test="${empty ac.scenario || ac.scenario.scenarioID <= 0}"><c:out value="${ac.scenarioName}"/></c:if></td></tr>
  <tr><th>Description</th><td><c:out value="${ac.description}"/></td></tr>
  <tr><th>Trigger values</th><td><c:out value="${ac.alertThreshold}"/></td></tr>
  <tr><th>Money laundering / terrorist financing risk</th><td>
    <a href="<c:url value='/vxi/EntityDetail'><c:param name='alertId' value='${ac.alertId}'/><c:param name='moneyLaunderingRisk' value='${ac.moneyLaunderingRisk}'/><c:param name='terrorFinancingRisk' value='${ac.terrorFinancingRisk}'/><c:param name='scenarioID' value='${ac.scenario.scenarioID}'/><c:param name='scenarioName' value='${ac.scenarioName}'/><c:param name='subject' value='${ac.alertLevel}:${subjectNumber}'/></c:url>"><c:out value="${ac.moneyLaunderingRisk}"/> / <c:out value="${ac.terrorFinancingRisk}"/></a></td></tr>
  <tr><th>Reports / documents</th><td><c:out value="${ac.sarCount}"/> / <c:out value="${ac.documentCount}"/></td></tr>
</table>
<p><a href="<c:url value='/vxi/NearNeighbor'><c:param name='alertId' value='${ac.alertId}'/><c:param name='name' value='${ac.alertName}'/><c:param name='number' value='${subjectNumber}'/><c:param name='subject' value='${ac.alertLevel}'/></c:url>">Near neighbors</a></p>
<h2>Transactions (<c:out value="${ac.transactionCount}"/>)</h2>
<p><c:choose>
  <c:when test="${trigger == 'N'}">All transactions | <a href="<c:url value='/vxi/EntityDetail'><c:param name='alertId' value='${ac.alertId}'/><c:param name='trigger' value='Y'/><c:param name='queryType' value='${param.queryType}'/></c:url>">Triggering transactions</a></c:when>
  <c:otherwise>Triggering transactions | <a href="<c:url value='/vxi/EntityDetail'><c:param name='alertId' value='${ac.alertId}'/><c:param name='trigger' value='N'/><c:param name='queryType' value='${param.queryType}'/></c:url>">All transactions</a></c:otherwise>
</c:choose></p>
<c:forEach var="stat" items="${statList}"><p><c:out value="${stat.rowsReturned}"/> of <c:out value="${stat.rowsInSubset}"/> rows shown</p></c:forEach>
<table border="1">
  <tr><th>Transaction</th><th>Date</th><th>Type</th><th>Branch</th><th>Account</th><th>Credit</th><th>Debit</th><th>Currency</th><th>Triggering</th></tr>
  <c:forEach var="t" items="${ac.transactions}">
  <tr><td><a href="<c:url value='/vxi/EntityDetail'><c:param name='taKey' value='${t.taKey}'/><c:param name='alertId' value='${ac.alertId}'/><c:param name='trigger' value='${trigger}'/></c:url>"><c:out value="${t.taRefNumber}"/></a></td>
    <td><c:out value="${t.date}"/></td><td><c:out value="${t.type}"/></td><td><c:out value="${t.branch}"/></td>
    <td><c:out value="${t.accountNumber}"/></td><td><c:out value="${t.credit}"/></td><td><c:out value="${t.debit}"/></td>
    <td><c:out value="${t.currencyCode}"/></td><td><c:out value="${t.triggerInd}"/></td></tr>
  </c:forEach>
</table>
<%-- the profile graphs of the alerted party or account: the small graphs write themselves; the big graph
     (AdvancedTransactionGraph) draws the series of this request's data, which it reads from the session --%>
<c:if test="${countGraph == 'true' || amountGraph == 'true'}">
  <h2>Profile</h2>
  <c:set var="data" scope="session" value="${requestScope.data}"/>
  <c:if test="${noData == 'true'}"><p><c:out value="${noDataMessage}"/></p></c:if>
  <c:if test="${query == 'false'}"><p><c:out value="${defaultQueryErrorMessage}"/> <c:out value="${queryErrorMessage}"/></p></c:if>
  <%
    for (String name : new String[] { "countChart", "amtChart" }) {
      Object chart = session.getAttribute(name);
      if (chart != null)
        ((com.ralnoro.servlet.tbeans.graphics.html.Graph<?, ?>) chart).write(out);
    }
  %>
  <c:if test="${noData != 'true' && query != 'false'}">
  <p><a href="<c:url value='/vxi/AdvancedTransactionGraph'><c:param name='idHash' value='${countId}'/><c:param name='statsLine' value='-1'/><c:param name='count' value='true'/><c:param name='useUsableId' value='true'/><c:param name='usableId' value='${countUseableId}'/></c:url>">Counts by month</a>
    | <a href="<c:url value='/vxi/AdvancedTransactionGraph'><c:param name='idHash' value='${amountId}'/><c:param name='statsLine' value='-1'/><c:param name='count' value='false'/><c:param name='useUsableId' value='true'/><c:param name='usableId' value='${amountUseableId}'/></c:url>">Amounts by month</a></p>
  </c:if>
</c:if>
<%@ include file="/jsp/include/detailResult.jspf" %>
</body>
</html>
