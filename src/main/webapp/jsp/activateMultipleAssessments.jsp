<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Risk Assessments Activated</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Risk Assessments Activated</h1>
<p>The risk assessments <c:out value="${param.theAlertIds}"/> are active again.</p>
<p><a href="<c:url value='/vxi/GroupRiskAssessmentList'><c:param name='assessmentStatus' value='${param.alertStatus}'/></c:url>">Back to the group risk assessments</a>
  | <a href="<c:url value='/vxi/GroupRiskAssessmentList'><c:param name='assessmentStatus' value='ACT'/></c:url>">Active group risk assessments</a></p>
</body>
</html>
