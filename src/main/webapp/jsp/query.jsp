<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Query</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Alert query</h1>
<form method="post" action="<c:url value='/vxi/QueryResult'/>">
  <input type="hidden" name="newQuery" value="Y"/>
  <p><label>Alerts of <select name="queryType">
    <option value="all">all alert subjects</option><option value="customer">a customer</option>
    <option value="account">an account</option><option value="user">a user</option><option value="group">a group</option>
  </select></label></p>
  <p><label>Subjects <select name="entityLevels"><option value="">all</option><option value="'PTY'">customers</option>
    <option value="'ACC'">accounts</option><option value="'HHD'">households</option></select></label></p>
  <p><label>Customer number <input type="text" name="custNum"/></label> <label>name <input type="text" name="custName"/></label></p>
  <p><label>Account number <input type="text" name="acctNum"/></label> <label>name <input type="text" name="acctName"/></label></p>
  <p>Primary owner <label>last name <input type="text" name="primaryLastName"/></label>
    <label>first <input type="text" name="primaryFirstName"/></label> <label>middle <input type="text" name="primaryMiddleName"/></label></p>
  <p>Secondary owner <label>last name <input type="text" name="secondaryLastName"/></label>
    <label>first <input type="text" name="secondaryFirstName"/></label> <label>middle <input type="text" name="secondaryMiddleName"/></label></p>
  <p><label>User ID <input type="text" name="userLongId"/></label> <label>Group <input type="text" name="groupName"/></label></p>
  <p><label>Category <select name="type"><option value=""></option>
    <c:forEach var="t" items="${types}"><option value="<c:out value='${t.value}'/>"><c:out value="${t.name}"/></option></c:forEach></select></label></p>
  <p><label>Status <select name="status"><option value=""></option>
    <c:forEach var="s" items="${status}"><option value="<c:out value='${s.value}'/>"><c:out value="${s.name}"/></option></c:forEach></select></label></p>
  <p><label>Score from <input type="text" name="riskLow" size="4" value="0"/></label> <label>to <input type="text" name="riskHigh" size="4" value="0"/></label> (0: any)</p>
  <p><label>Created from <input type="text" name="startDate"/></label> <label>to <input type="text" name="endDate"/></label> (YYYY-MM-DD)</p>
  <p><input type="submit" value="Search"/></p>
</form>
</body>
</html>
