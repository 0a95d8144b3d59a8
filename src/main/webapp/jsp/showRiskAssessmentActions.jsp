<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Risk Assessment Actions</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Risk Assessment Actions</h1>
<%-- ShowRiskAssessmentActionsAction, and ShowActionsAction for risk assessments: the chosen assessments (assessmentIds)
     are routed, or closed accepting or rejecting the proposed risk classification (RouteAssessment) --%>
<p>Risk assessments: <c:out value="${assessmentIds}"/></p>
<c:url var="routeAssessmentUrl" value="/vxi/RouteAssessment"/>
<form method="post" action="${routeAssessmentUrl}">
  <input type="hidden" name="action" value="route"/>
  <input type="hidden" name="assessmentIds" value="<c:out value='${assessmentIds}'/>"/>
  <p><label>Route to <select name="userSelection"><%@ include file="/jsp/include/routeTo.jspf" %></select></label> <input type="submit" value="Route"/></p>
</form>
<form method="post" action="${routeAssessmentUrl}">
  <input type="hidden" name="action" value="closeAccept"/>
  <input type="hidden" name="assessmentIds" value="<c:out value='${assessmentIds}'/>"/>
  <p><label>Accept the proposed risk classification <select name="reasonDesc">
    <logic:iterate id="reason" name="acceptReasons"><option><bean:write name="reason" property="value"/></option></logic:iterate>
  </select></label> <input type="submit" value="Close"/></p>
</form>
<form method="post" action="${routeAssessmentUrl}">
  <input type="hidden" name="action" value="closeReject"/>
  <input type="hidden" name="assessmentIds" value="<c:out value='${assessmentIds}'/>"/>
  <p><label>Reject the proposed risk classification <select name="reasonDesc">
    <logic:iterate id="reason" name="rejectReasons"><option><bean:write name="reason" property="value"/></option></logic:iterate>
  </select></label> <input type="submit" value="Close"/></p>
</form>
<p><html:link action="/RAUser">Back to my risk assessments</html:link></p>
</body>
</html>
