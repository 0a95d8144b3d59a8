<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<html>
<head><title>Suspicious transaction report</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%-- DisplaySARAction: a report of type N1 or A1 (SARContent) --%>
<c:set var="norForm" value="${fn:trim(SARContent.sarType)}"/>
<h1>Suspicious transaction report: <c:out value="${norForm}"/> form</h1>
<table border="1">
  <tr><th>Report</th><th>Status</th><th>Institution</th><th>Suspect</th><th>Account</th></tr>
  <tr>
    <td><c:out value="${SARContent.sarId}"/></td>
    <td><c:out value="${SARContent.sarStatus}"/></td>
    <td><c:out value="${SARContent.institutionName}"/></td>
    <td><c:out value="${SARContent.firstName}"/> <c:out value="${SARContent.lastName}"/></td>
    <td><c:out value="${SARContent.acctNumber1}"/></td>
  </tr>
</table>
<c:set var="norAlertId" value="${not empty param.alertId ? param.alertId : param.alertID}"/>
<p><a href="<c:url value='/vxi/NorRRDisplay'><c:param name='sarId' value='${SARContent.sarId}'/><c:if test='${not empty norAlertId}'><c:param name='alertId' value='${norAlertId}'/></c:if></c:url>">Open report <c:out value="${SARContent.sarId}"/> in its <c:out value="${norForm}"/> form</a>
 | <a href="<c:url value='/vxi/NorRTFOutput'><c:param name='sarId' value='${SARContent.sarId}'/><c:if test='${not empty norAlertId}'><c:param name='alertId' value='${norAlertId}'/></c:if></c:url>">Report <c:out value="${SARContent.sarId}"/> as RTF</a></p>
</body>
</html>
