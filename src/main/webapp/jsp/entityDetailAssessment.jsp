<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Risk Assessment</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<p><html:link action="/RAUser">My risk assessments</html:link>
  | <a href="<c:url value='/vxi/GroupRiskAssessmentList'><c:param name='assessmentStatus' value='ACT'/></c:url>">Group risk assessments</a></p>
<h1>Risk assessment <c:out value="${assessmentId}"/>: <c:out value="${ra.partyName}"/></h1>
<fmt:formatDate var="raDate" value="${ra.assessmentDate}" type="date"/>
<p><a href="<c:url value='/vxi/AssessmentTriggeredRC'><c:param name='assessmentId' value='${assessmentId}'/><c:param name='trigger' value='Y'/></c:url>">Triggered risk classifiers</a>
  | <a href="<c:url value='/vxi/AssessmentTriggeredRC'><c:param name='assessmentId' value='${assessmentId}'/><c:param name='trigger' value='A'/></c:url>">All risk classifiers</a>
  | <a href="<c:url value='/vxi/AlertComments'><c:param name='assessmentId' value='${assessmentId}'/><c:param name='queryType' value='${param.queryType}'/></c:url>">Comments</a>
  | <a href="<c:url value='/vxi/AlertDocuments'><c:param name='assessmentId' value='${assessmentId}'/><c:param name='queryType' value='${param.queryType}'/></c:url>">Documents (<c:out value="${ra.documentCount}"/>)</a>
  | <a href="<c:url value='/vxi/AlertHistory'><c:param name='assessmentId' value='${assessmentId}'/><c:param name='assessmentDate' value='${raDate}'/><c:param name='currRC' value='${ra.currentRiskClassification}'/><c:param name='propRC' value='${ra.proposedRiskClassification}'/></c:url>">History</a></p>
<p>Actions:
<c:if test="${modify == 'true'}">
  <a href="<c:url value='/vxi/ShowRiskAssessmentActions'><c:param name='assessmentIds' value='${assessmentId}'/></c:url>">Route, close</a>
  | <a href="<c:url value='/vxi/CheckInAlert'><c:param name='assessmentId' value='${assessmentId}'/></c:url>">Check in</a> |
</c:if>
<c:if test="${mail == 'enable'}">
  <a href="<c:url value='/vxi/AlertEmail'><c:param name='assessmentId' value='${assessmentId}'/></c:url>">E-mail</a>
</c:if>
</p>
<table border="1">
  <tr><th>Customer</th><td><c:choose>
    <c:when test="${not empty ra.customer.customerNumber}"><a href="<c:url value='/vxi/EntityDetail'><c:param name='custNum' value='${ra.customer.customerNumber}'/><c:param name='assessmentId' value='${assessmentId}'/><c:param name='queryType' value='${param.queryType}'/></c:url>"><c:out value="${ra.customer.customerNumber}"/></a></c:when>
    <c:otherwise><c:out value="${ra.customer.customerNumber}"/></c:otherwise></c:choose>
    <c:out value="${ra.partyName}"/></td></tr>
  <tr><th>Date</th><td><c:out value="${raDate}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${ra.status}"/> <c:out value="${ra.closeReason}"/></td></tr>
  <tr><th>Owner ID</th><td><c:out value="${empty ra.owner ? ra.userId : ra.owner}"/></td></tr>
  <tr><th>Current / proposed risk classification</th><td><c:out value="${ra.currentRiskClassification}"/> / <c:out value="${ra.proposedRiskClassification}"/></td></tr>
  <tr><th><bean:message key="detail.triggeredRiskClassifications.txt"/></th><td><c:out value="${ra.triggeredRiskClassifications}"/></td></tr>
</table>
<h2>Risk classifiers</h2>
<table border="1">
  <tr><th>Classifier</th><th>Category</th><th>Type</th><th>Weight</th><th>Description</th></tr>
  <c:forEach var="rc" items="${rclist}">
  <tr><td><c:out value="${rc.classifierName}"/></td><td><c:out value="${rc.categoryName}"/></td><td><c:out value="${rc.type}"/></td>
    <td><c:out value="${rc.weight}"/></td><td><c:out value="${rc.classifierShortDesc}"/></td></tr>
  </c:forEach>
</table>
<%@ include file="/jsp/include/detailResult.jspf" %>
</body>
</html>
