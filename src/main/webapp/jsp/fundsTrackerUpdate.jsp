<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Funds Tracker Relationship</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Relationship of two accounts in the funds tracker</h1>
<html:form action="/FundsTrackerUpdate" method="post">
  <input type="hidden" name="networkKey" value="<c:out value='${param.networkKey}'/>"/>
  <p><label>Remitter account <html:text property="remAcct"/></label></p>
  <p><label>Beneficiary account <html:text property="benAcct"/></label></p>
  <p><label>Change <html:select property="modify">
    <html:option value="E_R_B">Exclude the link of these two accounts</html:option>
    <html:option value="E_R">Exclude every link from the remitter account</html:option>
    <html:option value="E_B">Exclude every link to the beneficiary account</html:option>
    <html:option value="R">The accounts are related</html:option>
    <html:option value="U">The accounts are not related</html:option>
  </html:select></label></p>
  <p><label>Relationship type <html:text property="relType"/></label></p>
  <p><label>Description <html:text property="description" size="60"/></label></p>
  <p><html:submit value="Save"/></p>
</html:form>
<c:if test="${not empty param.networkKey}">
  <p><a href="<c:url value='/vxi/FundsTracker'><c:param name='networkKey' value='${param.networkKey}'/></c:url>">Back to the funds tracker</a></p>
</c:if>
</body>
</html>
