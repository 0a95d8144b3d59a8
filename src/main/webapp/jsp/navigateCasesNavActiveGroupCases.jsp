<%@ include file="/jsp/groupCaseListActiveGroupCases.jsp" %>
