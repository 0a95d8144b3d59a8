<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Filter Risk Assessments</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Filter Risk Assessments</h1>
<%-- the dialog of AssessmentFilterDialogAction (mode display): the form bean holds the current filter; applying it posts
     the dialog again in mode filter, which hands the values on to the list (NavigateAssessments) --%>
<html:form action="/AssessmentFilterDialog" method="post">
  <input type="hidden" name="mode" value="filter"/>
  <input type="hidden" name="queryType" value="<c:out value='${param.queryType}'/>"/>
  <input type="hidden" name="assessmentStatus" value="<c:out value='${param.assessmentStatus}'/>"/>
  <table>
    <tr><td><bean:message key="RAList.RAId.txt"/></td><td><html:text property="assessmentId"/></td></tr>
    <tr><td><bean:message key="detail.alert.customerNumber.txt"/></td><td><html:text property="partyNumber"/></td></tr>
    <tr><td><bean:message key="detail.customerName.txt"/></td><td><html:text property="name"/></td></tr>
    <tr><td>Created from (short date, e.g. 1/31/25)</td><td><html:text property="startDate"/></td></tr>
    <tr><td>Created to</td><td><html:text property="endDate"/></td></tr>
    <tr><td><bean:message key="detail.proposedRiskClassification.txt"/></td><td><html:select property="proposedRC">
      <html:option value="">(any)</html:option>
      <html:optionsCollection name="riskValues" value="name" label="value"/>
    </html:select></td></tr>
    <tr><td><bean:message key="detail.currentRiskClassification.txt"/></td><td><html:select property="currentRC">
      <html:option value="">(any)</html:option>
      <html:optionsCollection name="riskValues" value="name" label="value"/>
    </html:select></td></tr>
    <tr><td><bean:message key="detail.triggeredRiskClassifications.txt"/></td><td><html:text property="triggeredRCs"/></td></tr>
    <tr><td><bean:message key="alertList.availability.txt"/></td><td>
      <c:choose>
        <c:when test="${param.queryType == 'user'}">
          <html:select property="availability">
            <html:option value="">(any)</html:option>
            <html:option value="-1"><bean:message key="filter.owned.txt"/></html:option>
            <html:option value="0"><bean:message key="filter.checkedOut.txt"/></html:option>
          </html:select>
        </c:when>
        <c:otherwise>
          <html:multibox property="availability" value="Available"/> <bean:message key="filter.available.txt"/>
          <logic:iterate id="user" name="userList">
            <html:multibox property="availability"><bean:write name="user" property="userId"/></html:multibox> <bean:write name="user" property="displayName"/>
          </logic:iterate>
        </c:otherwise>
      </c:choose>
    </td></tr>
  </table>
  <p><html:submit value="Apply"/></p>
</html:form>
<p><a href="<c:url value='/vxi/AssessmentFilterDialog'><c:param name='mode' value='clear'/><c:param name='clear' value='true'/><c:param name='queryType' value='${param.queryType}'/><c:param name='assessmentStatus' value='${param.assessmentStatus}'/></c:url>"><bean:message key="clear.txt"/></a></p>
</body>
</html>
