<%@ include file="/jsp/groupAlertListSuppressedGroupAlerts.jsp" %>
