<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Not authorized</title></head>
<body>
<h1>Not authorized</h1>
<p>You are not authorized to use this application.</p>
</body>
</html>
