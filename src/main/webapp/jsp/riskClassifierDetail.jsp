<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Risk Classifier</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<%@ include file="/jsp/include/complianceMenu.jspf" %>
<h1>Risk Classifier</h1>
<%-- RiskClassifierDetailAction: the classifier RCId (classifierC) --%>
<logic:present name="classifierC">
<table border="1">
  <tr><th>Name</th><td><bean:write name="classifierC" property="classifierName"/></td></tr>
  <tr><th>Short description</th><td><bean:write name="classifierC" property="classifierShortDesc"/></td></tr>
  <tr><th>Description</th><td><bean:write name="classifierC" property="classifierDesc"/></td></tr>
  <tr><th>Type</th><td><bean:write name="classifierC" property="type"/></td></tr>
  <tr><th>Source table</th><td><bean:write name="classifierC" property="source_table"/></td></tr>
  <tr><th>Source column</th><td><bean:write name="classifierC" property="source_column"/></td></tr>
  <tr><th>Risk classifier value column</th><td><bean:write name="classifierC" property="rc_fact_column"/></td></tr>
  <tr><th>Operator</th><td><bean:write name="classifierC" property="operator_desc"/></td></tr>
  <tr><th>Threshold</th><td><bean:write name="classifierC" property="threshold"/></td></tr>
  <tr><th>Indicator value</th><td><bean:write name="classifierC" property="indicator_value"/></td></tr>
  <tr><th>List</th><td><bean:write name="classifierC" property="listName"/> <bean:write name="classifierC" property="listCategoryName"/></td></tr>
  <tr><th>Weight</th><td><bean:write name="classifierC" property="weight"/></td></tr>
  <tr><th>Active</th><td><bean:write name="classifierC" property="active"/></td></tr>
  <tr><th>Current</th><td><bean:write name="classifierC" property="current_ind"/></td></tr>
  <tr><th>Created</th><td><bean:write name="classifierC" property="create_date" format="yyyy-MM-dd"/></td></tr>
</table>
</logic:present>
<logic:notPresent name="classifierC"><p>No risk classifier was chosen.</p></logic:notPresent>
</body>
</html>
