<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alert actions</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Actions on alerts <c:out value="${theIds}"/></h1>
<c:url var="routeAlert" value="/vxi/RouteAlert"/>
<form method="post" action="${routeAlert}"><p>
  <input type="hidden" name="action" value="route"/><input type="hidden" name="alertIds" value="<c:out value='${theIds}'/>"/>
  <label>Route to <select name="userSelection"><%@ include file="/jsp/include/routeTo.jspf" %></select></label> <input type="submit" value="Route"/>
</p></form>
<form method="post" action="${routeAlert}"><p>
  <input type="hidden" name="action" value="suppress"/><input type="hidden" name="alertIds" value="<c:out value='${theIds}'/>"/>
  Suppress <label><input type="radio" name="suppressionRadio" value="suppUntil" checked/> until
    <select name="suppressUntilDate"><%@ include file="/jsp/include/futureDates.jspf" %></select></label>
  <label><input type="radio" name="suppressionRadio" value="indefinitely"/> indefinitely</label>
  <label>because <input type="text" name="text"/></label> <input type="submit" value="Suppress"/>
</p></form>
<form method="post" action="${routeAlert}"><p>
  <input type="hidden" name="action" value="close"/><input type="hidden" name="alertIds" value="<c:out value='${theIds}'/>"/>
  <label>Close as <select name="reasonDesc">
    <c:forEach var="r" items="${reasons}"><option value="<c:out value='${r.value}'/>"><c:out value="${r.value}"/></option></c:forEach>
  </select></label> <input type="submit" value="Close"/>
</p></form>
<form method="post" action="${routeAlert}"><p>
  <input type="hidden" name="action" value="comment"/><input type="hidden" name="alertIds" value="<c:out value='${theIds}'/>"/>
  <label>Comment <input type="text" name="text2" size="60"/></label> <input type="submit" value="Add comment"/>
</p></form>
<form method="post" action="${routeAlert}" enctype="multipart/form-data"><p>
  <input type="hidden" name="action" value="documents"/><input type="hidden" name="alertIds" value="<c:out value='${theIds}'/>"/>
  <label>Document <input type="file" name="uploadFile"/></label> <label>Description <input type="text" name="description"/></label>
  <input type="submit" value="Attach"/>
</p></form>
<c:if test="${mailreminder == 'enable'}">
<form method="post" action="${routeAlert}"><p>
  <input type="hidden" name="action" value="email"/><input type="hidden" name="alertIds" value="<c:out value='${theIds}'/>"/>
  <label>Remind me by e-mail on <select name="emailReminderDate"><%@ include file="/jsp/include/futureDates.jspf" %></select></label>
  <input type="submit" value="Set reminder"/>
</p></form>
</c:if>
</body>
</html>
