<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>New Report</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%-- CreateNextAction: the report of the chosen type (sarType, sarDesc) for the alert (alertID, ac) is created at one of
     the institutions and branches (CreateSAR; an N1 or A1 report also with the alert's transactions, NorRRCreate) --%>
<h1>New <c:out value="${sarDesc}"/></h1>
<p>Alert <bean:write name="ac" property="alertId"/>: <bean:write name="ac" property="alertEntity"/> <bean:write name="ac" property="alertName"/></p>
<form method="post" action="<c:url value='/vxi/CreateSAR'/>">
  <input type="hidden" name="alertId" value="<c:out value='${alertID}'/>"/>
  <input type="hidden" name="sarType" value="<c:out value='${sarType}'/>"/>
  <table>
    <tr><td>Institution</td><td><select name="institutionId">
      <logic:iterate id="institution" name="institutions"><option value="<bean:write name='institution' property='value'/>"><bean:write name="institution" property="name"/></option></logic:iterate>
    </select></td></tr>
    <tr><td>Branch</td><td><select name="branchSequence">
      <logic:iterate id="branch" name="branches"><option value="<bean:write name='branch' property='value'/>"><bean:write name="branch" property="name"/></option></logic:iterate>
    </select></td></tr>
  </table>
  <p><input type="submit" value="Create"/><c:if test="${sarType == 'N1' || sarType == 'A1'}">
    <input type="submit" value="Create with the alert's transactions" formaction="<c:url value='/vxi/NorRRCreate'/>"/></c:if></p>
</form>
<p><a href="<c:url value='/vxi/NewSAR'><c:param name='alertID' value='${alertID}'/></c:url>">Choose another report type</a></p>
</body>
</html>
