<%@ include file="/jsp/caseListUser.jsp" %>
