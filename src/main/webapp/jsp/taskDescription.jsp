<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Task</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Task <c:out value="${taskName}"/></h1>
<p>Goal date: <c:out value="${goalDate}"/></p>
<form method="post" action="<c:url value='/vxi/TaskList'/>">
  <input type="hidden" name="actionType" value="1"/>
  <input type="hidden" name="taskID" value="<c:out value='${taskID}'/>"/>
  <input type="hidden" name="taskName" value="<c:out value='${taskName}'/>"/>
  <input type="hidden" name="goalDate" value="<c:out value='${goalDate}'/>"/>
  <input type="hidden" name="caseID" value="<c:out value='${param.caseID}'/>"/>
  <p><label>Description<br><textarea name="taskDesc" rows="6" cols="60"><c:out value="${taskDesc}"/></textarea></label></p>
  <p><label><input type="checkbox" name="checked" value="true"/> Done</label></p>
  <p><input type="submit" value="Save"/></p>
</form>
</body>
</html>
