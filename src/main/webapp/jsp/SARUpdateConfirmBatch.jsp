<%@ include file="/jsp/updateSARConfirmBatch.jsp" %>
