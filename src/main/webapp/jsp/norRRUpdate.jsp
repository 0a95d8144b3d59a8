<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Suspicious transaction report</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Suspicious transaction report</h1>
<logic:present name="success"><p>The report was saved.</p></logic:present>
<c:if test="${param._method == 'DELETE'}"><p>The report was deleted.</p></c:if>
<%@ include file="/jsp/include/norRRForm.jspf" %>
</body>
</html>
