<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Case Actions</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Case Actions</h1>
<%-- ShowCaseActionsAction, and ShowActionsAction for cases (with the next days, dates): the chosen cases (theIds) are
     routed, closed or get an e-mail reminder (RouteCase) --%>
<p>Cases: <c:out value="${theIds}"/></p>
<c:url var="routeCaseUrl" value="/vxi/RouteCase"/>
<form method="post" action="${routeCaseUrl}">
  <input type="hidden" name="action" value="route"/>
  <input type="hidden" name="caseIds" value="<c:out value='${theIds}'/>"/>
  <p><label>Route to <select name="userSelection"><%@ include file="/jsp/include/routeTo.jspf" %></select></label> <input type="submit" value="Route"/></p>
</form>
<form method="post" action="${routeCaseUrl}">
  <input type="hidden" name="action" value="close"/>
  <input type="hidden" name="caseIds" value="<c:out value='${theIds}'/>"/>
  <p><label>Close reason <select name="reasonCode">
    <logic:iterate id="reason" name="reasons"><option value="<bean:write name='reason' property='name'/>"><bean:write name="reason" property="value"/></option></logic:iterate>
  </select></label>
  <label>Explanation <input type="text" name="reasonDesc" size="40"/></label>
  <input type="submit" value="Close"/></p>
</form>
<c:if test="${sessionScope.mailreminder == 'enable'}">
<form method="post" action="${routeCaseUrl}">
  <input type="hidden" name="action" value="email"/>
  <input type="hidden" name="caseIds" value="<c:out value='${theIds}'/>"/>
  <p><label>E-mail reminder on <c:choose>
    <c:when test="${not empty dates}"><select name="emailReminderDate"><%@ include file="/jsp/include/futureDates.jspf" %></select></c:when>
    <c:otherwise>(short date, e.g. 1/31/25) <input type="text" name="emailReminderDate"/></c:otherwise>
  </c:choose></label> <input type="submit" value="Remind me"/></p>
</form>
</c:if>
<p><html:link action="/CaseListUser">Back to my cases</html:link></p>
</body>
</html>
