/*
 * Builds change-log records for user details, user roles, organizations, app organizations and app
 * users, and saves them through LogDao. Each public save method picks a base object and renders
 * base, original and current snapshots as tagged strings. It packs them in that order with
 * getLogInfoList and passes them to setUserLogByUser, which fills a LogBaseinfoChange and saves
 * it. setLogDao must run before any save method, since each save calls logDao. Every public save
 * method catches any exception and only prints its stack trace, so a failure never reaches the
 * caller.
 */
package com.iflytek.uaac.log.domain.service;

import com.iflytek.iframework.utils.StringUtils;
import com.iflytek.uaac.base.domain.vo.LogBaseinfoChange;
import com.iflytek.uaac.common.domain.Organization;
import com.iflytek.uaac.common.domain.User;
import com.iflytek.uaac.common.domain.UserDetail;
import com.iflytek.uaac.base.domain.vo.UserRole;
import com.iflytek.uaac.common.domain.AppOrg;
import com.iflytek.uaac.common.domain.AppUser;
import com.iflytek.uaac.common.domain.UserInfo;
import com.iflytek.uaac.log.base.Reflect;
import com.iflytek.uaac.log.base.SysCode;
import com.iflytek.uaac.log.persistence.LogDao;
import com.iflytek.uaac.log.service.LogService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

public class LogServiceImpl implements LogService{

	/**
	 * Used for the timestamp, org code, role and app name lookups, and for the final save.
	 */
	private LogDao logDao;

