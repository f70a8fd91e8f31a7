/*
 * Holds the client's configuration values as mutable fields with defaults, each exposed through a
 * getter and setter so the values can be set as bean properties. Two members are static and so
 * shared across every instance: the SSO switches for login authentication and resource authority.
 * DecisionFilter reads the authority switch on each request. UserTypeFilter uses the session-key
 * constant to find the CAS assertion.
 */
package com.iflytek.uaac.client.constant;

public class UaacConstant {

	/**
	 * Session attribute key under which UserTypeFilter looks up the CAS assertion whose principal
	 * attributes it checks.
	 */
	public static final String CONST_CAS_ASSERTION = "_const_cas_assertion_";
	
	public String appCode = "UAACMANAGER";
	public String appAuthCode = "111";
	public String appSecurityCode = "111";
	public String signVerrifyurl = "token/getToken/";
	public String resturl = "http://localhost:8082/uaac-service/rest/";
	//不允许访问的url
	public static String AUTHORIZATION_FAILURE_URL = "http://localhost:9080/cas-server-webapp/authorizationFailure.html" ;
	/**
	 * Static despite the instance getter and setter, so one value is shared by every UaacConstant
	 * in the class loader.
	 */
	public static boolean useSsoAuthentication = true;	//是否启用 登录认证
	/**
	 * DecisionFilter lets every request through without any check when this is false; static like
	 * the flag above.
	 */
	public static boolean useSsoAuthority = true ;		//是否启用 菜单资源访问认证
	
	public String casContext = "";
	public String casValidContext = "";
	public String authorizationUrls = "";
	public String noAuthorizationUrls = "";
	
	public String casContextLogin = "/login";
	public String casContextLogout = "/logout";
	public String casClientContext = "";
	
	public String cache = "";
	

	public static void main(String[] args) {
	}
	
	public String getAppCode() {
		return appCode;
	}
	
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppAuthCode() {
		return appAuthCode;
	}

	public void setAppAuthCode(String appAuthCode) {
		this.appAuthCode = appAuthCode;
	}

	public String getAppSecurityCode() {
		return appSecurityCode;
	}

	public void setAppSecurityCode(String appSecurityCode) {
		this.appSecurityCode = appSecurityCode;
	}
	
	public String getResturl() {
		return resturl;
	}

	public void setResturl(String resturl) {
		this.resturl = resturl;
	}

	public String getSignVerrifyurl() {
		return signVerrifyurl;
	}

	public void setSignVerrifyurl(String signVerrifyurl) {
		this.signVerrifyurl = signVerrifyurl;
	}

	public String getCasContext() {
		return casContext;
	}

	public void setCasContext(String casContext) {
		this.casContext = casContext;
	}
	
	public String getCasContextLogin() {
		return casContextLogin;
	}

	public void setCasContextLogin(String casContextLogin) {
		this.casContextLogin = casContextLogin;
	}

	public String getCasClientContext() {
		return casClientContext;
	}

	public void setCasClientContext(String casClientContext) {
		this.casClientContext = casClientContext;
	}

	public String getCasContextLogout() {
		return casContextLogout;
	}

	public void setCasContextLogout(String casContextLogout) {
		this.casContextLogout = casContextLogout;
	}
	
	public String getCache() {
		return cache;
	}

	public void setCache(String cache) {
		this.cache = cache;
	}
	
	public String getCasValidContext() {
		return casValidContext;
	}

	public void setCasValidContext(String casValidContext) {
		this.casValidContext = casValidContext;
	}
	
	public boolean isUseSsoAuthentication() {
		return useSsoAuthentication;
	}

	/**
	 * Writes the static field through the class name, so calling this on any one instance changes
	 * the value every other instance reports.
	 */
	public void setUseSsoAuthentication(boolean useSsoAuthentication) {
		UaacConstant.useSsoAuthentication = useSsoAuthentication;
	}

	public boolean isUseSsoAuthority() {
		return useSsoAuthority;
	}

	/**
	 * Same as above: the authority switch is global, so setting it on one configured instance
	 * turns resource checking on or off for all DecisionFilters.
	 */
	public void setUseSsoAuthority(boolean useSsoAuthority) {
		UaacConstant.useSsoAuthority = useSsoAuthority;
	}
	
	public String getAuthorizationUrls() {
		return authorizationUrls;
	}

	public void setAuthorizationUrls(String authorizationUrls) {
		this.authorizationUrls = authorizationUrls;
	}

	public String getNoAuthorizationUrls() {
		return noAuthorizationUrls;
	}

	public void setNoAuthorizationUrls(String noAuthorizationUrls) {
		this.noAuthorizationUrls = noAuthorizationUrls;
	}
}
