<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Branch</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Branch</h1>
<p>No branch was chosen.</p>
<form method="get" action="<c:url value='/vxi/BranchDetail'/>">
  <p><label>Branch number <input type="text" name="branchNum"/></label> <input type="submit" value="Show"/></p>
</form>
</body>
</html>
