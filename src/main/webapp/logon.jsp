<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title>Log on</title></head>
<body>
<h1>Log on</h1>
<html:errors/>
<html:form action="/Auth" method="post" focus="username">
  <logic:present name="URI" scope="request"><input type="hidden" name="URI" value="<bean:write name="URI" scope="request"/>"/></logic:present>
  <logic:present name="parms" scope="request">
    <logic:iterate id="parm" name="parms" scope="request">
      <logic:notEqual name="parm" property="name" value="username"><logic:notEqual name="parm" property="name" value="password">
      <input type="hidden" name="<bean:write name="parm" property="name"/>" value="<bean:write name="parm" property="value"/>"/>
      </logic:notEqual></logic:notEqual>
    </logic:iterate>
  </logic:present>
  <p><label>User ID <html:text property="username"/></label></p>
  <p><label>Password <html:password property="password" redisplay="false"/></label></p>
  <p><html:submit value="Log on"/></p>
</html:form>
</body>
</html>
