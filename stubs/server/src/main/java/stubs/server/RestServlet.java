/*
 * Splits the path after /rest/ at "/" before URL-decoding each segment, so an encoded "/" stays
 * inside one argument. token/getToken/{appCode}/{sign} needs no token and answers with a new
 * random token kept in an in-memory set, or with SysCode.QMCODE_WX for a wrong sign or QMCODE_GQ
 * for an expired one; any other call needs a token parameter from that set, else 403. The GET or
 * POST table, chosen by request method, picks the route. A Boolean result is wrapped in a
 * ResultDto, a String goes as plain text, anything else as Gson JSON; a service exception gives
 * 500 and no match 404.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.iflytek.uaac.client.constant.SysCode;
import com.iflytek.uaac.client.util.CipherUtil;
import com.iflytek.uaac.client.util.dto.ResultDto;
import com.iflytek.uaac.common.domain.Organization;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserDetail;
import com.iflytek.uaac.service.support.service.impl.*;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the central UAAC REST service: issues tokens for signed apps and answers every path
 * the 004_rest and 003_db clients call with the 006_support service method of the same purpose,
 * Gson-encoded the way the client parses it. The path-to-method table is {@link #routes()}; "*"
 * stands for one URL-encoded argument.
 */
public class RestServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** One route: the path arguments and the request (for form fields) to the service's answer. */
	interface Call {
		Object call(String[] a, HttpServletRequest r) throws Exception;
	}

	private final Gson gson = new GsonBuilder().create();
	private final Map<String, Call> get = new LinkedHashMap<String, Call>();
	private final Map<String, Call> post = new LinkedHashMap<String, Call>();
	private final Set<String> tokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private final Properties authCodes;
	private final UserServiceImpl user;
	private final ValidateServiceImpl validate;
	private final OrgServiceImpl org;
	private final RoleServiceImpl role;
	private final AuthorityServiceImpl authority;
	private final ResourceServiceImpl resource;
	private final ImageServiceImpl image;
	private final AppServiceImpl app;
	private final AppOrgServiceImpl appOrg;
	private final AppUserServiceImpl appUser;

	public RestServlet(Properties authCodes, UserServiceImpl user, ValidateServiceImpl validate, OrgServiceImpl org,
			RoleServiceImpl role, AuthorityServiceImpl authority, ResourceServiceImpl resource, ImageServiceImpl image,
			AppServiceImpl app, AppOrgServiceImpl appOrg, AppUserServiceImpl appUser) {
		this.authCodes = authCodes;
		this.user = user;
		this.validate = validate;
		this.org = org;
		this.role = role;
		this.authority = authority;
		this.resource = resource;
		this.image = image;
		this.app = app;
		this.appOrg = appOrg;
		this.appUser = appUser;
		routes();
	}

	private void routes() {
		get.put("user/getUserByUserId/*", (a, r) -> user.getUserByUserId(a[0]));
		get.put("user/getUserByUserLoginName/*", (a, r) -> user.getUserByUserLoginName(a[0]));
		get.put("user/getUserByIdCard/*", (a, r) -> user.getUserByIdCard(a[0]));
		get.put("user/getUserInfoByUserId/*", (a, r) -> user.getUserInfoByUserId(a[0]));
		get.put("user/getUserInfoByUserId/*/*", (a, r) -> user.getUserInfoByUserId(a[0], a[1]));
		get.put("user/getUserInfoByIdCard/*", (a, r) -> user.getUserInfoByIdCard(a[0]));
		get.put("user/getUserInfoByIdCardUserType/*/*", (a, r) -> user.getUserInfoByIdCard(a[0], a[1]));
		get.put("user/getUserInfoByUserLoginName/*", (a, r) -> user.getUserInfoByUserLoginName(a[0]));
		get.put("user/getUserInfoByUserLoginNameUserType/*/*", (a, r) -> user.getUserInfoByUserLoginName(a[0], a[1]));
		get.put("user/getUserInfoByMultiple/*/*", (a, r) -> user.getUserInfoByMultiple(a[0], a[1]));
		get.put("user/getUserInfoByMobilePhone/*", (a, r) -> user.getUserInfoByMobilePhone(a[0]));
		get.put("user/getLegalUserInfoByOrgCode/*/*", (a, r) -> user.getLegalUserInfoByOrgCode(a[0], a[1]));
		// the center keeps one unit code per legal user (ORG_CODE), whichever register it comes from
		get.put("user/getLegalUserInfoByAicCode/*/*", (a, r) -> user.getLegalUserInfoByOrgCode(a[0], a[1]));
		get.put("user/getLegalUserInfoByTaxCode/*/*", (a, r) -> user.getLegalUserInfoByOrgCode(a[0], a[1]));
		get.put("user/getLegalUserInfoByUscCode/*/*", (a, r) -> user.getLegalUserInfoByOrgCode(a[0], a[1]));
		get.put("user/getUserList", (a, r) -> user.getUserList());
		get.put("user/getUserListByOrgCode/*", (a, r) -> user.getUserListByOrgCode(a[0]));
		get.put("user/getUserListByOrgId/*", (a, r) -> user.getUserListByOrgId(a[0]));
		get.put("user/getUserListByRoleCode/*", (a, r) -> user.getUserListByRoleCode(a[0]));
		get.put("user/getUserListByRoleId/*", (a, r) -> user.getUserListByRoleId(a[0]));
		get.put("user/getUserListByOrgCodeAndRoleCode/*/*", (a, r) -> user.getUserListByOrgCodeAndRoleCode(a[0], a[1].split(",")));
		get.put("user/getUserListByGroupCodeAndRoleCode/*/*", (a, r) -> user.getUserListByGroupCodeAndRoleCode(a[0], a[1].split(",")));
		get.put("user/getUserListByGroupCode/*", (a, r) -> user.getUserListByGroupCode(a[0]));
		get.put("user/getPhoneByUserId/*", (a, r) -> user.getPhoneByUserId(a[0]));
		get.put("user/getUserPhotoByUserId/*", (a, r) -> user.getUserPhotoByUserId(a[0]));
		get.put("user/getChildAccount/*", (a, r) -> user.getChildAccount(
				(Map) gson.fromJson(a[0], new TypeToken<Map<String, String>>() {}.getType())));
		post.put("user/synuser", (a, r) -> user.synUser(gson.fromJson(r.getParameter("user"), User.class),
				gson.fromJson(r.getParameter("userdetail"), UserDetail.class), r.getParameter("operateType")));
		post.put("user/synExtendUser", (a, r) -> user.synExtendUser(gson.fromJson(r.getParameter("user"), User.class),
				gson.fromJson(r.getParameter("userDetail"), Map.class), r.getParameter("operateType")));
		post.put("user/changePassword", (a, r) -> user.changePassword(r.getParameter("userId"), r.getParameter("password")));
		post.put("user/changeSecurityPassword", (a, r) -> user.changeSecurityPassword(r.getParameter("userId"), r.getParameter("securityPassword")));
		post.put("user/checkSecurityPassword", (a, r) -> user.checkSecurityPassword(r.getParameter("userId"), r.getParameter("securityPassword")));
		post.put("user/checkPhone", (a, r) -> user.checkPhone(r.getParameter("phone")));
		post.put("user/checkPhoneByUserType", (a, r) -> user.checkPhone(r.getParameter("phone"), r.getParameter("userType")));
		post.put("user/changePhone", (a, r) -> user.changePhone(r.getParameter("userId"), r.getParameter("phone")));
		post.put("user/synUserPhoto", (a, r) -> user.synUserPhoto(r.getParameter("userId"), r.getParameter("photoBase64"), r.getParameter("operateType")));
		post.put("user/resetUserPhone", (a, r) -> user.resetUserPhone(r.getParameter("phone")));
		post.put("user/resetUserPhoneByUserType", (a, r) -> user.resetUserPhone(r.getParameter("phone"), r.getParameter("userType")));
		post.put("user/synOrg", (a, r) -> org.synOrg(gson.fromJson(r.getParameter("org"), Organization.class), r.getParameter("operateType")));

		get.put("validate/checkAuthorityByUserIdAuthCode/*/*", (a, r) -> validate.checkAuthorityByUserIdAuthCode(a[0], a[1]));
		get.put("validate/checkAuthorityByUserIdUrl/*/*", (a, r) -> validate.checkAuthorityByUserIdUrl(a[0], a[1]));
		get.put("validate/checkRoleByUserIdRoleCode/*/*", (a, r) -> validate.checkRoleByUserIdRoleCode(a[0], a[1]));
		get.put("validate/loginByIdCard/*", (a, r) -> validate.loginByIdCard(a[0]));
		get.put("validate/loginByLoginNamePassWord/*/*", (a, r) -> validate.loginByLoginNamePassWord(a[0], a[1]));
		get.put("validate/loginByPkiKey/*", (a, r) -> validate.loginByPkiKey(a[0]));
		get.put("validate/loginByMultiple/*/*/*", (a, r) -> validate.loginByMultiple(a[0], a[1], a[2]));
		get.put("validate/loginByMobilePhonePassWord/*/*/*", (a, r) -> validate.loginByMobilePhonePassWord(a[0], a[1], a[2]));
		get.put("validate/loginByOrgCodePassWord/*/*/*", (a, r) -> validate.loginByOrgCodePassWord(a[0], a[1], a[2]));

		get.put("org/orgs", (a, r) -> org.getOrgList());
		get.put("org/orgs/uporgcode/*", (a, r) -> org.getChildrenOrgByUpOrgCode(a[0]));
		get.put("org/orgs/uporgid/*", (a, r) -> org.getChildrenOrgByUpOrgId(a[0]));
		get.put("org/orgs/*", (a, r) -> org.getOrgByXzqhId(a[0]));
		get.put("org/orgcode/*", (a, r) -> org.getOrgByOrgCode(a[0]));
		get.put("org/getOrgListByCodeRegex/*", (a, r) -> org.getOrgListByCodeRegex(a[0].split(",")));
		get.put("org/getChildrenOrgByUpOrgIdAndRoleCode/*/*", (a, r) -> org.getChildrenOrgByUpOrgIdAndRoleCode(a[0], a[1]));
		get.put("org/*", (a, r) -> org.getOrgByOrgId(a[0]));

		get.put("role/getRolesByAppCode/*", (a, r) -> role.getRolesByAppCode(a[0]));
		get.put("role/getRolesByAppCodeAndSystemId/*/*", (a, r) -> role.getRolesByAppCodeAndSystemId(a[0], a[1]));
		get.put("role/getRoleListByUserIdAndSystemId/*/*", (a, r) -> role.getRoleListByUserIdAndSystemId(a[0], a[1]));
		get.put("role/getRoleListByLoginNameAndSystemId/*/*", (a, r) -> role.getRoleListByLoginNameAndSystemId(a[0], a[1]));
		get.put("role/getRoleListBySfzhAndSystemId/*/*", (a, r) -> role.getRoleListBySfzhAndSystemId(a[0], a[1]));
		post.put("role/bindUserById", (a, r) -> role.bindUserByRoleId(r.getParameter("roleId"), r.getParameter("userId")));
		post.put("role/bindUserByCode", (a, r) -> role.bindUserByRoleCode(r.getParameter("roleCode"), r.getParameter("userId")));

		get.put("authority/getAuthorityByAuthorityId/*", (a, r) -> authority.getAuthorityByAuthorityId(a[0]));
		get.put("authority/getAuthorityByAuthorityCode/*", (a, r) -> authority.getAuthorityByAuthorityCode(a[0]));
		get.put("authority/getAuthorityList", (a, r) -> authority.getAuthorityList());
		get.put("authority/getSubAuthorityByUpAuthId/*", (a, r) -> authority.getSubAuthorityByUpAuthId(a[0]));
		get.put("authority/getSubAuthorityByUpAuthIdUserid/*/*", (a, r) -> authority.getSubAuthorityByUpAuthIdUserid(a[0], a[1]));
		get.put("authority/getSubAuthorityByUpAuthIdUserIdCard/*/*", (a, r) -> authority.getSubAuthorityByUpAuthIdUserIdCard(a[0], a[1]));
		get.put("authority/getSubAuthorityByUpAuthIdUserLoginName/*/*", (a, r) -> authority.getSubAuthorityByUpAuthIdUserLoginName(a[0], a[1]));
		get.put("authority/getSubAuthorityByUpAuthCode/*", (a, r) -> authority.getSubAuthorityByUpAuthCode(a[0]));
		get.put("authority/getSubAuthorityByUpAuthCodeUserid/*/*", (a, r) -> authority.getSubAuthorityByUpAuthCodeUserid(a[0], a[1]));
		get.put("authority/getSubAuthorityByUpAuthCodeIdUserIdCard/*/*", (a, r) -> authority.getSubAuthorityByUpAuthCodeIdUserIdCard(a[0], a[1]));
		get.put("authority/getSubAuthorityByUpAuthCodeIdUserLoginName/*/*", (a, r) -> authority.getSubAuthorityByUpAuthCodeIdUserLoginName(a[0], a[1]));
		get.put("authority/getAuthorityListByUserId/*", (a, r) -> authority.getAuthorityListByUserId(a[0]));
		get.put("authority/getAuthorityListByUserIdCard/*", (a, r) -> authority.getAuthorityListByUserIdCard(a[0]));
		get.put("authority/getAuthorityListByUserLoginName/*", (a, r) -> authority.getAuthorityListByUserLoginName(a[0]));
		get.put("authority/getAppAuthorityList/*", (a, r) -> authority.getAppAuthorityList(a[0]));
		get.put("authority/getAppAuthorityListByUserId/*/*", (a, r) -> authority.getAppAuthorityListByUserId(a[0], a[1]));
		get.put("authority/getAppAuthorityListByUserIdCard/*/*", (a, r) -> authority.getAppAuthorityListByUserIdCard(a[0], a[1]));
		get.put("authority/getAppAuthorityListByUserLoginName/*/*", (a, r) -> authority.getAppAuthorityListByUserLoginName(a[0], a[1]));
		get.put("authority/getAppAuthorityListBySys/*/*", (a, r) -> authority.getAppAuthorityListBySys(a[0], a[1]));
		get.put("authority/getSysAuthorityList/*", (a, r) -> authority.getSysAuthorityList(a[0]));
		get.put("authority/getSysAuthorityListByUserId/*/*", (a, r) -> authority.getSysAuthorityListByUserId(a[0], a[1]));
		get.put("authority/getSysAuthorityListByUserIdCard/*/*", (a, r) -> authority.getSysAuthorityListByUserIdCard(a[0], a[1]));
		get.put("authority/getSysAuthorityListByUserLoginName/*/*", (a, r) -> authority.getSysAuthorityListByUserLoginName(a[0], a[1]));
		get.put("authority/getSysAppAuthorityListByUserId/*/*/*", (a, r) -> authority.getSysAppAuthorityListByUserId(a[0], a[1], a[2]));
		get.put("authority/getSysAppAuthorityListByUserIdCard/*/*/*", (a, r) -> authority.getSysAppAuthorityListByUserIdCard(a[0], a[1], a[2]));
		get.put("authority/getSysAppAuthorityListByUserLoginName/*/*/*", (a, r) -> authority.getSysAppAuthorityListByUserLoginName(a[0], a[1], a[2]));
		get.put("authority/getSysSubAuthorityByUpAuthId/*/*", (a, r) -> authority.getSysSubAuthorityByUpAuthId(a[0], a[1]));
		get.put("authority/getSysSubAuthorityByUpAuthIdUserid/*/*/*", (a, r) -> authority.getSysSubAuthorityByUpAuthIdUserid(a[0], a[1], a[2]));
		get.put("authority/getSysSubAuthorityByUpAuthIdUserIdCard/*/*/*", (a, r) -> authority.getSysSubAuthorityByUpAuthIdUserIdCard(a[0], a[1], a[2]));
		get.put("authority/getSysSubAuthorityByUpAuthIdUserLoginName/*/*/*", (a, r) -> authority.getSysSubAuthorityByUpAuthIdUserLoginName(a[0], a[1], a[2]));
		get.put("authority/getSysSubAuthorityByUpAuthCode/*/*", (a, r) -> authority.getSysSubAuthorityByUpAuthCode(a[0], a[1]));
		get.put("authority/getSysSubAuthorityByUpAuthCodeUserid/*/*/*", (a, r) -> authority.getSysSubAuthorityByUpAuthCodeUserid(a[0], a[1], a[2]));
		get.put("authority/getSysSubAuthorityByUpAuthCodeIdUserIdCard/*/*/*", (a, r) -> authority.getSysSubAuthorityByUpAuthCodeIdUserIdCard(a[0], a[1], a[2]));
		get.put("authority/getSysSubAuthorityByUpAuthCodeIdUserLoginName/*/*/*", (a, r) -> authority.getSysSubAuthorityByUpAuthCodeIdUserLoginName(a[0], a[1], a[2]));

		get.put("resource/getAppResourceList/*", (a, r) -> resource.getAppResourceList(a[0]));
		get.put("resource/getAppResourceListByAuthorityCode/*/*", (a, r) -> resource.getAppResourceListByAuthorityCode(a[0], a[1]));
		get.put("resource/getAppResourceListByAuthorityId/*/*", (a, r) -> resource.getAppResourceListByAuthorityId(a[0], a[1]));
		get.put("resource/getResourceByResourceCode/*", (a, r) -> resource.getResourceByResourceCode(a[0]));
		get.put("resource/getResourceByResourceId/*", (a, r) -> resource.getResourceByResourceId(a[0]));
		get.put("resource/getResourceList", (a, r) -> resource.getResourceList());
		get.put("resource/getResourceListByAuthorityCode/*", (a, r) -> resource.getResourceListByAuthorityCode(a[0]));
		get.put("resource/getResourceListByAuthorityId/*", (a, r) -> resource.getResourceListByAuthorityId(a[0]));
		get.put("resource/getAppResoluceListBySys/*/*", (a, r) -> resource.getAppResoluceListBySys(a[0], a[1]));
		get.put("resource/getSysAppResourceListByAuthorityCode/*/*/*", (a, r) -> resource.getSysAppResourceListByAuthorityCode(a[0], a[1], a[2]));
		get.put("resource/getSysAppResourceListByAuthorityId/*/*/*", (a, r) -> resource.getSysAppResourceListByAuthorityId(a[0], a[1], a[2]));
		get.put("resource/getSysResourceList/*", (a, r) -> resource.getSysResourceList(a[0]));
		get.put("resource/getSysResourceListByAuthorityId/*/*", (a, r) -> resource.getSysResourceListByAuthorityId(a[0], a[1]));
		get.put("resource/getSysResourceListByAuthorityCode/*/*", (a, r) -> resource.getSysResourceListByAuthorityCode(a[0], a[1]));

		get.put("image/getAuthorityIconByAuthOrityId/*", (a, r) -> image.getAuthorityIconByAuthOrityId(a[0]));
		get.put("image/getAuthorityIconByAuthOrityCode/*", (a, r) -> image.getAuthorityIconByAuthOrityCode(a[0]));
		get.put("image/getUserPhotoByUserId/*", (a, r) -> image.getUserPhotoByUserId(a[0]));
		get.put("image/getUserPhotoByLoginName/*", (a, r) -> image.getUserPhotoByLoginName(a[0]));
		get.put("image/getUserPhotoByIdCard/*", (a, r) -> image.getUserPhotoByIdCard(a[0]));
		get.put("image/clearAuthorityIconCache", (a, r) -> {
			image.clearAuthorityIconCache();
			return "";
		});

		get.put("app/getAppByAppId/*", (a, r) -> app.getAppByAppId(a[0]));
		get.put("app/getAppByAppCode/*", (a, r) -> app.getAppByAppCode(a[0]));
		get.put("app/getAppByAppCodeAndSystemId/*/*", (a, r) -> app.getAppByAppCodeAndSystemId(a[0], a[1]));
		get.put("app/getAppByAppIdAndSystem/*/*", (a, r) -> app.getAppByAppIdAndSystem(a[0], a[1]));

		// the clients read the two single app-org/app-user lookups as a JSON array
		post.put("apporg/synorg", (a, r) -> appOrg.synAppOrg(r.getParameter("appOrg"), r.getParameter("operateType")));
		post.put("apporg/synOrgList", (a, r) -> appOrg.synAppOrgList(r.getParameter("appOrgList")));
		get.put("apporg/appOrgCode/*/otherAppCode/*", (a, r) -> appOrg.getCenterOrgIdByAppOrgCodeOtherAppCode(a[0], a[1]));
		get.put("apporg/centerOrgId/*/otherAppCode/*", (a, r) -> appOrg.getOtherAppOrgIdByCenterOrgIdOtherAppCode(a[0], a[1]));
		get.put("apporg/otherAppOrgCode/*/otherAppCode/*", (a, r) -> list(appOrg.getOtherAppOrgByOtherAppOrgCodeOtherAppCode(a[0], a[1])));
		get.put("apporg/otherAppOrgId/*/otherAppCode/*", (a, r) -> list(appOrg.getOtherAppOrgByOtherAppOrgIdOtherAppCode(a[0], a[1])));
		post.put("appuser/synuser", (a, r) -> appUser.synAppUser(r.getParameter("appUser"), r.getParameter("operateType")));
		post.put("appuser/synUserList", (a, r) -> appUser.synAppUserList(r.getParameter("appUserList")));
		get.put("appuser/appUserLoginName/*/otherAppCode/*", (a, r) -> appUser.getCenterUserIdByAppUserLoginNameOtherAppCode(a[0], a[1]));
		get.put("appuser/centerUserId/*/otherAppCode/*", (a, r) -> appUser.getOtherAppUserIdByCenterUserIdOtherAppCode(a[0], a[1]));
		get.put("appuser/otherAppUserLoginName/*/otherAppCode/*", (a, r) -> list(appUser.getOtherAppUserByOtherAppUserLoginNameOtherAppCode(a[0], a[1])));
		get.put("appuser/centerUser/*/otherAppCode/*", (a, r) -> list(appUser.getOtherAppUserByCenterUserIdOtherAppCode(a[0], a[1])));
	}

	private static List<Object> list(Object one) {
		List<Object> list = new ArrayList<Object>();
		if (one != null) {
			list.add(one);
		}
		return list;
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		req.setCharacterEncoding("UTF-8");
		String path = req.getRequestURI().substring(req.getContextPath().length() + req.getServletPath().length() + 1);
		List<String> segments = new ArrayList<String>();
		for (String segment : path.split("/")) {
			segments.add(URLDecoder.decode(segment, "UTF-8"));
		}
		if (segments.size() == 4 && segments.get(0).equals("token") && segments.get(1).equals("getToken")) {
			write(resp, "text/plain", token(segments.get(2), segments.get(3)));
			return;
		}
		// A missing parameter becomes the text "null", which is never among the 32-hex-digit
		// tokens, so it is refused too.
		if (!tokens.contains(String.valueOf(req.getParameter("token")))) {
			resp.sendError(HttpServletResponse.SC_FORBIDDEN, "no valid token");
			return;
		}
		for (Map.Entry<String, Call> route : ("POST".equals(req.getMethod()) ? post : get).entrySet()) {
			String[] pattern = route.getKey().split("/");
			if (pattern.length != segments.size()) {
				continue;
			}
			List<String> args = new ArrayList<String>();
			for (int i = 0; i < pattern.length && args != null; i++) {
				if ("*".equals(pattern[i])) {
					args.add(segments.get(i));
				} else if (!pattern[i].equals(segments.get(i))) {
					args = null;
				}
			}
			if (args != null) {
				answer(resp, route.getValue(), args.toArray(new String[args.size()]), req);
				return;
			}
		}
		resp.sendError(HttpServletResponse.SC_NOT_FOUND, path);
	}

	private void answer(HttpServletResponse resp, Call call, String[] args, HttpServletRequest req) throws IOException {
		Object result;
		try {
			result = call.call(args, req);
		} catch (Exception e) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e));
			return;
		}
		if (result instanceof Boolean) {
			// Only the flag carries the answer here: result becomes "true" or "false" and object
			// stays null.
			result = new ResultDto((Boolean) result, String.valueOf(result), null);
		}
		if (result instanceof String) {
			write(resp, "text/plain", (String) result);
		} else {
			write(resp, "application/json", gson.toJson(result));
		}
	}

	/** The sign is CipherUtil over "appCode_authCode", "_" and its last day (yyyyMMdd). */
	private String token(String appCode, String sign) {
		String authCode = authCodes.getProperty(appCode);
		int cut = sign.lastIndexOf('_');
		if (authCode == null || cut < 0 || !CipherUtil.generatePassword(appCode + "_" + authCode).equals(sign.substring(0, cut))) {
			return SysCode.QMCODE_WX;
		}
		// Both sides are eight-digit yyyyMMdd strings, so comparing them as text orders them as
		// days; a suffix earlier than today is expired, while today itself still passes.
		if (sign.substring(cut + 1).compareTo(new SimpleDateFormat("yyyyMMdd").format(new Date())) < 0) {
			return SysCode.QMCODE_GQ;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.add(token);
		return token;
	}

	private static void write(HttpServletResponse resp, String type, String body) throws IOException {
		resp.setContentType(type + ";charset=UTF-8");
		resp.getWriter().write(body);
	}
}
