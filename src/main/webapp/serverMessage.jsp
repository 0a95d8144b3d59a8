<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title>Message</title></head>
<body>
<h1>Message</h1>
<html:messages id="message" message="true"><p><bean:write name="message"/></p></html:messages>
<html:errors/>
<logic:present name="sasamlProfile" scope="session">
  <p><html:link action="/AlertListUser">Alerts</html:link> | <html:link action="/Logoff">Log off</html:link></p>
</logic:present>
<logic:notPresent name="sasamlProfile" scope="session">
  <p><html:link action="/AlertListUser">Log on</html:link></p>
</logic:notPresent>
</body>
</html>
