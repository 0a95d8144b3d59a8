<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Add Alerts to a Case</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Add Alerts to a Case</h1>
<%-- AddAlertsToCaseAction: errormsg is "ok" or the error; the case is caseid, or othercaseid where caseid is 0 --%>
<c:set var="caseId" value="${param.caseid == '0' ? param.othercaseid : param.caseid}"/>
<c:choose>
  <c:when test="${errormsg == 'ok'}">
    <p>The alerts <c:forEach var="alertId" items="${paramValues.alertIds}" varStatus="at"><c:if test="${!at.first}">, </c:if><c:out value="${alertId}"/></c:forEach>
      were added to case <c:out value="${caseId}"/>.</p>
    <p><a href="<c:url value='/vxi/EntityDetail'><c:param name='caseId' value='${caseId}'/><c:param name='queryType' value='user'/></c:url>">Open case <c:out value="${caseId}"/></a>
      | <html:link action="/AlertListUser">My alerts</html:link></p>
  </c:when>
  <c:otherwise>
    <p><c:out value="${errormsg}"/></p>
    <p><a href="<c:url value='/vxi/ShowAddAlertsToCase'><c:forEach var="alertId" items="${paramValues.alertIds}"><c:param name='alertIds' value='${alertId}'/></c:forEach></c:url>">Choose another case</a>
      | <html:link action="/AlertListUser">My alerts</html:link></p>
  </c:otherwise>
</c:choose>
</body>
</html>
