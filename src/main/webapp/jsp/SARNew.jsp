<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<html>
<head><title>New regulatory report</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/sarItem.jspf" %>
<c:choose>
<c:when test="${not empty param.sarId}">
<h1>Correct report <c:out value="${param.sarId}"/></h1>
<form method="post" action="<c:url value='/vxi/SARCorrected'/>">
  <input type="hidden" name="sarId" value="<c:out value='${param.sarId}'/>"/>
</c:when>
<c:otherwise>
<h1>New regulatory report</h1>
<form method="post" action="<c:url value='/vxi/SARCreate'/>">
  <p><label>Report type <select name="sarType">
    <%-- the Norwegian reports (N1, A1) are made by /NorRRCreate --%>
    <c:forEach var="type" items="${sarTypes}"><c:if test="${!fn:startsWith(type.value, 'N1:') && !fn:startsWith(type.value, 'A1:')}">
    <option value="<c:out value='${type.value}'/>"><c:out value="${type.name}"/></option></c:if></c:forEach>
  </select></label></p>
  <p><label>Activity code <input type="text" name="activityCode"/></label></p>
</c:otherwise>
</c:choose>
  <c:if test="${not empty alertId}"><input type="hidden" name="alertId" value="<c:out value='${alertId}'/>"/></c:if>
  <c:if test="${not empty caseId}"><input type="hidden" name="caseId" value="<c:out value='${caseId}'/>"/></c:if>
  <p><label>Institution <select name="institutionId">
    <c:forEach var="institution" items="${institutions}"><option value="<c:out value='${institution.value}'/>"><c:out value="${institution.name}"/></option></c:forEach>
  </select></label></p>
  <p><label>Branch <select name="branchId">
    <c:forEach var="branch" items="${branches}"><option value="<c:out value='${fn:substringAfter(branch.value, ":")}'/>"><c:out value="${branch.name}"/></option></c:forEach>
  </select></label></p>
  <p><input type="submit" value="Create"/></p>
</form>
</body>
</html>
