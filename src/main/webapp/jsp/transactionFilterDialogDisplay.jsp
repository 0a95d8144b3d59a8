<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Filter the Transactions</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Filter the transactions</h1>
<%@ include file="/jsp/include/transactionFilterForm.jspf" %>
</body>
</html>
