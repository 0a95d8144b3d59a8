<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Transaction</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/alertTabs.jspf" %>
<%@ include file="/jsp/include/transaction.jspf" %>
</body>
</html>
