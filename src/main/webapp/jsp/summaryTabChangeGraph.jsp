<%@ include file="/jsp/summaryTab.jsp" %>
