<%@ include file="/WEB-INF/header.jspf" %>
<h3>Index (resource RES_INDEX_PAGE, level 2)</h3>
<uaac:authorize ifAnyGranted="AUTH_MANAGE"><p>authorize: shown with AUTH_MANAGE</p></uaac:authorize>
<uaac:authorize ifAllGranted="AUTH_MANAGE,AUTH_VIEW"><p>authorize: shown with AUTH_MANAGE and AUTH_VIEW</p></uaac:authorize>
<uaac:authorize ifNotGranted="AUTH_MANAGE"><p>authorize: shown without AUTH_MANAGE</p></uaac:authorize>
<uaac:role ifAnyGranted="ADMIN"><p>role: shown to ADMIN</p></uaac:role>
<uaac:role ifAllGranted="USER"><p>role: shown to USER</p></uaac:role>
<uaac:group ifAnyGranted="DEV"><p>group: shown to group DEV</p></uaac:group>
<uaac:group ifNotGranted="DEV"><p>group: shown outside group DEV</p></uaac:group>
<uaac:resource ifAnyGranted="RES_ADMIN_PAGE"><p>resource: shown with RES_ADMIN_PAGE</p></uaac:resource>
<uaac:resource ifNotGranted="RES_ADMIN_PAGE"><p>resource: shown without RES_ADMIN_PAGE</p></uaac:resource>
