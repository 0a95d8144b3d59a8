<%@ include file="/jsp/groupAlertListActiveGroupAlerts.jsp" %>
