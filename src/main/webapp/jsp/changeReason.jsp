<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Reason of the Case</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Reason of case <c:out value="${caseId}"/></h1>
<p>The reason is now: <c:out value="${caseContent.reason}"/></p>
<c:if test="${modify == 'true'}">
  <p><a href="<c:url value='/vxi/EditReason'><c:param name='caseId' value='${caseId}'/><c:param name='value' value='${caseContent.reason}'/></c:url>">Change the reason</a></p>
</c:if>
<p><a href="<c:url value='/vxi/EntityDetail'><c:param name='caseId' value='${caseId}'/><c:param name='queryType' value='${param.queryType}'/></c:url>">Back to the case</a></p>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
