<%@ include file="/jsp/groupRiskAssessmentListActiveGroupRA.jsp" %>
