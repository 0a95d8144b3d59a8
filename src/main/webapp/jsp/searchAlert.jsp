<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<html>
<head><title>Search</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Search</h1>
<c:set var="queryType" value="${empty param.queryType ? 'search' : param.queryType}"/>
<c:set var="level" value="${empty searchForm.level ? 'LIT' : searchForm.level}"/>
<p>Search in:
  <c:forEach var="t" items="${tablesList}">
    <c:if test="${t.searchable}">
      <a href="<c:url value='/vxi/SearchAlert'><c:param name='queryType' value='${queryType}'/><c:param name='table' value='${t.tableUiName}'/><c:param name='level' value='${level}'/></c:url>"><c:out value="${t.tableLabelDesc}"/></a>
    </c:if>
  </c:forEach>
  | <html:link action="/Query">Alert query</html:link>
</p>
<c:if test="${not empty searchForm.table}">
  <h2><c:out value="${tablesMap[searchForm.table].tableLabelDesc}"/></h2>
  <p>
    <a href="<c:url value='/vxi/SearchAlert'><c:param name='queryType' value='${queryType}'/><c:param name='table' value='${searchForm.table}'/><c:param name='level' value='${downLevel}'/></c:url>">Fewer fields</a>
    | <a href="<c:url value='/vxi/SearchAlert'><c:param name='queryType' value='${queryType}'/><c:param name='table' value='${searchForm.table}'/><c:param name='level' value='${upLevel}'/></c:url>">More fields</a>
  </p>
  <form method="post" action="<c:url value='/vxi/SearchResult'/>">
    <input type="hidden" name="newQuery" value="Y"/>
    <input type="hidden" name="queryType" value="<c:out value='${queryType}'/>"/>
    <input type="hidden" name="table" value="<c:out value='${searchForm.table}'/>"/>
    <input type="hidden" name="level" value="<c:out value='${level}'/>"/>
    <table>
      <c:forEach var="column" items="${filterColumns}" varStatus="s">
        <tr><td><c:out value="${columnsMap[column].columnLabelDesc}"/></td>
          <td><c:out value="${operatorLabels[filterOperators[s.index]]}"/></td>
          <td><input type="text" name="value${s.index}" value="<c:out value='${searchForm.values[s.index]}'/>"/></td></tr>
      </c:forEach>
    </table>
    <%-- a criterion is added by sending the filters with one more column and operator back to this page --%>
    <p><label>Add a criterion <select name="filters">
      <option value="<c:out value='${searchForm.filters}'/>"></option>
      <c:if test="${fn:length(filterColumns) < 8}">
        <c:forEach var="col" items="${columnsList}">
          <c:if test="${col.searchable}">
            <c:forEach var="op" items="${operatorLabels}">
              <option value="<c:out value='${searchForm.filters} ${col.columnUiName}${op.key}'/>"><c:out value="${col.columnLabelDesc} ${op.value}"/></option>
            </c:forEach>
          </c:if>
        </c:forEach>
      </c:if>
    </select></label>
    <button type="submit" formaction="<c:url value='/vxi/SearchAlert'/>">Add</button></p>
    <p><label>Match <select name="connector"><option value="AND">all criteria</option>
      <option value="OR"<c:if test="${searchForm.connector == 'OR'}"> selected</c:if>>any criterion</option></select></label></p>
    <p><label>Rows per page <input type="text" name="rowsPerPage" size="4" value="<c:out value='${searchForm.rowsPerPage}'/>"/></label></p>
    <p><input type="submit" value="Search"/></p>
  </form>
</c:if>
</body>
</html>
