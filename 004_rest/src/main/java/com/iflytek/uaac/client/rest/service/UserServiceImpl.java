/*
 * Client-side proxy for a remote user service. Each method turns its arguments into a call to one
 * relative "user/" path, then decodes the JSON text of the reply with Gson into the type the
 * UserService interface declares. Lookups go through getResource with the keys as extra arguments,
 * and changes go through postResource (or postResource2) with a form-parameter map. Transport and
 * configuration come from TokenSupport; main shows the setup, where a UaacConstant with app codes
 * and the service address is passed to setUaacConstant before any call. Nothing is kept between
 * calls, since each method builds its own Gson.
 */
package com.iflytek.uaac.client.rest.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.iflytek.iframework.orm.Page;
import com.iflytek.uaac.client.constant.UaacConstant;
import com.iflytek.uaac.client.service.UserService;
import com.iflytek.uaac.client.util.dto.ResultDto;
import com.iflytek.uaac.common.domain.UaacImage;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserDetail;
import com.iflytek.uaac.common.domain.UserInfo;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.commons.lang.StringUtils;

public class UserServiceImpl extends TokenSupport implements UserService{
	public User getUserByUserId(String userId) {
		// Gson returns null for a null or empty reply text, so a lookup like this yields null
		// instead of throwing when the body is empty.
		String rtn = getResource("user/getUserByUserId/", userId);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, User.class);
	}

	public User getUserByUserLoginName(String userLoginName) {
		String rtn = getResource("user/getUserByUserLoginName/", userLoginName);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, User.class);
	}

	/**
	 * Overload of the one-argument getUserInfoByUserId: it calls the same path with appCode as a
	 * second argument.
	 */
	public UserInfo getUserInfoByUserId(String userId, String appCode) {
		String rtn = getResource("user/getUserInfoByUserId/", userId, appCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, UserInfo.class);
	}

	public List<User> getUserList() {
		String rtn = getResource("user/getUserList");
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    // The anonymous GenericType subclass only captures the parameterized type List<User>.
	    // Without it, Gson would fill the list with generic maps instead of User objects.
	    return gson.fromJson(rtn, new GenericType<List<User>>(){}.getType());
	}

	public List<User> getUserListByOrgCode(String orgCode) {
		String rtn = getResource("user/getUserListByOrgCode/", orgCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<User>>(){}.getType());
	}

	public List<User> getUserListByOrgId(String orgId) {
		String rtn = getResource("user/getUserListByOrgId/", orgId);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<User>>(){}.getType());
	}

	public List<User> getUserListByRoleCode(String roleCode) {
		String rtn = getResource("user/getUserListByRoleCode/", roleCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<User>>(){}.getType());
	}

	public List<User> getUserListByRoleId(String roleId) {
		String rtn = getResource("user/getUserListByRoleId/", roleId);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<User>>(){}.getType());
	}
	
	public User getUserByIdCard(String userIdCard){
		String rtn = getResource("user/getUserByIdCard/", userIdCard);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, User.class);
	}
	
	public UserInfo getUserInfoByUserId(String userId) {
		String rtn = getResource("user/getUserInfoByUserId/", userId);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, UserInfo.class);
	}

	public UserInfo getUserInfoByIdCard(String userIdCard) {
		String rtn = getResource("user/getUserInfoByIdCard/", userIdCard);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, UserInfo.class);
	}
	
	/**
	 * The extra userType sends the call to a separate path, getUserInfoByIdCardUserType, and is
	 * not just appended to the one-argument call.
	 */
	public UserInfo getUserInfoByIdCard(String userIdCard,String userType){
		String rtn = getResource("user/getUserInfoByIdCardUserType/", userIdCard,userType);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, UserInfo.class);
	}

	public UserInfo getUserInfoByUserLoginName(String userLoginName) {
		String rtn = getResource("user/getUserInfoByUserLoginName/", userLoginName);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, UserInfo.class);
	}
	
	public UserInfo getUserInfoByUserLoginName(String userLoginName,String userType){
		String rtn = getResource("user/getUserInfoByUserLoginNameUserType/", userLoginName,userType);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, UserInfo.class);
	}

	/**
	 * The multiple value is forwarded unchanged; the service alone decides how to match it.
	 */
	public UserInfo getUserInfoByMultiple(String multiple,String userType) {
		String rtn = getResource("user/getUserInfoByMultiple/", multiple,userType);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, UserInfo.class);
	}

	/**
	 * Write operations send their values as form parameters in a POST body, and the reply is
	 * decoded into a ResultDto.
	 */
	public ResultDto changePassword(String userId, String password) {
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("userId", userId);
		params.add("password", password);
		String rtn = postResource("user/changePassword/", params);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    
		return gson.fromJson(rtn, ResultDto.class);
	}

	public ResultDto changeSecurityPassword(String userId,
			String securityPassword) {
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("userId", userId);
		params.add("securityPassword", securityPassword);
		String rtn = postResource("user/changeSecurityPassword/", params);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    
		return gson.fromJson(rtn, ResultDto.class);
	}

	/**
	 * Builds the same parameter map as changeSecurityPassword; only the target path differs.
	 */
	public ResultDto checkSecurityPassword(String userId,
			String securityPassword) {
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("userId", userId);
		params.add("securityPassword", securityPassword);
		String rtn = postResource("user/checkSecurityPassword/", params);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    
		return gson.fromJson(rtn, ResultDto.class);
	}

	public ResultDto checkPhone(String phone) {
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("phone", phone);
		String rtn = postResource("user/checkPhone/", params);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    
		return gson.fromJson(rtn, ResultDto.class);
	}
	
	/**
	 * The userType overload switches to the checkPhoneByUserType path and adds userType to the
	 * form.
	 */
	public ResultDto checkPhone(String phone,String userType){
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("phone", phone);
		params.add("userType", userType);
		String rtn = postResource("user/checkPhoneByUserType/", params);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    
		return gson.fromJson(rtn, ResultDto.class);
	}

	public ResultDto getPhoneByUserId(String userId) {
		String rtn = getResource("user/getPhoneByUserId/", userId);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    
		return gson.fromJson(rtn, ResultDto.class);
	}
	
	/**
	 * Both objects are serialized to JSON strings and posted as form fields, and the reply text is
	 * returned undecoded. The detail goes under the lowercase key "userdetail", while
	 * synExtendUser uses "userDetail", so keep each spelling as it is.
	 */
	public String synUser(User user, UserDetail userDetail, String operateType){
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("user", gson.toJson(user));
		params.add("userdetail", gson.toJson(userDetail));
		params.add("operateType", operateType);
		
		
		
		return postResource("user/synuser", params);
	}

	/**
	 * The detail is a plain Map, which Gson writes as a JSON object of its entries; a map holding
	 * only NICKNAME becomes {"NICKNAME":"..."}.
	 */
	public ResultDto synExtendUser(User user, Map userDetail, String operateType) {
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("user", gson.toJson(user));
		params.add("userDetail", gson.toJson(userDetail));
		params.add("operateType", operateType);
		String rtn = postResource("user/synExtendUser", params);
		
		
		return gson.fromJson(rtn, ResultDto.class);
	}

	public List<User> getUserListByOrgCodeAndRoleCode(String orgCode,
			String[] roleCodes) {
		// StringUtils.join packs all role codes into one comma-separated argument, so {"A","B"}
		// becomes "A,B". A null array gives null and an empty array gives "".
		String rtn = getResource("user/getUserListByOrgCodeAndRoleCode/", orgCode, StringUtils.join(roleCodes,","));
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<User>>(){}.getType());
	}

	public List<User> getUserListByGroupCodeAndRoleCode(String groupCode,
			String[] roleCodes) {
		// Same joining as getUserListByOrgCodeAndRoleCode, keyed by group code instead of
		// organization code.
		String rtn = getResource("user/getUserListByGroupCodeAndRoleCode/", groupCode, StringUtils.join(roleCodes,","));
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<User>>(){}.getType());
	}

	public List<User> getUserListByGroupCode(String groupCode) {
		String rtn = getResource("user/getUserListByGroupCode/", groupCode);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
		return gson.fromJson(rtn, new GenericType<List<User>>(){}.getType());
	}

	public ResultDto changePhone(String userId, String phone) {
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("userId", userId);
		params.add("phone", phone);
		String rtn = postResource("user/changePhone/", params);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    
		return gson.fromJson(rtn, ResultDto.class);
	}
	/**
	 * The only method here that posts through postResource2 instead of postResource. The photo
	 * travels as base64 text in the form body.
	 */
	public ResultDto synUserPhoto(String userId, String photoBase64,
			String operateType) {
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("userId", userId);
		params.add("photoBase64", photoBase64);
		params.add("operateType", operateType);
		/**
		 * 上传用户头像
		 */
		String rtn = postResource2("user/synUserPhoto/", params);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, ResultDto.class);
	}

	public UaacImage getUserPhotoByUserId(String userId) {
		// The reply is decoded into UaacImage, not User or ResultDto.
		String rtn = getResource("user/getUserPhotoByUserId/", userId);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, UaacImage.class);
	}

	@Override
	public ResultDto resetUserPhone(String phone) {
		
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("phone", phone);
		String rtn = postResource("user/resetUserPhone/", params);
		
	    GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    
		return gson.fromJson(rtn, ResultDto.class);
	}
	/**
	 * Same reset as the one-argument overload, but on the resetUserPhoneByUserType path with
	 * userType added to the form.
	 */
	@Override
	public ResultDto resetUserPhone(String phone,String userType){
		MultivaluedMap<String, String> params = new MultivaluedMapImpl();
		params.add("phone", phone);
		params.add("userType", userType);
		String rtn = postResource("user/resetUserPhoneByUserType/", params);
		
	    GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    
		return gson.fromJson(rtn, ResultDto.class);
	}
	
	/**
	 * Manual check run: app codes and the service address are read from system properties, user
	 * "1" is fetched, and its name and nickname are edited. The result is then written back
	 * through synExtendUser with operate type "1", and the reply's result is printed.
	 */
	public static void main(String[] args) {
		UserServiceImpl userServiceImpl = new UserServiceImpl();
		UaacConstant uaacConstant = new UaacConstant();
		uaacConstant.setAppAuthCode(System.getProperty("uaac.client.appAuthCode"));
		uaacConstant.setAppSecurityCode(System.getProperty("uaac.client.appSecurityCode"));
		uaacConstant.setAppCode(System.getProperty("uaac.client.appCode"));
		uaacConstant.setResturl(System.getProperty("uaac.service.url"));
		userServiceImpl.setUaacConstant(uaacConstant);
		UserInfo ui = userServiceImpl.getUserInfoByUserId("1");
		
		// Assumes the lookup returned data; an empty reply leaves ui null and this line would
		// throw.
		ui.getUser().setName("修改姓名1");
		Map map = ui.getUserDetailMap();
		// USER_ID and ID are removed from the detail map before it is sent, so the posted map
		// holds only the editable columns plus the new NICKNAME.
		map.remove("USER_ID");
		map.remove("ID");
		map.put("NICKNAME", "修改昵称1");
		System.out.println(userServiceImpl.synExtendUser(ui.getUser(), map, "1").getResult());
	}

	@Override
	public UserInfo getUserInfoByMobilePhone(String mobilePhone) {
		String rtn = getResource("user/getUserInfoByMobilePhone/", mobilePhone);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, UserInfo.class);
	}

	/**
	 * The legal-user lookups (by organization, AIC, tax and USC code) share one pattern: the code
	 * and userType are passed as two arguments to the matching path.
	 */
	@Override
	public UserInfo getLegalUserInfoByOrgCode(String orgCode,String userType) {
		String rtn = getResource("user/getLegalUserInfoByOrgCode/", orgCode,userType);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, UserInfo.class);
	}

	public UserInfo getLegalUserInfoByAicCode(String aicCode,String userType) {
		String rtn = getResource("user/getLegalUserInfoByAicCode/", aicCode,userType);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, UserInfo.class);
	}

	public UserInfo getLegalUserInfoByTaxCode(String taxCode,String userType) {
		String rtn = getResource("user/getLegalUserInfoByTaxCode/", taxCode,userType);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, UserInfo.class);
	}

	public UserInfo getLegalUserInfoByUscCode(String uscCode,String userType) {
		String rtn = getResource("user/getLegalUserInfoByUscCode/", uscCode,userType);
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(rtn, UserInfo.class);
	}
	@Override
	public Page<UserInfo> getChildAccount(Map condition) {
		GsonBuilder gsonBuilder = new GsonBuilder();
	    Gson gson = gsonBuilder.create();
		// The whole condition map is serialized to JSON and sent as a single getResource argument,
		// not as separate parameters.
		String rtn = getResource("user/getChildAccount/", gson.toJson(condition));
		// Gson's own TypeToken captures Page<UserInfo>, so the page's records decode as UserInfo
		// objects; it does the same job as GenericType elsewhere in this class.
		Type type = new TypeToken<Page<UserInfo>>() {
		}.getType();
	    return gson.fromJson(rtn, type);
	}
	
}
