<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<html>
<head><title>Filter</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Filter the alerts</h1>
<%@ include file="/jsp/include/filterForm.jspf" %>
</body>
</html>
