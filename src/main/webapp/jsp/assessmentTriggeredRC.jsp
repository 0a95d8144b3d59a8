<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Risk Classifiers of a Risk Assessment</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Risk Classifiers of a Risk Assessment</h1>
<%-- AssessmentTriggeredRCAction: the assessment (ra) and its risk classifiers (rclist): the triggered ones
     (AssessmentTrigger Y) or all (any other value) --%>
<p><bean:message key="RAList.RAId.txt"/>: <a href="<c:url value='/vxi/EntityDetail'><c:param name='assessmentId' value='${assessmentId}'/><c:param name='queryType' value='user'/></c:url>"><c:out value="${assessmentId}"/></a>
  | <bean:message key="detail.customerName.txt"/>: <bean:write name="ra" property="partyName"/>
  | <bean:message key="detail.currentRiskClassification.txt"/>: <bean:write name="ra" property="currentRiskClassification"/>
  | <bean:message key="detail.proposedRiskClassification.txt"/>: <bean:write name="ra" property="proposedRiskClassification"/></p>
<p><c:choose>
  <c:when test="${AssessmentTrigger == 'Y'}">The triggered risk classifiers.
    <a href="<c:url value='/vxi/AssessmentTriggeredRC'><c:param name='assessmentId' value='${assessmentId}'/><c:param name='trigger' value='A'/></c:url>">Show all risk classifiers</a></c:when>
  <c:otherwise>All risk classifiers.
    <a href="<c:url value='/vxi/AssessmentTriggeredRC'><c:param name='assessmentId' value='${assessmentId}'/><c:param name='trigger' value='Y'/></c:url>">Show the triggered risk classifiers</a></c:otherwise>
</c:choose></p>
<table border="1">
  <tr><th>Name</th><th>Short description</th><th>Description</th><th>Type</th><th>Source column</th><th>Threshold</th><th>Weight</th><th>Active</th></tr>
  <logic:iterate id="rc" name="rclist">
  <tr><td><bean:write name="rc" property="classifierName"/></td><td><bean:write name="rc" property="classifierShortDesc"/></td>
    <td><bean:write name="rc" property="classifierDesc"/></td><td><bean:write name="rc" property="type"/></td>
    <td><bean:write name="rc" property="source_column"/></td><td><bean:write name="rc" property="threshold"/></td>
    <td><bean:write name="rc" property="weight"/></td><td><bean:write name="rc" property="active"/></td></tr>
  </logic:iterate>
</table>
<p><html:link action="/RAUser">My risk assessments</html:link></p>
</body>
</html>
