<%@ include file="/jsp/groupCaseListClosedGroupCases.jsp" %>
