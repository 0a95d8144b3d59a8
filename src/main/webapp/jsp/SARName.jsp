<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Names of a suspicious activity report</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Names of report <c:out value="${SARNameForm.sarId}"/></h1>
<table border="1">
  <tr><th>Name</th><th>Last name</th><th>First name</th><th>SSN or EIN</th><th>Date of birth</th><th>Address</th><th>City</th><th>Country</th><th></th></tr>
  <c:forEach var="row" items="${namesArray}">
  <tr>
    <td><c:out value="${row.nameSequence}"/></td>
    <td><c:out value="${row.lastName}"/></td>
    <td><c:out value="${row.firstName}"/></td>
    <td><c:out value="${row.ssnEin}"/></td>
    <td><c:out value="${row.dob}"/></td>
    <td><c:out value="${row.address}"/></td>
    <td><c:out value="${row.city}"/></td>
    <td><c:out value="${row.country}"/></td>
    <td><a href="<c:url value='/vxi/SARName'><c:param name='sarId' value='${row.sarId}'/><c:param name='nameSequence' value='${row.nameSequence}'/><c:if test='${not empty caseId}'><c:param name='caseId' value='${caseId}'/></c:if></c:url>">Edit</a>
      <a href="<c:url value='/vxi/SARName'><c:param name='sarId' value='${row.sarId}'/><c:param name='nameSequence' value='${row.nameSequence}'/><c:param name='todo' value='delete'/><c:if test='${not empty caseId}'><c:param name='caseId' value='${caseId}'/></c:if></c:url>">Delete</a></td>
  </tr>
  </c:forEach>
</table>
<p><a href="<c:url value='/vxi/SARName'><c:param name='sarId' value='${SARNameForm.sarId}'/><c:param name='todo' value='new'/><c:if test='${not empty caseId}'><c:param name='caseId' value='${caseId}'/></c:if></c:url>">Add a name</a>
 | <a href="<c:url value='/vxi/SARDisplay'><c:param name='sarId' value='${SARNameForm.sarId}'/><c:if test='${not empty caseId}'><c:param name='caseId' value='${caseId}'/></c:if></c:url>">Back to report <c:out value="${SARNameForm.sarId}"/></a></p>
</body>
</html>
