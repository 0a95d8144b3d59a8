<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Case</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<c:set var="theCase" value="${caseContent}"/>
<p><html:link action="/CaseListUser">My cases</html:link>
  | <a href="<c:url value='/vxi/GroupCaseList'><c:param name='caseStatus' value='ACT'/></c:url>">Group cases</a></p>
<h1>Case <c:out value="${caseId}"/>: <c:out value="${theCase.entityName}"/></h1>
<p><a href="<c:url value='/vxi/CustomerTransactionList'><c:param name='caseId' value='${caseId}'/></c:url>">Transactions</a>
  | <a href="<c:url value='/vxi/AlertComments'><c:param name='caseId' value='${caseId}'/><c:param name='queryType' value='${param.queryType}'/></c:url>">Comments (<c:out value="${theCase.commentCount}"/>)</a>
  | <a href="<c:url value='/vxi/AlertDocuments'><c:param name='caseId' value='${caseId}'/><c:param name='queryType' value='${param.queryType}'/></c:url>">Documents (<c:out value="${theCase.documentCount}"/>)</a>
  | <a href="<c:url value='/vxi/AlertHistory'><c:param name='caseId' value='${caseId}'/><c:param name='caseDate' value='${theCase.caseDateTime}'/><c:param name='caseReason' value='${theCase.reason}'/><c:param name='caseType' value='${theCase.caseType}'/></c:url>">History</a>
  | <a href="<c:url value='/vxi/SARList'><c:param name='caseId' value='${caseId}'/><c:param name='queryType' value='user'/></c:url>">Reports (<c:out value="${theCase.sarCount}"/>)</a>
  | <a href="<c:url value='/vxi/TaskList'><c:param name='actionType' value='0'/><c:param name='caseID' value='${caseId}'/></c:url>">Tasks (<c:out value="${theCase.numIncompleteTasks}"/> open)</a></p>
<p>Actions:
<c:if test="${modify == 'true'}">
  <a href="<c:url value='/vxi/ShowCaseActions'><c:param name='caseIds' value='${caseId}'/></c:url>">Route, close</a>
  | <a href="<c:url value='/vxi/EditReason'><c:param name='caseId' value='${caseId}'/><c:param name='value' value='${theCase.reason}'/></c:url>">Change the reason</a> |
</c:if>
<c:if test="${isOwner}">
  <a href="<c:url value='/vxi/CheckInAlert'><c:param name='caseId' value='${caseId}'/></c:url>">Check in</a> |
</c:if>
<c:if test="${mail == 'enable'}">
  <a href="<c:url value='/vxi/AlertEmail'><c:param name='caseId' value='${caseId}'/></c:url>">E-mail</a>
</c:if>
</p>
<table border="1">
  <tr><th>Type</th><td><c:out value="${theCase.caseType}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${theCase.status}"/> <c:out value="${theCase.closeReason}"/></td></tr>
  <tr><th>Reason</th><td><c:out value="${theCase.reason}"/></td></tr>
  <tr><th>Created</th><td><c:out value="${theCase.caseDateTime}"/> <c:out value="${theCase.createUserId}"/></td></tr>
  <tr><th>Owner</th><td><c:if test="${theCase.userId != '-1'}"><c:out value="${empty theCase.caseOwnerName ? theCase.userId : theCase.caseOwnerName}"/></c:if></td></tr>
  <tr><th>Queue</th><td><c:if test="${theCase.groupId != '-1'}"><c:out value="${theCase.groupId}"/></c:if></td></tr>
</table>
<h2>Suspects</h2>
<table border="1">
  <tr><th>Number</th><th>Name</th><th>Prime suspect</th><th></th></tr>
  <c:forEach var="suspect" items="${theCase.caseSuspects}">
  <tr><td><a href="<c:url value='/vxi/EntityDetail'><c:param name='custKey' value='${suspect.entityKey}'/><c:param name='caseId' value='${caseId}'/><c:param name='caseDateTime' value='${theCase.caseDateTime}'/><c:param name='queryType' value='${param.queryType}'/></c:url>"><c:out value="${suspect.entityNumber}"/></a></td>
    <td><c:out value="${suspect.entityName}"/></td><td><c:out value="${suspect.primarySuspectInd}"/></td>
    <td><c:if test="${modify == 'true'}">
      <c:if test="${suspect.primarySuspectInd != 'Y'}"><a href="<c:url value='/vxi/PromoteSuspect'><c:param name='caseId' value='${caseId}'/><c:param name='suspectKey' value='${suspect.entityKey}'/></c:url>">Make prime suspect</a>
      | <a href="<c:url value='/vxi/RemoveSuspect'><c:param name='caseId' value='${caseId}'/><c:param name='suspectKey' value='${suspect.entityKey}'/></c:url>">Remove</a></c:if>
    </c:if></td></tr>
  </c:forEach>
</table>
<c:if test="${modify == 'true' && addSuspects == 'enable'}">
<form method="get" action="<c:url value='/vxi/AddSuspect'/>">
  <input type="hidden" name="caseId" value="<c:out value='${caseId}'/>"/>
  <p><label>Customer number <input type="text" name="suspectNumber"/></label> <input type="submit" value="Add a suspect"/></p>
</form>
</c:if>
<h2>Alerts</h2>
<table border="1">
  <tr><th>Alert</th><th>Subject</th><th>Name</th><th>Date</th><th>Scenario</th><th>Money laundering risk</th><th>Description</th><th></th></tr>
  <c:forEach var="alert" items="${theCase.caseAlerts}">
  <tr><td><a href="<c:url value='/vxi/EntityDetail'><c:param name='alertId' value='${alert.alertId}'/></c:url>"><c:out value="${alert.alertId}"/></a></td>
    <td><c:out value="${alert.alertLevel}"/> <c:out value="${alert.subjectNumber}"/></td><td><c:out value="${alert.alertName}"/></td>
    <td><fmt:formatDate value="${alert.alertDate}" type="date"/></td><td><c:out value="${alert.scenarioName}"/></td>
    <td><c:out value="${alert.moneyLaunderingRisk}"/></td><td><c:out value="${alert.description}"/></td>
    <td><c:if test="${modify == 'true'}"><a href="<c:url value='/vxi/RemoveAlert'><c:param name='caseId' value='${caseId}'/><c:param name='removeAlertId' value='${alert.alertId}'/></c:url>">Remove</a></c:if></td></tr>
  </c:forEach>
</table>
<%@ include file="/jsp/include/detailResult.jspf" %>
</body>
</html>
