<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Rows per Page</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Rows per page</h1>
<p>The transactions are shown <c:out value="${param.rowsPerPage}"/> to a page.</p>
<p><a href="<c:url value='/vxi/NavigateTransactions'><c:param name='caseId' value='${param.caseId}'/><c:param name='custNum' value='${param.custNum}'/><c:param name='customerName' value='${param.customerName}'/></c:url>">Back to the transactions</a></p>
</body>
</html>