	@Override
	public void saveUserInfoLog(User oldUser,User newUser,UserDetail oldDetail,UserDetail newDetail,
			UserInfo operate,Map<String,String> sysMap,String operateType, String result) {
		
		try {
			LogBaseinfoChange log = new LogBaseinfoChange();
			
			// One timestamp per log, used as both its operate time and its create time.
			String updateTime = logDao.getSystemDateTimeGabString();
			
			// Org codes come from each detail's org id; a null detail, or a blank org id, gives
			// "".
			String oldOrgCode = this.getUserOrgCodeByOrgId(oldDetail, null, null);
			String newOrgCode = this.getUserOrgCodeByOrgId(newDetail, null, null);
			
			User basicUser = new User();
			String basicOrgCode = "";
			String changeId = "";
			// For add ("1") or enable ("4") the new user is the base and supplies the change id.
			// For delete, update, disable or any other code the old user does.
			if (SysCode.LOG.ADD.equals(operateType) || SysCode.LOG.ENABLE.equals(operateType)) {
				basicUser = newUser;
				basicOrgCode = newOrgCode;
				changeId = newUser.getId();
			} else {
				basicUser = oldUser;
				basicOrgCode = oldOrgCode;
				changeId = oldUser.getId();
			}
			// For every operation except update ("3"), the original snapshot is rendered from
			// empty objects, so only an update log carries a real before-and-after. On update the
			// change id switches to the new user's id.
			if (!SysCode.LOG.UPDATE.equals(operateType)) {
				oldUser = new User();
				oldDetail = new UserDetail();
				oldOrgCode = "";
			} else {
				changeId = newUser.getId();
			}
			String changeType = SysCode.TYPE.USERCHANGE;
			// The base snapshot passes a bare Object as the detail, so only the user's own fields
			// and the org code are rendered for it.
			StringBuffer basicInfo = this.getInformationByObject(basicUser, new Object(), basicOrgCode, operateType, changeType);
			StringBuffer originalInfo = this.getInformationByObject(oldUser, oldDetail, oldOrgCode, operateType, changeType);
			StringBuffer currentInfo = this.getInformationByObject(newUser, newDetail, newOrgCode, operateType, changeType);
			
			List<StringBuffer> info = this.getLogInfoList(basicInfo, originalInfo, currentInfo);
			
			this.setUserLogByUser(changeId, operate, sysMap, this.getTypeMap(changeType, operateType), log, info, updateTime, result);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void saveUserRoleLog(User user, UserDetail detail, List<UserRole> oldRole, List<UserRole> newRole, 
			UserInfo operate,Map<String,String> sysMap, String result, String operateType) {
		
		try {
			// A null role list throws in getRoleInfo; the outer catch swallows it and no log is
			// saved. An empty list yields empty role tags.
			String orgCode = this.getUserOrgCodeByOrgId(detail,null,null);
			
			String updateTime = logDao.getSystemDateTimeGabString();
			
			List<Map<String,Object>> oldRoleInfo = this.getRoleInfo(oldRole);
			List<Map<String,Object>> newRoleInfo = this.getRoleInfo(newRole);
			
			LogBaseinfoChange log = new LogBaseinfoChange();
			// Unlike the other save methods, the base here is a fixed set of user tags that also
			// includes the update time. operateType is stored exactly as given.
			StringBuffer basicInfo = this.getBasicInformationByUser(user, orgCode, updateTime, operateType);
			StringBuffer originalInfo = this.getUserRoleInformation(oldRoleInfo);
			StringBuffer currentInfo = this.getUserRoleInformation(newRoleInfo);
			
			List<StringBuffer> info = this.getLogInfoList(basicInfo, originalInfo, currentInfo);
			this.setUserLogByUser(user.getId(), operate, sysMap, this.getTypeMap(SysCode.TYPE.POWERCHANGE,operateType), log, info, updateTime, result);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void saveOrganizationByOrg(String orgId,Organization oldOrg,Organization newOrg,
			String operateType,UserInfo operate,Map<String,String> sysMap,String result) {
		try {
			
			LogBaseinfoChange log = new LogBaseinfoChange();
			
			String updateTime = logDao.getSystemDateTimeGabString();
			
			// For organizations the looked-up code is that of the parent org (uporg id), written
			// as UPORG.
			String oldUpOrgCode = this.getUserOrgCodeByOrgId(null,oldOrg, null);
			String newUpOrgCode = this.getUserOrgCodeByOrgId(null,newOrg, null);
			
			Organization basicOrg = new Organization();
			if (SysCode.LOG.ADD.equals(operateType) || SysCode.LOG.ENABLE.equals(operateType)) {
				basicOrg = newOrg;
			} else {
				basicOrg = oldOrg;
			}
			if (!SysCode.LOG.UPDATE.equals(operateType)) {
				oldOrg = new Organization();
				oldUpOrgCode = "";
			}
			String changeType = SysCode.TYPE.ORGCHANGE;
			StringBuffer basicInfo = this.getInformationByObject(basicOrg, new Object(), "", operateType, changeType);
			StringBuffer originalInfo = this.getInformationByObject(oldOrg, new Object(), oldUpOrgCode, operateType, changeType);
			StringBuffer currentInfo = this.getInformationByObject(newOrg, new Object(), newUpOrgCode, operateType, changeType);
			
			List<StringBuffer> info = this.getLogInfoList(basicInfo, originalInfo, currentInfo);
			// The change id is the orgId argument, not a field read from either organization.
			this.setUserLogByUser(orgId, operate, sysMap, this.getTypeMap(changeType, operateType), log, info, updateTime, result);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void saveAppOrgByOrg(String id, AppOrg oldOrg, AppOrg newOrg, String operateType,Map<String,String> sysMap
			,String result) {
		try {
			// Remaps the caller's codes: "0" becomes add ("1") and "1" becomes update ("3"). For
			// example, a caller passing "1" gets a full before-and-after update log.
			operateType = this.getOperateType(operateType);
			
			LogBaseinfoChange log = new LogBaseinfoChange();
			
			String updateTime = logDao.getSystemDateTimeGabString();
			
			// oldOrg is dereferenced without a check here, while newOrg is null-checked.
			String oldUpOrgCode = this.getUserOrgCodeByOrgId(null,null, oldOrg.getUporgId());
			String newUpOrgCode = this.getUserOrgCodeByOrgId(null,null, newOrg != null ? newOrg.getUporgId() : null);
			
			AppOrg basicOrg = new AppOrg();
			if (SysCode.LOG.ADD.equals(operateType) || SysCode.LOG.ENABLE.equals(operateType)) {
				basicOrg = newOrg;
			} else {
				basicOrg = oldOrg;
			}
			if (!SysCode.LOG.UPDATE.equals(operateType)) {
				oldOrg = new AppOrg();
				oldUpOrgCode = "";
			}
			String changeType = SysCode.TYPE.APPORGCHANGE;
			StringBuffer basicInfo = this.getInformationByObject(basicOrg, new Object(), "", operateType, changeType);
			// The app name, looked up by the base object's app id, is appended to the base
			// snapshot after its closing ROOT tag.
			basicInfo.append("<APPNAME>").append(this.logDao.getAppNameByAppId(basicOrg.getAppId())).append("</APPNAME>");
			StringBuffer originalInfo = this.getInformationByObject(oldOrg, new Object(), oldUpOrgCode, operateType, changeType);
			StringBuffer currentInfo = this.getInformationByObject(newOrg, new Object(), newUpOrgCode, operateType, changeType);
			
			List<StringBuffer> info = this.getLogInfoList(basicInfo, originalInfo, currentInfo);
			// The operator is passed as null, so no operator fields are set on app-org and
			// app-user logs.
			this.setUserLogByUser(id, null, sysMap, this.getTypeMap(changeType, operateType), log, info, updateTime, result);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void saveAppUserByAppUser(String id, AppUser oldAppUser, AppUser newAppUser, String operateType,
			Map<String,String> sysMap, String result) {
		try {
			operateType = this.getOperateType(operateType);
			
			LogBaseinfoChange log = new LogBaseinfoChange();
			
			String updateTime = logDao.getSystemDateTimeGabString();
			
			String oldUpOrgCode = this.getUserOrgCodeByOrgId(null,null, oldAppUser.getOrgId());
			// Both app users are dereferenced here, so neither may be null.
			String newUpOrgCode = this.getUserOrgCodeByOrgId(null,null, newAppUser.getOrgId());
			
			AppUser basicUser = new AppUser();
			String basicOrgCode = "";
			if (SysCode.LOG.ADD.equals(operateType) || SysCode.LOG.ENABLE.equals(operateType)) {
				basicUser = newAppUser;
				basicOrgCode = newUpOrgCode;
			} else {
				basicUser = oldAppUser;
				basicOrgCode = oldUpOrgCode;
			}
			if (!SysCode.LOG.UPDATE.equals(operateType)) {
				oldAppUser = new AppUser();
				oldUpOrgCode = "";
			}
			String changeType = SysCode.TYPE.APPUSERCHANGE;
			StringBuffer basicInfo = this.getInformationByObject(basicUser, new Object(), basicOrgCode, operateType, changeType);
			basicInfo.append("<APPNAME>").append(this.logDao.getAppNameByAppId(basicUser.getAppId())).append("</APPNAME>");
			StringBuffer originalInfo = this.getInformationByObject(oldAppUser, new Object(), oldUpOrgCode, operateType, changeType);
			StringBuffer currentInfo = this.getInformationByObject(newAppUser, new Object(), newUpOrgCode, operateType, changeType);
			
			List<StringBuffer> info = this.getLogInfoList(basicInfo, originalInfo, currentInfo);
			this.setUserLogByUser(id, null, sysMap, this.getTypeMap(changeType, operateType), log, info, updateTime, result);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取权限信息
	 * 
	 * @param roleInfo
	 * @return
	 */
	private StringBuffer getUserRoleInformation(List<Map<String, Object>> roleInfo) {
		// Only the first row's CODE and NAME are written. A null list, which getRoleInfo returns
		// when there are no roles, writes empty tags.
		StringBuffer sbf = new StringBuffer();
		
		sbf.append("<ROLECODES>").append(roleInfo != null ? roleInfo.get(0).get("CODE") : "").append("</ROLECODES>");
		sbf.append("<ROLENAMES>").append(roleInfo != null ? roleInfo.get(0).get("NAME") : "").append("</ROLENAMES>");
		
		return sbf;
	}
	
	/**
	 * 获取角色信息
	 * 
	 * @param roleIds
	 * @return
	 */
	private List<Map<String, Object>> getRoleInfo(List<UserRole> roleIds) {
		// roleIds must not be null. An empty list skips the DAO and returns null.
		List<String> roles = new ArrayList<String>();
		
		for (UserRole role : roleIds) {
			roles.add(role.getRoleId());
		}
		
		List<Map<String, Object>> info = null;
		if (roles.size() > 0) {
			info = logDao.getRoleInfo(roles);
		}
		
		return info;
	}
	
	/**
	 * 存储用户操作日志
	 * 
	 * @param changeId
	 * @param operate
	 * @param sysMap
	 * @param typeMap
	 * @param log
	 * @param logInfo
	 * @param updateTime
	 * @param result
	 */
	@Transactional
	private void setUserLogByUser(String changeId,
			UserInfo operate, Map<String, String> sysMap, Map<String, String> typeMap, LogBaseinfoChange log,
			List<StringBuffer> logInfo,String updateTime, String result) {
		// Reads the keys put by getTypeMap; the system code and name come from the caller's sysMap
		// under the SysCode.LOG keys.
		log.setChangeType(typeMap.get("changeType"));
		log.setOperateType(typeMap.get("operateType"));
		log.setSysCode(sysMap.get(SysCode.LOG.sysCode));
		log.setSysName(sysMap.get(SysCode.LOG.sysName));
		// Index 0 is the base, 1 the original and 2 the current snapshot, as getLogInfoList orders
		// them. replace removes every "null" substring, including any inside a real value.
		log.setChangeBase(logInfo.get(0).toString().replace(SysCode.LOG.NULL, ""));
		log.setChangeOriginal(logInfo.get(1).toString().replace(SysCode.LOG.NULL, ""));
		log.setChangeCurrent(logInfo.get(2).toString().replace(SysCode.LOG.NULL, ""));
		log.setChangeId(changeId);
		log.setOperateTime(updateTime);
		// Operator fields are filled only when an operator is given. When one is, its user and
		// organization are dereferenced.
		if (operate != null) {
			log.setOperatorId(operate.getLoginName());
			log.setOperatorIdcard(operate.getUser().getSfzh());
			log.setOperatorName(operate.getUser().getName());
			log.setOperatorDeptcode(operate.getOrganization().getCode());
			log.setOperatorDeptname(operate.getOrganization().getName());
		}
		log.setCreateTime(updateTime);
		log.setOperateResult(result);
		// Each new log starts unprocessed ("0").
		log.setState(SysCode.STATE.WCL);
		this.logDao.save(log);
	}
	
	/**
	 * 根据OrgId获取用户单位代码
	 * 
	 * @param detail
	 * @param org
	 * @param id
	 * @return
	 */
	private String getUserOrgCodeByOrgId(UserDetail detail,Organization org, String id) {
		// Only the first non-null source is used: the detail, then the org's parent id, then the
		// raw id. For example, a non-null detail with a blank org id returns "" even if an id is
		// also passed.
		String code = "";
		if (detail != null) {
			if (StringUtils.isNotBlank(detail.getOrgId())) {
				code = this.logDao.getOrgCodeByOrgId(detail.getOrgId());
			}
		} else if (org != null) {
			if (StringUtils.isNotBlank(org.getUporgId())) {
				code = this.logDao.getOrgCodeByOrgId(org.getUporgId());
			}
		} else if (StringUtils.isNotBlank(id))  {
			code = this.logDao.getOrgCodeByOrgId(id);
		}
		return code;
	}
	
	/**
	 * 根据User生成BASE
	 * 
	 * @param user
	 * @return
	 */
	private StringBuffer getBasicInformationByUser(User user, String code, String updateTime, String operateType) {
		StringBuffer sbf = new StringBuffer();
		
		// Fixed tag set for the role log base: login name, id-card number, name, unit code,
		// operation code and update time.
		sbf.append("<ROOT>");
			sbf.append("<LOGINNAME>").append(user.getLoginName()).append("</LOGINNAME>");
			sbf.append("<SFZH>").append(user.getSfzh()).append("</SFZH>");
			sbf.append("<XM>").append(user.getName()).append("</XM>");
			sbf.append("<DWBM>").append(code).append("</DWBM>");
			sbf.append("<CZLB>").append(operateType).append("</CZLB>");
			sbf.append("<GXSJ>").append(updateTime).append("</GXSJ>");
		sbf.append("</ROOT>");
		
		return sbf;
	}
	
	/**
	 * 组成生成用户相关信息
	 * 
	 * @param info
	 * @param detail
	 * @return
	 */
	private StringBuffer getInformationByObject(Object info, Object detail, String code, String operateType, String changeType) {
		StringBuffer sbf = new StringBuffer();
		
		try {
			sbf.append("<ROOT>");
				// Both the main object and its detail are rendered through Reflect.Reflect and
				// concatenated inside one ROOT element.
				sbf.append(Reflect.Reflect(info));
				sbf.append(Reflect.Reflect(detail));
				// Org and app-org snapshots label the code as the parent org (UPORG); user and
				// app-user snapshots label it ORGCODE.
				if (!SysCode.TYPE.ORGCHANGE.equals(changeType) && !SysCode.TYPE.APPORGCHANGE.equals(changeType)) {
					sbf.append("<ORGCODE>").append(code).append("</ORGCODE>");
				} else {
					sbf.append("<UPORG>").append(code).append("</UPORG>");
				}
				sbf.append("<CZLB>").append(operateType).append("</CZLB>");
			sbf.append("</ROOT>");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return sbf;
	}
	
	/**
	 * 封装日志到List
	 * 
	 * @param basicInfo
	 * @param originalInfo
	 * @param currentInfo
	 * @return
	 */
	private List<StringBuffer> getLogInfoList(StringBuffer basicInfo, StringBuffer originalInfo, StringBuffer currentInfo) {
		// Order is significant: setUserLogByUser reads positions 0, 1 and 2 as base, original and
		// current.
		List<StringBuffer> info = new ArrayList<StringBuffer>();
		info.add(basicInfo);
		info.add(originalInfo);
		info.add(currentInfo);
		return info;
	}
	
	/**
	 * 封装TYPE对象
	 * 
	 * @param changeType
	 * @param operateType
	 * @return
	 */
	private Map<String,String> getTypeMap(String changeType, String operateType) {
		// Keyed by the same names that setUserLogByUser reads back.
		Map<String,String> typeMap = new HashMap<String,String>();
		typeMap.put("changeType", changeType);
		typeMap.put("operateType", operateType);
		return typeMap;
	}
	
	/**
	 * 转改操作日志编号
	 * 
	 * @param operateType
	 * @return
	 */
	private String getOperateType(String operateType) {
		// Only "0" and "1" are remapped; any other code passes through unchanged. A null code
		// throws, and the calling method's catch handles it.
		if (operateType.equals(SysCode.LOG.COMMON)) {
			operateType = SysCode.LOG.ADD;
		} else if (operateType.equals(SysCode.LOG.ADD)) {
			operateType = SysCode.LOG.UPDATE;
		}
		return operateType;
	}
	
	public LogDao getLogDao() {
		return logDao;
	}

	/**
	 * Must be called before any save method.
	 */
	public void setLogDao(LogDao logDao) {
		this.logDao = logDao;
	}

}
