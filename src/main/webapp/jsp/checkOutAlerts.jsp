<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Checked Out</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Checked Out</h1>
<c:set var="backItem" value="${not empty param.theAssessmentIds ? 'assessment' : (not empty param.theCaseIds ? 'case' : 'alert')}"/>
<p>The <c:out value="${backItem == 'assessment' ? 'risk assessment' : backItem}"/>s <c:out value="${param.theAlertIds}${param.theAssessmentIds}${param.theCaseIds}"/> are yours now.</p>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
