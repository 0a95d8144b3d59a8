<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Details</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Details</h1>
<p>No alert, case, risk assessment or entity was chosen.</p>
<p><html:link action="/AlertListUser">My alerts</html:link> | <html:link action="/CaseListUser">My cases</html:link>
  | <html:link action="/RAUser">My risk assessments</html:link></p>
</body>
</html>
