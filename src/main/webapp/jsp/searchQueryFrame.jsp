<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Find a party</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<c:choose>
  <c:when test="${param.queryType == 0}">
    <h1>Names containing "<c:out value="${param.searchText}"/>"</h1>
    <ul>
      <c:forEach var="row" items="${data.valuesArray}">
        <li><a href="<c:url value='/vxi/SearchQueryFrame'><c:param name='queryType' value='1'/><c:param name='entityType' value='${param.entityType}'/><c:param name='searchText' value='${row[0]}'/><c:param name='searchFrameObjectName' value='${searchFrameObjectName}'/></c:url>"><c:out value="${row[0]}"/></a></li>
      </c:forEach>
    </ul>
    <c:if test="${empty data.valuesArray}"><p>No names found.</p></c:if>
  </c:when>
  <c:otherwise>
    <h1><c:out value="${param.searchText}"/></h1>
    <c:set var="numberName" value="${param.entityType == 0 ? 'acctNum' : (param.entityType == 1 ? 'custNum' : 'hhNum')}"/>
    <table border="1">
      <c:forEach var="row" items="${data.displayArray}" varStatus="s">
        <tr><c:forEach var="cell" items="${row}"><td><c:out value="${cell}"/></td></c:forEach>
          <td><a href="<c:url value='/vxi/EntityDetail'><c:param name='${numberName}' value='${data.valuesArray[s.index][1]}'/></c:url>"><c:out value="${data.valuesArray[s.index][1]}"/></a></td></tr>
      </c:forEach>
    </table>
    <c:if test="${empty data.displayArray}"><p>No numbers found.</p></c:if>
  </c:otherwise>
</c:choose>
<p><a href="<c:url value='/vxi/SearchQueryWindow'><c:param name='searchType' value='${param.entityType}'/></c:url>">Find another name</a></p>
</body>
</html>
