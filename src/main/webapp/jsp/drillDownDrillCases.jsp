<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Cases of the Chart</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/drillDownHead.jspf" %>
<p>Cases</p>
<c:set var="caseRows" value="${entityCases}"/>
<%@ include file="/jsp/include/caseRows.jspf" %>
</body>
</html>
