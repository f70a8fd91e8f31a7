package com.iflytek.uaac.log.domain.service;

/**
 * Result codes hold the same values as SysCode.LOG.SUCCESS and FAIL. The create, update, read and
 * delete variants all take a system name and object name, and only the error forms carry a
 * message. saveLog takes the operation code and result directly.
 */
public interface UaacLogService {
	/**
	 * 操作成功
	 */
	public static final String OPERATE_RESULT_SUCCESS = "1";
	
	/**
	 * 操作失败
	 */
	public static final String OPERATE_RESULT_ERROR = "0";
	
	/**
	 * 保存“创建对象”成功日志
	 * @param sysName 系统名称
	 * @param objectName 操作的对象名称
	 */
	public void saveSuccessCreateLog(String sysName, String objectName);
	
	/**
	 * 保存“创建对象”失败日志
	 * @param sysName 系统名称
	 * @param objectName 操作的对象名称
	 */
	public void saveErrorCreateLog(String sysName,String objectName,String msg);
	
	
	/**
	 * 保存“更新对象”成功日志
	 * @param sysName 系统名称
	 * @param objectName 操作的对象名称
	 */
	public void saveSuccessUpdateLog(String sysName, String objectName);
	
	/**
	 * 保存“更新对象”失败日志
	 * @param sysName 系统名称
	 * @param objectName 操作的对象名称
	 */
	public void saveErrorUpdateLog(String sysName,String objectName,String msg);
	
	
	/**
	 * 保存“查看对象”成功日志
	 * @param sysName 系统名称
	 * @param objectName 操作的对象名称
	 */
	public void saveSuccessReadLog(String sysName, String objectName);
	
	/**
	 * 保存“查看对象”失败日志
	 * @param sysName 系统名称
	 * @param objectName 操作的对象名称
	 */
	public void saveErrorReadLog(String sysName,String objectName,String msg);
	
	
	/**
	 * 保存“删除对象”成功日志
	 * @param sysName 系统名称
	 * @param objectName 操作的对象名称
	 */
	public void saveSuccessDeleteLog(String sysName, String objectName);
	
	/**
	 * 保存“删除对象”失败日志
	 * @param sysName 系统名称
	 * @param objectName 操作的对象名称
	 */
	public void saveErrorDeleteLog(String sysName,String objectName,String msg);
	
	/**
	 * 保存操作日志
	 * @param operateType 操作编号
	 * @param objectName 操作对象的名称
	 * @param result 操作结果
	 * @param msg 操作信息
	 */
	public void saveLog(String operateType, String sysName, String objectName, String result, String msg);
}
