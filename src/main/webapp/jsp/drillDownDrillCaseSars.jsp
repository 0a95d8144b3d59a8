<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Reports of the Chart</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/drillDownHead.jspf" %>
<p>Regulatory reports</p>
<c:set var="sarRows" value="${sarList}"/>
<%@ include file="/jsp/include/sarRows.jspf" %>
</body>
</html>
