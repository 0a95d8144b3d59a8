<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Reason of the Case</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Reason of case <c:out value="${sessionScope.caseId}"/></h1>
<form method="post" action="<c:url value='/vxi/ChangeReason'/>">
  <input type="hidden" name="caseId" value="<c:out value='${sessionScope.caseId}'/>"/>
  <p><label>Reason<br/><textarea name="reason" rows="4" cols="60"><c:out value="${sessionScope.reason}"/></textarea></label></p>
  <p><input type="submit" value="Save"/></p>
</form>
<c:set var="backItem" value="case"/>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
