<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>New regulatory report</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>New regulatory report</h1>
<%@ include file="/jsp/include/sarItem.jspf" %>
<p>Choose the form of the new report:</p>
<table border="1">
  <tr><c:forEach var="label" items="${formSelection.formFieldLabels}"><th><c:out value="${label}"/></th></c:forEach><th></th></tr>
  <c:forEach var="reportForm" items="${formSelection.formsList}">
  <tr>
    <c:forEach var="description" items="${reportForm.formDescription}"><td><c:out value="${description}"/></td></c:forEach>
    <td><form method="post" action="<c:url value='/vxi/RegulatoryReportCreate'/>">
      <c:if test="${not empty alertId}"><input type="hidden" name="alertId" value="<c:out value='${alertId}'/>"/></c:if>
      <c:if test="${not empty caseId}"><input type="hidden" name="caseId" value="<c:out value='${caseId}'/>"/></c:if>
      <c:forEach var="formId" items="${reportForm.formId}" varStatus="part">
      <input type="hidden" name="formId_${part.count}" value="<c:out value='${formId}'/>"/></c:forEach>
      <input type="submit" value="Create"/>
    </form></td>
  </tr>
  </c:forEach>
</table>
</body>
</html>
