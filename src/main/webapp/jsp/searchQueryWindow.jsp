<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Find a party</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<c:set var="entityType" value="${empty searchType ? 1 : searchType}"/>
<h1>Find <c:choose><c:when test="${entityType == 0}">an account</c:when><c:when test="${entityType == 2}">a household</c:when>
  <c:otherwise>a customer</c:otherwise></c:choose> by name</h1>
<form method="post" action="<c:url value='/vxi/SearchQueryFrame'/>">
  <input type="hidden" name="queryType" value="0"/>
  <input type="hidden" name="entityType" value="<c:out value='${entityType}'/>"/>
  <input type="hidden" name="searchFrameObjectName" value="<c:out value='${nameFieldID}'/>"/>
  <p><label>Name contains <input type="text" name="searchText"/></label> <input type="submit" value="Find"/></p>
</form>
</body>
</html>
