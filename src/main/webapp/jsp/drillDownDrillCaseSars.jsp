<%@ include file="/jsp/drillDownDrillSars.jsp" %>
