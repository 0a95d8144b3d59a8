<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Regulatory Reports of the Alert</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/alertTabs.jspf" %>
<h1>Regulatory reports (<c:out value="${sarCount}"/>)</h1>
<table border="1">
  <tr><th>Report</th><th>Type</th><th>Status</th><th>Created</th><th>By</th><th>Original report</th><th></th></tr>
  <logic:iterate id="sar" name="SARArray" type="com.ralnoro.aml.content.SARListingContent">
  <tr>
    <td><a href="<c:url value='/vxi/DisplaySAR'><c:param name='sarId' value='${sar.SARID}'/></c:url>"><bean:write name="sar" property="SARID"/></a></td>
    <td><bean:write name="sar" property="sarTypeDscr"/></td>
    <td><bean:write name="sar" property="sarStatusDscr"/></td>
    <td><bean:write name="sar" property="createDate"/></td>
    <td><bean:write name="sar" property="createUser"/></td>
    <td><bean:write name="sar" property="originalSarId"/></td>
    <td><c:if test="${modify == 'true' && sarcorrect == 'enable'}"><a href="<c:url value='/vxi/CorrectedSAR'><c:param name='sarId' value='${sar.SARID}'/><c:param name='alertId' value='${ac.alertId}'/></c:url>">Correct</a></c:if></td>
  </tr>
  </logic:iterate>
</table>
<c:if test="${modify == 'true'}">
  <p><a href="<c:url value='/vxi/NewSAR'><c:param name='alertID' value='${ac.alertId}'/></c:url>">New report</a></p>
</c:if>
</body>
</html>
