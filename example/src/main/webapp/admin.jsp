<%@ include file="/WEB-INF/header.jspf" %>
<h3>Admin (resource RES_ADMIN_PAGE, level 2: only users holding it)</h3>
