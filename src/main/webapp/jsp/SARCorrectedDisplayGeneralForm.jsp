<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Corrected suspicious activity report: general form</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Corrected suspicious activity report: general form</h1>
<c:set var="sarAction" value="/vxi/SARUpdate"/>
<%@ include file="/jsp/include/sarForm.jspf" %>
<%@ include file="/jsp/include/sarListLink.jspf" %>
</body>
</html>
