<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Send an E-mail</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<c:choose>
  <c:when test="${not empty param.caseId}"><c:set var="itemIdName" value="caseId"/><c:set var="itemId" value="${param.caseId}"/><c:set var="itemName" value="Case"/></c:when>
  <c:when test="${not empty param.assessmentId || not empty requestScope.assessmentId}">
    <c:set var="itemIdName" value="assessmentId"/><c:set var="itemName" value="Risk assessment"/>
    <c:set var="itemId" value="${not empty param.assessmentId ? param.assessmentId : requestScope.assessmentId}"/>
  </c:when>
  <c:otherwise>
    <c:set var="itemIdName" value="alertId"/><c:set var="itemName" value="Alert"/>
    <c:set var="itemId" value="${not empty param.alertId ? param.alertId : requestScope.alertId}"/>
  </c:otherwise>
</c:choose>
<h1>E-mail <c:out value="${itemName}"/> <c:out value="${itemId}"/></h1>
<p>From <c:out value="${userName}"/></p>
<html:form action="/SendEmail" method="post">
  <input type="hidden" name="<c:out value='${itemIdName}'/>" value="<c:out value='${itemId}'/>"/>
  <p><label>To <input type="text" name="toAddresses" size="60"/></label></p>
  <p><label>Copy to <input type="text" name="ccAddresses" size="60"/></label></p>
  <p><label>Subject <input type="text" name="subject" size="60" value="<c:out value='${itemName} ${itemId}'/>"/></label></p>
  <p><label>Message<br/><textarea name="message" rows="6" cols="60"></textarea></label></p>
  <p><html:submit value="Send"/></p>
</html:form>
</body>
</html>
