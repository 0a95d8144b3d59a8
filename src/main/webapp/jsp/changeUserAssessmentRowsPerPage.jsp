<%-- ChangeUserRowsAction has set the new number of rows per page: the list shows its rows again --%>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:redirect url="/vxi/RAUser"/>
