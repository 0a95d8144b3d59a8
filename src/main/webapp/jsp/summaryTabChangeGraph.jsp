<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<html>
<head><title>Summary</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/summaryTab.jspf" %>
</body>
</html>
