<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alerts of the Account</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/entityHeading.jspf" %>
<h1>Alerts of account <c:out value="${acctC.accountNumber}"/></h1>
<p><a href="<c:url value='/vxi/EntityAlerts'><c:param name='acctNum' value='${acctC.accountNumber}'/></c:url>">This account</a>
  | <a href="<c:url value='/vxi/EntityAlerts'><c:param name='acctNum' value='${acctC.accountNumber}'/><c:param name='allAccts' value='Y'/></c:url>">All accounts of its owner</a>
  | <a href="<c:url value='/vxi/EntityAlerts'><c:param name='acctNum' value='${acctC.accountNumber}'/><c:param name='allCustomers' value='Y'/></c:url>">All its customers</a></p>
<c:set var="alertRows" value="${alerts}"/>
<%@ include file="/jsp/include/alertRows.jspf" %>
<h2>Customers and households of the account with alerts</h2>
<ul>
  <c:forEach var="customer" items="${custLinks}"><c:if test="${customer.customerNumber != '-Z'}">
    <li><a href="<c:url value='/vxi/EntityAlerts'><c:param name='custNum' value='${customer.customerNumber}'/></c:url>"><c:out value="${customer.customerNumber}"/></a> <c:out value="${customer.customerName}"/></li>
  </c:if></c:forEach>
  <c:forEach var="household" items="${hhLinks}"><c:if test="${household.householdNumber != '-Z'}">
    <li><a href="<c:url value='/vxi/EntityAlerts'><c:param name='hhNum' value='${household.householdNumber}'/></c:url>"><c:out value="${household.householdNumber}"/></a> <c:out value="${household.householdName}"/></li>
  </c:if></c:forEach>
</ul>
</body>
</html>
