<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Transactions</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/transactionList.jspf" %>
</body>
</html>
