<%@ page contentType="text/html;charset=UTF-8" import="com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector" %>
<html>
<head><title>Sort the Transactions</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Sort the transactions</h1>
<%-- the sort selector that the action keeps in the session writes its own form (to NavigateTransactions, mode sort) --%>
<% ((SortSelector) session.getAttribute("sortSelector")).write(out); %>
<p><a href="<c:url value='/vxi/NavigateTransactions'><c:param name='caseId' value='${caseId}'/><c:param name='custNum' value='${custNum}'/><c:param name='customerName' value='${customerName}'/></c:url>">Back to the transactions</a></p>
</body>
</html>
