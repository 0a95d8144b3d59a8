<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Risk assessment actions</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Actions on risk assessments <c:out value="${assessmentIds}"/></h1>
<c:url var="routeAssessment" value="/vxi/RouteAssessment"/>
<form method="post" action="${routeAssessment}"><p>
  <input type="hidden" name="action" value="route"/><input type="hidden" name="assessmentIds" value="<c:out value='${assessmentIds}'/>"/>
  <label>Route to <%@ include file="/jsp/include/routeTo.jspf" %></label> <input type="submit" value="Route"/>
</p></form>
<form method="post" action="${routeAssessment}"><p>
  <input type="hidden" name="action" value="closeAccept"/><input type="hidden" name="assessmentIds" value="<c:out value='${assessmentIds}'/>"/>
  <label>Accept the proposed classification and close as <select name="reasonDesc">
    <c:forEach var="r" items="${acceptReasons}"><option value="<c:out value='${r.value}'/>"><c:out value="${r.value}"/></option></c:forEach>
  </select></label> <input type="submit" value="Accept"/>
</p></form>
<form method="post" action="${routeAssessment}"><p>
  <input type="hidden" name="action" value="closeReject"/><input type="hidden" name="assessmentIds" value="<c:out value='${assessmentIds}'/>"/>
  <label>Reject the proposed classification and close as <select name="reasonDesc">
    <c:forEach var="r" items="${rejectReasons}"><option value="<c:out value='${r.value}'/>"><c:out value="${r.value}"/></option></c:forEach>
  </select></label> <input type="submit" value="Reject"/>
</p></form>
</body>
</html>
