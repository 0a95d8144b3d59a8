<%@ page contentType="text/html;charset=UTF-8" import="com.ralnoro.aml.content.TaskListContent" %>
<html>
<head><title>Tasks</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Tasks</h1>
<c:choose>
<c:when test="${actionType == 0 && not empty data}">
  <%-- the content's case fields are public fields without getters --%>
  <% TaskListContent data = (TaskListContent) request.getAttribute("data");
     pageContext.setAttribute("caseID", data.caseID);
     pageContext.setAttribute("entityName", data.entityName);
     pageContext.setAttribute("entityNumber", data.entityNumber);
     pageContext.setAttribute("createDate", data.createDate); %>
  <p>Case <c:out value="${caseID}"/>: <c:out value="${entityNumber}"/> <c:out value="${entityName}"/>
    (created <c:out value="${createDate}"/>)</p>
  <c:forEach var="task" items="${data.tasks}">
    <form method="post" action="<c:url value='/vxi/TaskList'/>"><p>
      <input type="hidden" name="actionType" value="1"/>
      <input type="hidden" name="caseID" value="<c:out value='${caseID}'/>"/>
      <input type="hidden" name="taskID" value="<c:out value='${task.taskID}'/>"/>
      <label><input type="checkbox" name="checked" value="true"<c:if test="${task.checked}"> checked</c:if>/> Done</label>
      <label>Task <input type="text" name="taskName" value="<c:out value='${task.taskName}'/>"/></label>
      <label>Description <input type="text" name="taskDesc" value="<c:out value='${task.taskDesc}'/>"/></label>
      <fmt:formatDate var="goal" value="${task.goalDate}" type="date" dateStyle="short"/>
      <label>Goal date <input type="text" name="goalDate" value="<c:out value='${goal}'/>"/></label>
      <input type="submit" value="Save"/>
      <a href="<c:url value='/vxi/TaskDescription'><c:param name='taskID' value='${task.taskID}'/><c:param name='taskName' value='${task.taskName}'/><c:param name='taskDesc' value='${task.taskDesc}'/><c:param name='goalDate' value='${goal}'/><c:param name='caseID' value='${caseID}'/></c:url>">Description</a>
    </p></form>
    <form method="post" action="<c:url value='/vxi/TaskList'/>"><p>
      <input type="hidden" name="actionType" value="3"/>
      <input type="hidden" name="caseID" value="<c:out value='${caseID}'/>"/>
      <input type="hidden" name="taskID" value="<c:out value='${task.taskID}'/>"/>
      <input type="submit" value="Delete <c:out value='${task.taskName}'/>"/>
    </p></form>
  </c:forEach>
  <h2>New task</h2>
  <form method="post" action="<c:url value='/vxi/TaskList'/>">
    <input type="hidden" name="actionType" value="2"/>
    <input type="hidden" name="caseID" value="<c:out value='${caseID}'/>"/>
    <p><label>Task <input type="text" name="taskName"/></label></p>
    <p><label>Description <input type="text" name="taskDesc"/></label></p>
    <p><label>Goal date <input type="text" name="goalDate"/></label></p>
    <p><label><input type="checkbox" name="checked" value="true"/> Done</label></p>
    <p><input type="submit" value="Add"/></p>
  </form>
</c:when>
<c:when test="${actionType == 4}">
  <p>Calendars: <c:out value="${numCalendars}"/>, starting with <c:out value="${startingID}"/>.</p>
</c:when>
<c:otherwise>
  <p>The task list is changed.</p>
</c:otherwise>
</c:choose>
<c:if test="${not empty param.caseID}">
  <p><a href="<c:url value='/vxi/TaskList'><c:param name='actionType' value='0'/><c:param name='caseID' value='${param.caseID}'/></c:url>">Tasks of case <c:out value="${param.caseID}"/></a></p>
</c:if>
</body>
</html>
