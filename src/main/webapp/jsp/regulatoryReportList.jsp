<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Regulatory reports</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/itemTabs.jspf" %>
<h1>Regulatory reports</h1>
<%@ include file="/jsp/include/sarItem.jspf" %>
<p><c:out value="${regulatoryReportCount}"/> report(s)</p>
<table border="1">
  <tr><th>Report</th><th>Type</th><th>Category</th><th>Subcategory</th><th>Status</th><th>Created</th><th>Created by</th><th>Updated</th><th>Updated by</th></tr>
  <c:forEach var="report" items="${regulatoryReportList}">
  <tr>
    <td><a href="../Director?_directive=ViewECMObject&amp;objectType=RegulatoryReport&amp;key=<c:out value='${report.reportKey}'/>&amp;readOnly=true"><c:out value="${report.id}"/></a></td>
    <td><c:out value="${empty report.configTypeDesc ? report.configType : report.configTypeDesc}"/></td>
    <td><c:out value="${empty report.configCategoryDesc ? report.configCategory : report.configCategoryDesc}"/></td>
    <td><c:out value="${empty report.configSubcategoryDesc ? report.configSubcategory : report.configSubcategoryDesc}"/></td>
    <td><c:out value="${report.statusCode}"/></td>
    <td><fmt:formatDate value="${report.createdDate}" pattern="MM/dd/yyyy"/></td>
    <td><c:out value="${report.createdBy}"/></td>
    <td><fmt:formatDate value="${report.lastUpdatedDate}" pattern="MM/dd/yyyy"/></td>
    <td><c:out value="${report.lastUpdatedBy}"/></td>
  </tr>
  </c:forEach>
</table>
<c:if test="${modify == 'true'}">
<p><a href="<c:url value='/vxi/RegulatoryReportNew'><c:if test='${not empty alertId}'><c:param name='alertId' value='${alertId}'/></c:if><c:if test='${not empty caseId}'><c:param name='caseId' value='${caseId}'/></c:if></c:url>">New report</a></p>
</c:if>
</body>
</html>
