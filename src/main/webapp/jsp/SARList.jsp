<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Regulatory reports</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/itemTabs.jspf" %>
<h1>Regulatory reports</h1>
<%@ include file="/jsp/include/sarItem.jspf" %>
<c:set var="sarItem" value="${empty caseId ? 'alertId' : 'caseId'}"/>
<c:set var="sarItemId" value="${empty caseId ? alertId : caseId}"/>
<p><c:out value="${sarCount}"/> report(s)</p>
<table border="1">
  <tr><th>Report</th><th>Type</th><th>Status</th><th>Created by</th><th>Created</th><th>Filed</th><th>Original report</th><th></th></tr>
  <c:forEach var="sar" items="${SARArray}">
  <c:set var="nor" value="${sar.sarType == 'N1' || sar.sarType == 'A1'}"/>
  <c:set var="open" value="${sar.sarStatus == 'OP'}"/>
  <tr>
    <td><c:out value="${sar.SARID}"/></td>
    <td><c:out value="${empty sar.sarTypeDscr ? sar.sarType : sar.sarTypeDscr}"/></td>
    <td><c:out value="${empty sar.sarStatusDscr ? sar.sarStatus : sar.sarStatusDscr}"/></td>
    <td><c:out value="${sar.createUser}"/></td>
    <td><fmt:formatDate value="${sar.createDate}" pattern="MM/dd/yyyy"/></td>
    <td><fmt:formatDate value="${sar.dateFiled}" pattern="MM/dd/yyyy"/></td>
    <td><c:if test="${sar.originalSarId != '0'}"><c:out value="${sar.originalSarId}"/></c:if></td>
    <td>
      <c:choose>
      <c:when test="${nor}">
        <c:if test="${open && modify == 'true'}"><a href="<c:url value='/vxi/NorRRDisplay'><c:param name='sarId' value='${sar.SARID}'/><c:param name='alertId' value='${alertId}'/></c:url>">Open</a></c:if>
        <c:if test="${!open || modify != 'true'}"><a href="<c:url value='/vxi/NorRRDisplay'><c:param name='sarId' value='${sar.SARID}'/><c:param name='alertId' value='${alertId}'/><c:param name='browse' value='true'/></c:url>">View</a></c:if>
        <a href="<c:url value='/vxi/NorRTFOutput'><c:param name='sarId' value='${sar.SARID}'/><c:param name='alertId' value='${alertId}'/></c:url>">RTF</a>
        <c:if test="${!open && sar.sarStatus != 'DL' && sarcorrect == 'enable' && modify == 'true'}"><a href="<c:url value='/vxi/NorRRCorrected'><c:param name='sarId' value='${sar.SARID}'/><c:param name='alertId' value='${alertId}'/></c:url>">Correct</a></c:if>
      </c:when>
      <c:otherwise>
        <c:if test="${open && modify == 'true'}"><a href="<c:url value='/vxi/SARDisplay'><c:param name='sarId' value='${sar.SARID}'/><c:param name='${sarItem}' value='${sarItemId}'/></c:url>">Open</a>
          <a href="<c:url value='/vxi/SARName'><c:param name='sarId' value='${sar.SARID}'/><c:param name='${sarItem}' value='${sarItemId}'/></c:url>">Names</a></c:if>
        <c:if test="${viewsar == 'true' && sar.sarStatus != 'DL'}"><a href="<c:url value='/vxi/SARViewPdf'><c:param name='sarId' value='${sar.SARID}'/></c:url>">PDF</a></c:if>
        <c:if test="${!open && sar.sarStatus != 'DL' && sarcorrect == 'enable' && modify == 'true' && createsar == 'true'}"><a href="<c:url value='/vxi/SARNew'><c:param name='${sarItem}' value='${sarItemId}'/><c:param name='sarId' value='${sar.SARID}'/></c:url>">Correct</a></c:if>
      </c:otherwise>
      </c:choose>
      <c:if test="${open && modify == 'true'}"><a href="<c:url value='/vxi/SARDelete'><c:param name='sarId' value='${sar.SARID}'/><c:param name='${sarItem}' value='${sarItemId}'/><c:param name='queryType' value='${queryType}'/></c:url>">Delete</a></c:if>
    </td>
  </tr>
  </c:forEach>
</table>
<c:if test="${modify == 'true' && createsar == 'true'}">
<p><a href="<c:url value='/vxi/SARNew'><c:param name='${sarItem}' value='${sarItemId}'/></c:url>">New report</a></p>
</c:if>
</body>
</html>
