<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alerts of the Customer</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/entityHeading.jspf" %>
<h1>Alerts of customer <c:out value="${custC.customerNumber}"/></h1>
<c:set var="alertRows" value="${alerts}"/>
<%@ include file="/jsp/include/alertRows.jspf" %>
<h2>Alerts of the customer's accounts</h2>
<c:set var="alertRows" value="${relatedAlerts}"/>
<%@ include file="/jsp/include/alertRows.jspf" %>
<h2>Households of the customer with alerts</h2>
<ul>
  <c:forEach var="household" items="${hhLinks}">
    <li><a href="<c:url value='/vxi/EntityAlerts'><c:param name='hhNum' value='${household.householdNumber}'/></c:url>"><c:out value="${household.householdNumber}"/></a> <c:out value="${household.householdName}"/></li>
  </c:forEach>
</ul>
</body>
</html>
