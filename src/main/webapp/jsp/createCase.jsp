<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Create a Case</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Create a Case</h1>
<%-- CreateCaseAction: a case of the chosen alerts (theIds), their prime suspects (primeSuspects) and the owners of their
     other accounts (otherSuspects); the new case number (casenum) or the error (errormsg) of a creation --%>
<logic:present name="errormsg"><p><bean:write name="errormsg"/></p></logic:present>
<logic:present name="casenum">
  <p><bean:write name="casenum"/></p>
  <p><html:link action="/CaseListUser">My cases</html:link> | <html:link action="/AlertListUser">My alerts</html:link></p>
</logic:present>
<logic:notPresent name="casenum">
<%@ include file="/jsp/include/today.jspf" %>
<html:form action="/CreateCase" method="post">
  <input type="hidden" name="mode" value="create"/>
  <input type="hidden" name="theIds" value="<c:out value='${theIds}'/>"/>
  <p>Alerts: <c:out value="${theIds}"/></p>
  <table>
    <tr><td><bean:message key="caseList.type.txt"/></td><td><html:select property="typeCode">
      <html:optionsCollection name="casetypes" value="name" label="value"/>
    </html:select></td></tr>
    <tr><td>Prime suspect</td><td>
      <logic:iterate id="suspect" name="primeSuspects" indexId="at">
        <label><input type="radio" name="customerNum" value="<bean:write name='suspect' property='entityNumber'/>"<c:if test="${at == 0}"> checked="checked"</c:if>/>
        <bean:write name="suspect" property="entityName"/> (<bean:write name="suspect" property="entityNumber"/>)</label><br/>
      </logic:iterate>
    </td></tr>
    <tr><td>Other suspects</td><td>
      <logic:iterate id="suspect" name="otherSuspects"><bean:write name="suspect" property="entityName"/> (<bean:write name="suspect" property="entityNumber"/>)<br/></logic:iterate>
    </td></tr>
    <tr><td>Reason</td><td><html:textarea property="reason" rows="3" cols="60"/></td></tr>
    <tr><td>Date</td><td><input type="text" name="caseDate" value="<c:out value='${empty createCaseForm.caseDate ? today : createCaseForm.caseDate}'/>"/></td></tr>
    <tr><td>Route to</td><td><select name="routeTo"><option value="-1">Myself</option><%@ include file="/jsp/include/routeTo.jspf" %></select></td></tr>
    <tr><td>Comment</td><td><html:textarea property="caseComment" rows="3" cols="60"/></td></tr>
  </table>
  <%-- every suspect of the alerts joins the case; the chosen prime suspect is its primary one --%>
  <logic:iterate id="suspect" name="primeSuspects"><%@ include file="/jsp/include/suspectFields.jspf" %></logic:iterate>
  <logic:iterate id="suspect" name="otherSuspects"><%@ include file="/jsp/include/suspectFields.jspf" %></logic:iterate>
  <p><html:submit value="Create"/></p>
</html:form>
</logic:notPresent>
</body>
</html>
