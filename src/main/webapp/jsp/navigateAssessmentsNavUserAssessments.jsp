<%@ include file="/jsp/RAUser.jsp" %>
