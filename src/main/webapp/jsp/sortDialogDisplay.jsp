<%@ page contentType="text/html;charset=UTF-8" import="com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector" %>
<html>
<head><title>Sort</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Sort the list</h1>
<%-- the sort selector that the action keeps in the session writes its own form (to the list's Navigate action) --%>
<% ((SortSelector) session.getAttribute("sortSelector")).write(out); %>
</body>
</html>
