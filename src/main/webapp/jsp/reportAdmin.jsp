<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Report administration</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Report administration</h1>
<%@ include file="/jsp/include/adminMenu.jspf" %>
<c:set var="function" value="${empty param.sel ? reportForm.reportMenuSelection : param.sel}"/>
<c:if test="${not empty function}">
<html:form action="/ReportAdmin" method="post">
  <input type="hidden" name="reportMenuSelection" value="<c:out value='${function}'/>"/>
  <p><label>Report <html:select property="reportSelection">
    <c:if test="${not empty reportList}"><html:optionsCollection name="reportList" value="name" label="linkText"/></c:if>
  </html:select></label>
  <input type="submit" name="submitType" value="Show"/></p>
  <p><label>Name <html:text property="name"/></label></p>
  <p><label>Link text <html:text property="linkText"/></label></p>
  <p><label>Description <html:text property="description" size="60"/></label></p>
  <p><label>Active <html:select property="activeYN"><html:option value="Y">Yes</html:option><html:option value="N">No</html:option></html:select></label>
    <label>In a new window <html:select property="newWindowYN"><html:option value="N">No</html:option><html:option value="Y">Yes</html:option></html:select></label></p>
  <p><label>Owner <html:text property="owner"/></label></p>
  <p><label>Output URL <html:text property="outputURL" size="60"/></label></p>
  <p><label>Help URL <html:text property="helpURL" size="60"/></label></p>
  <p><label>Tree node <html:text property="treeNode" size="4"/></label>
    <label>under <html:select property="parentTreeNode">
      <c:if test="${not empty reportList}"><html:optionsCollection name="reportList" value="treeNode" label="linkText"/></c:if>
    </html:select></label></p>
  <p><label>Input <html:text property="input"/></label>
    <label>Output directory <html:text property="outputDirectory"/></label>
    <label>Output body <html:text property="outputBody"/></label>
    <label>Output device <html:text property="outputDevice"/></label>
    <label>Code location <html:text property="sascodelocation"/></label></p>
  <c:forEach var="parm" items="${nonCommonParms}" varStatus="s">
    <p><label><c:out value="${parm.key}"/> <input type="text" name="ncp${s.index}" value="<c:out value='${parm.value}'/>"/></label></p>
  </c:forEach>
  <p><label>New parameter <html:text property="newParm"/></label> <label>its label <html:text property="newLabel"/></label></p>
  <p><input type="submit" name="submitType" value="Validate"/>
    <c:choose>
      <c:when test="${function == 'deleteReport'}"><input type="submit" name="submitType" value="Delete"/></c:when>
      <c:otherwise><input type="submit" name="submitType" value="Save"/></c:otherwise>
    </c:choose></p>
</html:form>
</c:if>
</body>
</html>
