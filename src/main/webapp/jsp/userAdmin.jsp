<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Users</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Users</h1>
<%@ include file="/jsp/include/adminMenu.jspf" %>
<c:set var="function" value="${empty param.sel ? userForm.userMenuSelection : param.sel}"/>
<c:if test="${not empty function}">
<html:form action="/UserAdmin" method="post">
  <input type="hidden" name="userMenuSelection" value="<c:out value='${function}'/>"/>
  <c:choose>
    <c:when test="${function == 'createUser'}"><h2>New user</h2><html:hidden property="userId"/></c:when>
    <c:otherwise>
      <p><label>User <html:select property="userId">
        <c:if test="${not empty userList}"><html:optionsCollection name="userList" value="userId" label="combinedName"/></c:if>
      </html:select></label>
      <input type="submit" name="submitType" value="Show"/></p>
    </c:otherwise>
  </c:choose>
  <p><label>User ID <html:text property="userLongId"/></label></p>
  <p><label>Name <html:text property="displayName"/></label></p>
  <p><label>E-mail address <html:text property="emailAddress"/></label></p>
  <p><label>Manager <html:select property="managerId">
    <c:if test="${not empty managerList}"><html:optionsCollection name="managerList" value="userId" label="displayName"/></c:if>
  </html:select></label></p>
  <p><label>Groups<br>
    <c:set var="selectName" value="groupSelections"/>
    <c:set var="memberIds" value="${memberOfGroupsID}"/><c:set var="memberLabels" value="${memberOfGroupsDesc}"/>
    <c:set var="availableIds" value="${availableGroupsID}"/><c:set var="availableLabels" value="${availableGroupsDesc}"/>
    <%@ include file="/jsp/include/dualSelect.jspf" %></label></p>
  <p><label>Privileges<br>
    <c:set var="selectName" value="privilegeSelections"/>
    <c:set var="memberIds" value="${memberPrivilegesValue}"/><c:set var="memberLabels" value="${memberPrivilegesLabel}"/>
    <c:set var="availableIds" value="${availablePrivilegesValue}"/><c:set var="availableLabels" value="${availablePrivilegesLabel}"/>
    <%@ include file="/jsp/include/dualSelect.jspf" %></label></p>
  <p><input type="submit" name="submitType" value="Validate"/>
    <c:choose>
      <c:when test="${function == 'deleteUser'}"><input type="submit" name="submitType" value="Delete"/></c:when>
      <c:otherwise><input type="submit" name="submitType" value="Save"/></c:otherwise>
    </c:choose></p>
</html:form>
</c:if>
</body>
</html>
