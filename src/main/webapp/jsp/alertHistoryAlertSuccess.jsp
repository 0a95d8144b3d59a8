<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alert History</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/alertTabs.jspf" %>
<h1>History</h1>
<c:if test="${not empty alertName}">
<p><c:out value="${alertName}"/> | <c:out value="${alertDate}"/> | Money laundering risk <c:out value="${mlrisk}"/>
  | Terrorist financing risk <c:out value="${tfrisk}"/> | <c:out value="${scenario}"/></p>
</c:if>
<%@ include file="/jsp/include/historyTable.jspf" %>
</body>
</html>
