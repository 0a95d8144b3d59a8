<%@ include file="/jsp/externalParty.jsp" %>
