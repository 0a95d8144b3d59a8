<%@ page trimDirectiveWhitespaces="true" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %><c:set var="exportName" value="alerts"/><%@ include file="/jsp/include/alertExport.jspf" %>
