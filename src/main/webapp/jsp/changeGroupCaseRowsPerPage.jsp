<%-- ChangeGroupRowsAction has set the new number of rows per page: the group list (caseStatus of the list's form) shows
     its rows again --%>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:redirect url="/vxi/GroupCaseList"><c:param name="caseStatus" value="${empty param.caseStatus ? 'ACT' : param.caseStatus}"/></c:redirect>
