<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Groups</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Groups</h1>
<%@ include file="/jsp/include/adminMenu.jspf" %>
<c:set var="function" value="${empty param.sel ? groupForm.groupMenuSelection : param.sel}"/>
<c:if test="${not empty function}">
<html:form action="/Group" method="post">
  <input type="hidden" name="groupMenuSelection" value="<c:out value='${function}'/>"/>
  <c:choose>
    <c:when test="${function == 'createGroup'}"><h2>New group</h2><html:hidden property="groupId"/></c:when>
    <c:otherwise>
      <p><label>Group <html:select property="groupId">
        <c:if test="${not empty groupList}"><html:optionsCollection name="groupList" value="groupId" label="combinedName"/></c:if>
      </html:select></label>
      <input type="submit" name="submitType" value="Show"/></p>
    </c:otherwise>
  </c:choose>
  <p><label>Name <html:text property="groupName"/></label></p>
  <p><label>Description <html:text property="groupDesc"/></label></p>
  <p><label>Members<br>
    <c:set var="selectName" value="userSelections"/>
    <c:set var="memberIds" value="${memberID}"/><c:set var="memberLabels" value="${memberDesc}"/>
    <c:set var="availableIds" value="${availableUserID}"/><c:set var="availableLabels" value="${availableUserDesc}"/>
    <%@ include file="/jsp/include/dualSelect.jspf" %></label></p>
  <p><input type="submit" name="submitType" value="Validate"/>
    <c:choose>
      <c:when test="${function == 'deleteGroup'}"><input type="submit" name="submitType" value="Delete"/></c:when>
      <c:otherwise><input type="submit" name="submitType" value="Save"/></c:otherwise>
    </c:choose></p>
</html:form>
</c:if>
</body>
</html>
