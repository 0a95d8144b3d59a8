<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Risk Assessment Routing Rules</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/complianceMenu.jspf" %>
<h1>Risk Assessment Routing Rules</h1>
<%-- AssessmentRouteAction: the rules (routeRules; the first numexistingrules are stored, the others blank rows), the
     lists, the assessment columns, the assessment configurations and the users they route to; saving sends every row
     (a row without list, column or configuration is left out) --%>
<html:form action="/AssessmentRoute" method="post">
  <input type="hidden" name="mode" value="save"/>
  <input type="hidden" name="numexistingrules" value="<c:out value='${numexistingrules}'/>"/>
  <input type="hidden" name="prevnumrows" value="<c:out value='${prevrows}'/>"/>
  <input type="hidden" name="existingrules" value="<c:forEach var='rule' items='${routeRules}' varStatus='at'><c:if test='${at.index < numexistingrules}'>${rule.ruleId},</c:if></c:forEach>"/>
  <table border="1">
    <tr><th>Priority</th><th>List</th><th>Assessment column</th><th>Configuration</th><th>Route to</th><th>Delete</th></tr>
    <c:forEach var="rule" items="${routeRules}">
    <tr>
      <td><input type="text" name="priority" size="4" value="<c:out value='${rule.priority}'/>"/></td>
      <td><select name="listId"><option value="">(none)</option>
        <c:forEach var="list" items="${risklists}"><option value="<c:out value='${list.key}'/>"<c:if test="${rule.listId == list.key}"> selected="selected"</c:if>><c:out value="${list.name}"/></option></c:forEach>
      </select></td>
      <td><select name="columnId"><option value="">(none)</option>
        <c:forEach var="column" items="${riskAssessmentCols}"><option<c:if test="${rule.columnName == column}"> selected="selected"</c:if>><c:out value="${column}"/></option></c:forEach>
      </select></td>
      <td><select name="configuration"><option value="">(none)</option>
        <c:forEach var="config" items="${assessmentConfigurations}"><option value="<c:out value='${config.stringRep}'/>"<c:if test="${rule.configuration == config.stringRep}"> selected="selected"</c:if>><c:out value="${config.typeDescription}"/> <c:out value="${config.displayValue}"/></option></c:forEach>
      </select></td>
      <td><select name="routeToUserId"><option value="">(none)</option>
        <c:forEach var="user" items="${userDisplayNames}"><option value="<c:out value='${user.key}'/>"<c:if test="${rule.routeToUserId == user.key}"> selected="selected"</c:if>><c:out value="${empty user.value ? user.key : user.value}"/></option></c:forEach>
      </select></td>
      <td><select name="deleteRule"><option value="0">No</option><option value="1">Yes</option></select></td>
    </tr>
    </c:forEach>
  </table>
  <p><html:submit value="Save"/></p>
</html:form>
<html:form action="/AssessmentRoute" method="post">
  <input type="hidden" name="mode" value="addRows"/>
  <input type="hidden" name="numexistingrules" value="<c:out value='${numexistingrules}'/>"/>
  <input type="hidden" name="prevnumrows" value="<c:out value='${prevrows}'/>"/>
  <p><label>Add <input type="text" name="numrows" size="3" value="5"/> rows</label> <html:submit value="Add rows"/></p>
</html:form>
</body>
</html>
