<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Case actions</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Actions on cases <c:out value="${theIds}"/></h1>
<c:url var="routeCase" value="/vxi/RouteCase"/>
<form method="post" action="${routeCase}"><p>
  <input type="hidden" name="action" value="route"/><input type="hidden" name="caseIds" value="<c:out value='${theIds}'/>"/>
  <label>Route to <%@ include file="/jsp/include/routeTo.jspf" %></label> <input type="submit" value="Route"/>
</p></form>
<form method="post" action="${routeCase}"><p>
  <input type="hidden" name="action" value="close"/><input type="hidden" name="caseIds" value="<c:out value='${theIds}'/>"/>
  <label>Close as <select name="reasonCode">
    <c:forEach var="r" items="${reasons}"><option value="<c:out value='${r.name}'/>"><c:out value="${r.value}"/></option></c:forEach>
  </select></label> <label>because <input type="text" name="reasonDesc"/></label> <input type="submit" value="Close"/>
</p></form>
<c:if test="${mailreminder == 'enable'}">
<form method="post" action="${routeCase}"><p>
  <input type="hidden" name="action" value="email"/><input type="hidden" name="caseIds" value="<c:out value='${theIds}'/>"/>
  <label>Remind me by e-mail on <select name="emailReminderDate"><%@ include file="/jsp/include/futureDates.jspf" %></select></label>
  <input type="submit" value="Set reminder"/>
</p></form>
</c:if>
</body>
</html>
