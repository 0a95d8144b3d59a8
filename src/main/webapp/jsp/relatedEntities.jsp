<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<html>
<head><title>Related Entities</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<c:set var="linkType" value="PTY"/><c:set var="linkNumber" value="${relations.entityNumber}"/>
<c:set var="linkKey" value="${relations.key}"/><c:set var="linkName" value="${relations.entityName}"/>
<%@ include file="/jsp/include/entityLinks.jspf" %>
<h1>Entities related to <c:out value="${relations.entityName}"/> <c:out value="${relations.entityNumber}"/></h1>
<table border="1">
  <tr><th>Tax ID</th><td><c:out value="${relations.entityTaxId}"/></td></tr>
  <tr><th>Phones</th><td><c:out value="${relations.primaryPhone}"/> <c:out value="${relations.secondaryPhone}"/> <c:out value="${relations.otherPhone}"/></td></tr>
  <tr><th>Employer</th><td><c:out value="${relations.employer}"/></td></tr>
  <tr><th>Street address</th><td><c:out value="${relations.streetAddress1} ${relations.streetAddress2} ${relations.streetCity} ${relations.streetState} ${relations.streetPostal} ${relations.streetCountry}"/></td></tr>
  <tr><th>Mailing address</th><td><c:out value="${relations.mailingAddress1} ${relations.mailingAddress2} ${relations.mailingCity} ${relations.mailingState} ${relations.mailingPostal} ${relations.mailingCountry}"/></td></tr>
</table>
<p><c:forEach var="stat" items="${statList}"><c:out value="${stat.label}"/>: <c:out value="${stat.rowsReturned}"/> of <c:out value="${stat.rowsInSubset}"/>; </c:forEach></p>
<c:forTokens var="list" items="taxIds:Same tax ID,phones1:Same primary phone,phones2:Same secondary phone,phones3:Same other phone,employers:Same employer,addressesStreet:Same street address,addressesMailing:Same mailing address,names:Similar names" delims=",">
  <h2><c:out value="${fn:substringAfter(list, ':')}"/></h2>
  <c:set var="related" value="${relations[fn:substringBefore(list, ':')]}"/>
  <ul>
    <c:forEach var="entity" items="${related}">
      <li><c:choose>
        <c:when test="${entity.entity == 'PTY'}"><a href="<c:url value='/vxi/EntityDetail'><c:param name='custNum' value='${entity.nmbr}'/></c:url>"><c:out value="${entity.nmbr}"/></a></c:when>
        <c:otherwise><c:out value="${entity.entity}"/> <c:out value="${entity.nmbr}"/></c:otherwise>
      </c:choose> <c:out value="${entity.name}"/></li>
    </c:forEach>
  </ul>
  <c:if test="${empty related}"><p>None.</p></c:if>
</c:forTokens>
</body>
</html>
