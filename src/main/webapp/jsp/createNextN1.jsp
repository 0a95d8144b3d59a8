<%@ include file="/jsp/createNextA1.jsp" %>
