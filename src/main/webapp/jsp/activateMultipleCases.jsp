<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Cases Activated</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Cases Activated</h1>
<p>The cases <c:out value="${param.theCaseIds}"/> are active again.</p>
<p><a href="<c:url value='/vxi/GroupCaseList'><c:param name='caseStatus' value='${param.caseStatus}'/></c:url>">Back to the group cases</a>
  | <a href="<c:url value='/vxi/GroupCaseList'><c:param name='caseStatus' value='ACT'/></c:url>">Active group cases</a></p>
</body>
</html>
