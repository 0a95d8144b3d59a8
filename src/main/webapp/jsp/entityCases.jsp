<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Cases of the Entity</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/entityHeading.jspf" %>
<h1>Cases of <c:out value="${linkName}"/> <c:out value="${linkNumber}"/></h1>
<c:set var="caseRows" value="${entityCases}"/>
<%@ include file="/jsp/include/caseRows.jspf" %>
</body>
</html>
