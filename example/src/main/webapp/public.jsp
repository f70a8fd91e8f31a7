<%@ include file="/WEB-INF/header.jspf" %>
<h3>Public (resource RES_PUBLIC_PAGE, level 1: any logged-in user)</h3>
