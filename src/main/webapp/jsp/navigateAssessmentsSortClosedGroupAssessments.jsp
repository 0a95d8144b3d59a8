<%@ include file="/jsp/groupRiskAssessmentListClosedGroupRA.jsp" %>
