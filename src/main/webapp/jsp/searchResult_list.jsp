<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/aml.tld" prefix="aml" %>
<html>
<head><title>Search results</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Search results</h1>
<p>
  <c:forEach var="q" items="${queryText}">
    <c:out value="${q.column}"/> <c:out value="${q.operator}"/> <c:out value="${q.value}"/> <c:out value="${q.connector}"/>
  </c:forEach>
</p>
<p><c:out value="${resultCount}"/> found.</p>
<form method="post" action="<c:url value='/vxi/SearchResult'/>">
  <%@ include file="/jsp/include/carryParams.jspf" %>
  <%@ include file="/jsp/include/pager.jspf" %>
  <table border="1">
    <tr>
      <c:forEach var="col" items="${columnsList}">
        <c:if test="${col.displayable}"><th><button type="submit" name="sortBy" value="<c:out value='${col.columnUiName}'/>"><c:out value="${col.columnLabelDesc}"/></button></th></c:if>
      </c:forEach>
    </tr>
    <%-- each cell by the application's result formatter: values by their format, links to the row's detail --%>
    <c:forEach var="row" items="${queryResults}" varStatus="r">
      <tr>
        <c:forEach var="col" items="${columnsList}">
          <c:if test="${col.displayable}">
            <aml:formatResult><aml:param name="columnUiName" value="${col.columnUiName}"/><aml:param name="frcolor" value="black"/>
              <aml:param name="rowNum" value="${r.index}"/><aml:param name="colspan" value="1"/></aml:formatResult>
          </c:if>
        </c:forEach>
      </tr>
    </c:forEach>
  </table>
  <p><button type="submit" name="exptflag" value="true">Export</button></p>
</form>
<p><a href="<c:url value='/vxi/SearchAlert'><c:param name='queryType' value='${param.queryType}'/><c:param name='table' value='${param.table}'/><c:param name='level' value='${param.level}'/></c:url>">New search</a></p>
</body>
</html>
