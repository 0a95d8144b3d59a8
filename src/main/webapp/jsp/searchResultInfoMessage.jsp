<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Search</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Search</h1>
<%-- the search's explanation (a value too long for its field, a query that took too long) --%>
<p><c:out value="${requestScope['org.apache.struts.action.EXCEPTION'].message}"/></p>
<p><a href="<c:url value='/vxi/SearchAlert'><c:param name='queryType' value='${param.queryType}'/><c:param name='table' value='${param.table}'/><c:param name='level' value='${param.level}'/></c:url>">Back to the search</a></p>
</body>
</html>
