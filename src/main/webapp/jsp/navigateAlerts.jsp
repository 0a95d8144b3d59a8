<%@ include file="/jsp/alertListUser.jsp" %>
