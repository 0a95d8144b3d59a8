<%@ page contentType="text/html;charset=UTF-8" import="java.net.URLEncoder, com.ralnoro.aml.content.AddressMapContent" %>
<html>
<head><title>Address Map</title></head>
<body>
<%@ include file="/jsp/include/header.jspf" %>
<h1>Address</h1>
<logic:present name="data" scope="request">
<p><c:out value="${requestScope.data.addr1}"/><br/><c:out value="${requestScope.data.addr2}"/><br/>
  <c:out value="${requestScope.data.city}"/> <c:out value="${requestScope.data.stateName}"/> <c:out value="${requestScope.data.postalCode}"/> <c:out value="${requestScope.data.countryCode}"/></p>
<%-- the address in the address line of the map service of sasaml.addressMap.service, each part after its prefix --%>
<%
  AddressMapContent data = (AddressMapContent) request.getAttribute("data");
  String base = (String) request.getAttribute("mapServiceBaseURL");
  if (base != null) {
    boolean plus = Boolean.TRUE.equals(request.getAttribute("spacesAsPlus"));
    String[] parts = { data.getAddr1(), data.getCity(), data.getStateCode(), data.getPostalCode(), data.getCountryCode() };
    String[] prefixes = { "", (String) request.getAttribute("cityURLPrefix"), (String) request.getAttribute("stateURLPrefix"),
        (String) request.getAttribute("zipURLPrefix"), (String) request.getAttribute("countryURLPrefix") };
    StringBuilder url = new StringBuilder(base);
    for (int i = 0; i < parts.length; i++) {
      if (parts[i] == null || parts[i].trim().length() == 0)
        continue;
      String part = URLEncoder.encode(parts[i].trim(), "UTF-8");
      url.append(prefixes[i]).append(plus ? part : part.replace("+", "%20"));
    }
    pageContext.setAttribute("mapUrl", url.toString());
  }
%>
<c:choose>
  <c:when test="${not empty mapUrl}"><p><a href="<c:out value='${mapUrl}'/>">Show on the map</a></p></c:when>
  <c:otherwise><p>No map service is set up.</p></c:otherwise>
</c:choose>
</logic:present>
<logic:notPresent name="data" scope="request"><p>No address was found.</p></logic:notPresent>
</body>
</html>
