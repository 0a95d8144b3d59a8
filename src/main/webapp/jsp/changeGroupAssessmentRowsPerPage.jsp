<%-- ChangeGroupRowsAction has set the new number of rows per page: the group list (assessmentStatus of the list's form)
     shows its rows again --%>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:redirect url="/vxi/GroupRiskAssessmentList"><c:param name="assessmentStatus" value="${empty param.assessmentStatus ? 'ACT' : param.assessmentStatus}"/></c:redirect>
