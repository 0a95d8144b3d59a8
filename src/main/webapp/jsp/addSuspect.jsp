<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Suspect Added</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Suspect Added</h1>
<p>The suspect <c:out value="${param.suspectNumber}"/> is a suspect of case <c:out value="${param.caseId}"/>.</p>
<form method="post" action="<c:url value='/vxi/AddSuspect'/>">
  <input type="hidden" name="caseId" value="<c:out value='${param.caseId}'/>"/>
  <p><label>Add another suspect (customer number) <input type="text" name="suspectNumber"/></label> <input type="submit" value="Add"/></p>
</form>
<%@ include file="/jsp/include/caseLink.jspf" %>
</body>
</html>
