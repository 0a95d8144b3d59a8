<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Alert Actions</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Alert actions</h1>
<logic:messagesNotPresent>
  <p>Done (<c:out value="${param.action}"/>): alerts <c:out value="${param.alertIds}"/>.</p>
</logic:messagesNotPresent>
<logic:messagesPresent>
  <%-- the form sent back (a document without its file): attach the document again --%>
  <html:form action="/RouteAlert" method="post" enctype="multipart/form-data">
    <input type="hidden" name="action" value="documents"/>
    <input type="hidden" name="alertIds" value="<c:out value='${param.alertIds}'/>"/>
    <p><label>File <input type="file" name="uploadFile"/></label></p>
    <p><label>Description <input type="text" name="description" size="60" value="<c:out value='${param.description}'/>"/></label></p>
    <p><html:submit value="Attach"/></p>
  </html:form>
</logic:messagesPresent>
<%@ include file="/jsp/include/backLinks.jspf" %>
</body>
</html>
