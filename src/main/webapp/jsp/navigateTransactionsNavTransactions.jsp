<%@ include file="/jsp/navigateTransactions.jsp" %>
