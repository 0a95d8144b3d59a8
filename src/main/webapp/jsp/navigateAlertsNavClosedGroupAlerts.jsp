<%@ include file="/jsp/groupAlertListClosedGroupAlerts.jsp" %>
