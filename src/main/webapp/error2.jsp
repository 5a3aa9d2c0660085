<%@ page contentType="text/html; charset=UTF-8" import="cn.com.talvevo.assp.css.exception.CSSException" %>
<%
	CSSException e = (CSSException) request.getAttribute("cssexception");
	response.setStatus(HttpServletResponse.SC_FORBIDDEN);
%>
<html>
<head><title>Error</title></head>
<body>
<p>Error <%= e == null ? "" : e.getErrCode() %>: <%= e == null ? "" : e.getErrDesc() %></p>
</body>
</html>
