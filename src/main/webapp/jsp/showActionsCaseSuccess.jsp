<%@ include file="/jsp/showCaseActions.jsp" %>
