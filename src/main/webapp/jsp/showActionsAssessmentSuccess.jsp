<%@ include file="/jsp/showRiskAssessmentActions.jsp" %>
