<%@ include file="/jsp/displaySARDisplayNorForm.jsp" %>
