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
<%-- the message keys that an action names in the request attributes msgHeader and msgDetail --%>
<logic:present name="msgHeader" scope="request"><p><bean:message name="msgHeader" scope="request"/></p></logic:present>
<logic:present name="msgDetail" scope="request"><p><bean:message name="msgDetail" scope="request"/></p></logic:present>
<%-- the values that an action refused (e.g. list entries that are no party or account number), shown once --%>
<logic:present name="failures" scope="session">
  <p>Not done for: <bean:write name="failures" scope="session"/></p>
  <% session.removeAttribute("failures"); %>
</logic:present>
<logic:present name="sasamlProfile" scope="session">
  <p><html:link action="/AlertListUser">Alerts</html:link> | <html:link action="/Logoff">Log off</html:link></p>
</logic:present>
<logic:notPresent name="sasamlProfile" scope="session">
  <p><html:link action="/AlertListUser">Log on</html:link></p>
</logic:notPresent>
</body>
</html>
