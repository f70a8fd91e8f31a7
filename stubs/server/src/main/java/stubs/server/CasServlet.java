/*
 * Keeps issued service tickets and current logins in two concurrent maps: login fills both,
 * serviceValidate consumes a ticket once and checks its service, and logout drops the login named
 * by the CASTGC cookie.
 */
package stubs.server;

import com.iflytek.uaac.client.service.UserService;
import com.iflytek.uaac.common.domain.UserInfo;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Stand-in for the CAS server (sign-in is not rebuilt): a login form that takes a login name and
 * redirects to the service with a one-time ticket, serviceValidate in the CAS 2.0 XML form with
 * the UserId and UserType attributes (one element a line, as the CAS client reads them) taken from
 * the user's rows through the project's own UserService, logout, and v1/onlineUserCount, the number of current logins.
 */
public class CasServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final String TGC = "CASTGC";

	private final UserService userService;
	/** ticket -> {login name, service} */
	private final Map<String, String[]> tickets = new ConcurrentHashMap<String, String[]>();
	/** ticket-granting cookie -> login name: the current logins */
	private final Map<String, String> logins = new ConcurrentHashMap<String, String>();

	public CasServlet(UserService userService) {
		this.userService = userService;
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String path = StringUtils.defaultString(req.getPathInfo());
		String service = req.getParameter("service");
		if ("/login".equals(path)) {
			String loginName = req.getParameter("username");
			// Any login name that UserService finds signs in on POST without a password check,
			// unlike a CAS server, which verifies credentials before it sets the ticket-granting
			// cookie.
			UserInfo user = "POST".equals(req.getMethod()) ? userService.getUserInfoByUserLoginName(loginName) : null;
			if (user == null) {
				form(resp, service, loginName);
				return;
			}
			String tgc = UUID.randomUUID().toString();
			logins.put(tgc, loginName);
			Cookie cookie = new Cookie(TGC, tgc);
			cookie.setPath(req.getContextPath());
			resp.addCookie(cookie);
			if (StringUtils.isBlank(service)) {
				text(resp, "text/html", "<p>Logged in as " + StringEscapeUtils.escapeHtml(loginName) + "</p>");
				return;
			}
			String ticket = "ST-" + UUID.randomUUID().toString().replace("-", "");
			tickets.put(ticket, new String[] { loginName, service });
			resp.sendRedirect(service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
		} else if ("/serviceValidate".equals(path) || "/proxyValidate".equals(path)) {
			// proxyValidate is answered exactly like serviceValidate, with no proxy tickets,
			// pgtUrl callback or proxy list, unlike CAS.
			String ticket = StringUtils.defaultString(req.getParameter("ticket"));
			String[] issued = tickets.remove(ticket);
			if (issued == null || !withoutSessionId(issued[1]).equals(withoutSessionId(service))) {
				text(resp, "text/xml", "<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'><cas:authenticationFailure code='"
						+ (issued == null ? "INVALID_TICKET" : "INVALID_SERVICE") + "'>ticket " + StringEscapeUtils.escapeXml(ticket)
						+ " not recognized</cas:authenticationFailure></cas:serviceResponse>");
				return;
			}
			UserInfo user = userService.getUserInfoByUserLoginName(issued[0]);
			Object userType = user.getUserDetailMap() == null ? null : user.getUserDetailMap().get("USER_TYPE");
			text(resp, "text/xml", "<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'><cas:authenticationSuccess><cas:user>"
					+ StringEscapeUtils.escapeXml(issued[0]) + "</cas:user>\n<cas:attributes>\n<cas:UserId>"
					+ StringEscapeUtils.escapeXml(user.getUser().getId()) + "</cas:UserId>\n"
					+ (userType == null ? "" : "<cas:UserType>" + StringEscapeUtils.escapeXml(userType.toString()) + "</cas:UserType>\n")
					+ "</cas:attributes></cas:authenticationSuccess></cas:serviceResponse>");
		} else if ("/logout".equals(path)) {
			if (req.getCookies() != null) {
				for (Cookie cookie : req.getCookies()) {
					if (TGC.equals(cookie.getName())) {
						logins.remove(cookie.getValue());
					}
				}
			}
			if (StringUtils.isNotBlank(service)) {
				resp.sendRedirect(service);
			} else {
				text(resp, "text/html", "<p>Logged out</p>");
			}
		} else if ("/v1/onlineUserCount".equals(path)) {
			text(resp, "text/plain", String.valueOf(logins.size()));
		} else {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	/** Services are compared without the ";jsessionid=" a container may add when it encodes the URL. */
	private static String withoutSessionId(String service) {
		return service == null ? null : service.replaceAll("(?i);jsessionid=[^?#]*", "");
	}

	private void form(HttpServletResponse resp, String service, String loginName) throws IOException {
		text(resp, "text/html", "<html><body><h3>CAS stand-in</h3>"
				+ (loginName == null ? "" : "<p>Unknown login name</p>")
				+ "<form method='post' action='login" + (service == null ? "" : "?service=" + URLEncoder.encode(service, "UTF-8")) + "'>"
				+ "Login name: <input name='username'/> <input type='submit' value='Log in'/></form></body></html>");
	}

	private static void text(HttpServletResponse resp, String type, String body) throws IOException {
		resp.setContentType(type + ";charset=UTF-8");
		resp.getWriter().write(body);
	}
}
