<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Suspicious activity report</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Suspicious activity report</h1>
<logic:present name="success"><p>The report was saved.</p></logic:present>
<c:set var="sarAction" value="/vxi/SARUpdate"/>
<%@ include file="/jsp/include/sarForm.jspf" %>
<%@ include file="/jsp/include/sarListLink.jspf" %>
</body>
</html>
