<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Transactions</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<c:if test="${empty caseId}">
  <c:set var="linkType" value="PTY"/><c:set var="linkNumber" value="${custNum}"/><c:set var="linkName" value="${customerName}"/>
  <%@ include file="/jsp/include/entityLinks.jspf" %>
</c:if>
<c:if test="${not empty caseId}"><p><a href="<c:url value='/vxi/EntityDetail'><c:param name='caseId' value='${caseId}'/></c:url>">Back to case <c:out value="${caseId}"/></a></p></c:if>
<%@ include file="/jsp/include/transactionList.jspf" %>
</body>
</html>
