/*
 * Synchronises application-system user records in T_UAAC_APPUSER from JSON sent by callers, and
 * looks up the links between those users and central users kept in T_UAAC_APPUSER_CAUSER.
 * synAppUser turns a JSON array into column names and bound values and dispatches to userAdd,
 * userUpdate or userDelete by operation type. Before writing SQL, add and update check the column
 * list with getCols and areColumnNames. saveAppUserList checks up to 100 users against existing
 * app users and central users, then batch-inserts the users and their links inside one
 * transaction. All SQL runs through the injected JdbcTemplate, so setJdbcTemplate must be called
 * before any other method.
 */
package com.iflytek.uaac.service.support.persistence;

import com.iflytek.uaac.base.utils.DateUtils;
import com.iflytek.uaac.common.domain.AppUser;
import com.iflytek.uaac.service.support.base.SysCode;
import com.iflytek.uaac.service.support.jdbc.object.ObjectRowMapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class AppUserDao {
	private final Log logger = LogFactory.getLog(getClass());
	/**
	 * Column names taken from JSON keys are concatenated into SQL text, so each one must match
	 * this pattern: a letter, then letters, digits, underscore, dollar or hash.
	 */
	private static final Pattern COLUMN_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*");
	private JdbcTemplate jdbcTemplate;


	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * 应用系统用户信息同步接口方法
	 * 
	 * @param appUser
	 *            用户信息数组json字符串
	 * @param operateType
	 *            同步操作指令类型
	 * @return 包含操作结果（result）及用户ID（id）的Map
	 */
	public Map<String, String> synAppUser(String appUser, String operateType) {
		logger.debug("应用系统用户信息同步接口方法开始执行...");
		logger.debug("用户信息同步操作指令类型:" + operateType);
		// The returned map carries "result" (a SysCode status) and, when an ID key was seen, "id".
		Map<String, String> map = new HashMap<String, String>();
		if (StringUtils.isNotBlank(appUser)) {

			JSONArray array = JSONArray.fromObject(appUser);
			// fields, values and valueList accumulate across every object of the array, so one
			// column list is built for the whole array rather than one per object; id and key keep
			// the last value seen.
			String fields = "";
			String values = "";
			List<String> valueList = new ArrayList<String>();
			String id = "";
			String key = "";
			String result = "";
			for (int i = 0; i < array.size(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				Iterator<Object> item = jsonObject.keys();
				while (item.hasNext()) {
					key = (String) item.next();
					// The key match is case-insensitive, so "id" or "Id" also sets the returned
					// id.
					if ("ID".equals(key.toUpperCase())) {
						// For inserts the ID is replaced by a generated UUID and CREATE_TIME is
						// set to the current time before the value is read, so when the key is
						// spelled ID the returned id is the new key.
						if (SysCode.TBFW_CZLX_INSERT.equals(operateType)) {
							jsonObject.put("ID", SysCode.getUUID());
							jsonObject.put("CREATE_TIME",
									DateUtils.getCurrentGaDate());
						}
						// A JSON null becomes a Java null rather than the string "null", both here
						// and for each bound value below.
						id = JSONUtils.isNull(jsonObject.get(key)) ? null : jsonObject.getString(key);
						map.put("id", id);
					}
					// Each key adds one column name and one "?" placeholder, which keeps fields,
					// values and valueList aligned by position.
					fields += key + ",";
					values += "?,";
					valueList.add(JSONUtils.isNull(jsonObject.get(key)) ? null : jsonObject.getString(key));
				}
			}
			// Trims the trailing comma, e.g. keys ID and NAME give "ID,NAME" and "?,?". If no keys
			// were seen both strings are empty, and substring throws
			// StringIndexOutOfBoundsException.
			fields = fields.substring(0, fields.length() - 1);
			values = values.substring(0, values.length() - 1);
			String[] fieldArray = fields.substring(0, fields.length()).split(
					",");
			String[] valueArray = valueList.toArray(new String[valueList.size()]);
			// 新增用户
			if (SysCode.TBFW_CZLX_INSERT.equals(operateType)) {
				result = userAdd(fieldArray, fields, values, valueArray);
				// 更新用户
			} else if (SysCode.TBFW_CZLX_UPDATE.equals(operateType)) {
				// Update and delete need an ID value; a blank or missing ID returns the failure
				// code without touching the database.
				if (StringUtils.isBlank(id)) {
					logger.debug("ID值为空,人员信息项不全");
					result = SysCode.TBFW_CZSB;
				} else {
					result = userUpdate(fieldArray, valueArray, id);
				}
				// 删除用户
			} else if (SysCode.TBFW_CZLX_DEL.equals(operateType)) {
				if (StringUtils.isBlank(id)) {
					logger.debug("ID值为空,人员信息项不全");
					result = SysCode.TBFW_CZSB;
				} else {
					result = userDelete(id);
				}
			} else {
				// An unknown operation type leaves result as the empty string, and that is what
				// the map carries back.
				logger.debug("请求方参数operateType='" + operateType
						+ "',请检查它们是否符合数据规范");
			}
			map.put("result", result);
			return map;
		} else {
			// A blank input string is reported as success with no "id" entry.
			logger.debug("应用系统用户信息同步接口方法执行结束...");
			map.put("result", SysCode.TBFW_CZCG);
			return map;
		}

	}

	/**
	 * 新增用户方法
	 * 
	 * @param fieldArray
	 * @param fields
	 * @param values
	 * @param valueArray
	 * @return 操作结果描述
	 */
	private String userAdd(String[] fieldArray, String fields, String values, String[] valueArray) {
		// Every listed column must appear among the incoming keys, compared case-insensitively, or
		// the insert is refused. Extra keys are allowed as long as they pass areColumnNames.
		String[] requiredFields = new String[] {"ID",
			  "APP_ID",
			  "NAME",
			  "UKEY",
			  "LOGIN_NAME",
			  "SFZH",
			  "VALIDITY_PERIOD_END",
			  "VALIDITY_PERIOD_START",
			  "ORG_ID",
			  "USER_TYPE",
			  "USER_LEVEL",
			  "DESCRIPTION",
			  "EMAIL",
			  "OFFICE_PHONE",
			  "HOME_PHONE",
			  "MOBILE_PHONE",
			  "ADDRESS",
			  "ZIPCODE",
			  "SEX",
			  "BIRTHDAY",
			  "NATION",
			  "COUNTRY",
			  "EDUCATION",
			  "ZZMM",
			  "ZW",
			  "ZJ",
			  "JH",
			  "REMARK",
			  "ORDER_NUM",
			  "VALID_STATE",
			  "CREATE_TIME",
			  "UPDATE_TIME",
			  "DELETE_STATE"
			};
		int[] requiredCols=getCols(fieldArray,requiredFields);
		for (int i = 0; i < requiredCols.length; i++) {
			if(requiredCols[i]==-1){
				logger.debug("关键信息项不全!");
				return SysCode.TBFW_CZSB;
			}
		}
		if (!areColumnNames(fieldArray)) {
			logger.debug("信息项名称不符合数据规范");
			return SysCode.TBFW_CZSB;
		}
		// Column names go into the SQL text and values only as bound parameters; both lists have
		// the same count because synAppUser built them together.
		String sql = " insert into T_UAAC_APPUSER( " + fields + " ) values( "
				+ values + ")";
		logger.debug("用户信息新增SQL: " + sql);
		int i = jdbcTemplate.update(sql, (Object[]) valueArray);
		// Any inserted row count above zero counts as success.
		if (i > 0) {
			return SysCode.TBFW_CZCG;
		} else {
			return SysCode.TBFW_CZSB;
		}
	}

	/**
	 * 更新用户方法
	 * 
	 * @param fieldArray
	 * @param valueArray
	 * @param id
	 * @return 操作结果描述
	 */
	private String userUpdate(String[] fieldArray, String[] valueArray,
			String id) {
		// Same full column set as userAdd; an update must resend every column, not just the
		// changed ones.
		String[] requiredFields = new String[] {"ID",
				  "APP_ID",
				  "NAME",
				  "UKEY",
				  "LOGIN_NAME",
				  "SFZH",
				  "VALIDITY_PERIOD_END",
				  "VALIDITY_PERIOD_START",
				  "ORG_ID",
				  "USER_TYPE",
				  "USER_LEVEL",
				  "DESCRIPTION",
				  "EMAIL",
				  "OFFICE_PHONE",
				  "HOME_PHONE",
				  "MOBILE_PHONE",
				  "ADDRESS",
				  "ZIPCODE",
				  "SEX",
				  "BIRTHDAY",
				  "NATION",
				  "COUNTRY",
				  "EDUCATION",
				  "ZZMM",
				  "ZW",
				  "ZJ",
				  "JH",
				  "REMARK",
				  "ORDER_NUM",
				  "VALID_STATE",
				  "CREATE_TIME",
				  "UPDATE_TIME",
				  "DELETE_STATE"
				};
		int[] requiredCols=getCols(fieldArray,requiredFields);
		for (int i = 0; i < requiredCols.length; i++) {
			if(requiredCols[i]==-1){
				logger.debug("关键信息项不全!");
				return SysCode.TBFW_CZSB;
			}
		}
		if (!areColumnNames(fieldArray)) {
			logger.debug("信息项名称不符合数据规范");
			return SysCode.TBFW_CZSB;
		}
		// Builds the SET clause from every incoming column, ID included; e.g. fieldArray {ID,
		// NAME} yields "set ID=?,NAME=?".
		String field="";
		for (int j = 0; j < fieldArray.length; j++) {
			if(j==0){
				field="set "+fieldArray[j]+"=?,";
			}else{
				field+=fieldArray[j]+"=?,";
			}
		}
		// The bound arguments are the column values in the same order, followed by the id for the
		// WHERE clause; for the example above args are [id, name, id].
		Object[] args = new Object[valueArray.length + 1];
		System.arraycopy(valueArray, 0, args, 0, valueArray.length);
		args[valueArray.length] = id;
		field = field.substring(0,field.lastIndexOf(","));
		String sql = " update T_UAAC_APPUSER " + field+" where id = ?";
		logger.debug("用户信息更新SQL: " + sql);
		// Zero updated rows, meaning no user has this id, returns failure.
		int i = jdbcTemplate.update(sql, args);
		if (i > 0) {
			return SysCode.TBFW_CZCG;
		} else {
			return SysCode.TBFW_CZSB;
		}
	}

	/**
	 * 删除用户方法
	 * 
	 * @param id
	 * @return 操作结果描述
	 */
	private String userDelete(String id) {
		// Deletion is logical: the row stays and DELETE_STATE becomes '1', which the lookups
		// filtering on DELETE_STATE = '0' then exclude.
		String sql = " update T_UAAC_APPUSER set DELETE_STATE= '1' where id = ?";
		logger.debug("用户信息删除SQL: " + sql);
		int i = jdbcTemplate.update(sql, id);
		if (i > 0) {
			return SysCode.TBFW_CZCG;
		} else {
			return SysCode.TBFW_CZSB;
		}
	}

	/**
	 * 获取该用户在其他应用中对应的在业务中心的用户ID
	 * 
	 * @param appUserLoginName
	 * @param otherAppCode
	 * @return 业务中心用户ID，未找到时返回空字符串
	 */
	public String getCenterUserIdByAppUserLoginNameOtherAppCode(
			String appUserLoginName, String otherAppCode) {
		// Resolves the app code to an app id, then the login name to an app user id, then that app
		// user to its central user id. Only rows with DELETE_STATE "0" and VALID_STATE "1" count.
		// The column is aliased to ID so ObjectRowMapper fills AppUser's id.
		String sql = "select CAUSER_ID as ID from T_UAAC_APPUSER_CAUSER where APPUSER_ID = (select id from T_UAAC_APPUSER where LOGIN_NAME = ? and DELETE_STATE = ? and VALID_STATE = ? and app_id = (  select id from T_UAAC_APP where code = ? and DELETE_STATE = ? and VALID_STATE = ? ))";
		List<AppUser> users = jdbcTemplate.query(sql, new Object[] {
				appUserLoginName, "0", "1", otherAppCode, "0", "1" },
				new ObjectRowMapper(AppUser.class));
		// No match gives ""; when several links exist, only the first row's id is returned.
		if (users.isEmpty()) {
			return "";
		} else {
			return users.get(0).getId();
		}
	}

	/**
	 * 根据用户ID 获取用户对象
	 * 
	 * @param id
	 *            用户ID
	 * @return 用户对象，未找到时返回空对象
	 */
	public AppUser getOtherAppUserByAppUserId(String id) {
		// No state filter here, so logically deleted users are returned too. Unlike the two
		// lookups below, no match yields an empty AppUser rather than null.
		String sql = "select * from T_UAAC_APPUSER where ID=? ";
		List<AppUser> users = jdbcTemplate.query(sql, new Object[]{id}, new ObjectRowMapper(AppUser.class));
		if (users.isEmpty()){
			return new AppUser();
		}else{
			return users.get(0);
		}
	}

	/**
	 * 根据业务中心用户ID和应用编码获取其他应用用户
	 * 
	 * @param centerUserId
	 * @param otherAppCode
	 * @return 应用用户，未找到时返回null
	 */
	public AppUser getOtherAppUserByCenterUserIdOtherAppCode(
			String centerUserId, String otherAppCode) {
		// Finds a user of the given app that is linked to the central user. The app must be valid
		// and not deleted, while the user itself need only be not deleted; its VALID_STATE is not
		// checked.
		String sql = "select * from T_UAAC_APPUSER where app_id = (select id from T_UAAC_APP where code= ? and DELETE_STATE = ? and VALID_STATE = ? ) and id in (select APPUSER_ID  from T_UAAC_APPUSER_CAUSER where CAUSER_ID = ?) and DELETE_STATE = ?";
		List<AppUser> users = jdbcTemplate.query(sql, new Object[] {
				otherAppCode, "0", "1", centerUserId, "0" },
				new ObjectRowMapper(AppUser.class));
		if (users.isEmpty()) {
			return null;
		} else {
			return users.get(0);
		}
	}

	/**
	 * 根据其他应用用户登录名和应用编码获取其他应用用户
	 * 
	 * @param otherAppUserLoginName
	 * @param otherAppCode
	 * @return 应用用户，未找到时返回null
	 */
	public AppUser getOtherAppUserByOtherAppUserLoginNameOtherAppCode(
			String otherAppUserLoginName, String otherAppCode) {
		// The same app filter applies, and the user is matched by login name and must not be
		// deleted.
		String sql = "select * from T_UAAC_APPUSER where login_name = ? and DELETE_STATE = ? and app_id = (select id from T_UAAC_APP where code = ? and DELETE_STATE = ? and VALID_STATE = ? )";
		List<AppUser> userList = jdbcTemplate.query(sql, new Object[] {
				otherAppUserLoginName, "0", otherAppCode, "0", "1" },
				new ObjectRowMapper(AppUser.class));
		if (userList.isEmpty()) {
			return null;
		} else {
			return userList.get(0);
		}
	}
	
	private boolean areColumnNames(String[] names) {
		// Returns false at the first null or non-matching name; an empty array passes.
		for (int i = 0; i < names.length; i++) {
			if (names[i] == null || !COLUMN_NAME.matcher(names[i]).matches()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 检查所提供的关键信息集是否足够
	 * @param inforSet 待检查信息集
	 * @param colNames 关键参数名
	 * @return 检查结果：各关键参数在信息集中的位置，缺少时为-1
	 */
	private int[] getCols(String[] inforSet,String[] colNames){
		// For each required name, records the index of its first case-insensitive match in
		// inforSet, or -1 when it is absent; e.g. inforSet {"name","ID"} with colNames
		// {"ID","APP_ID"} gives {1, -1}. Callers only test for -1.
		int[] result=new int[colNames.length];
		for (int i = 0; i < colNames.length; i++) {
			String forCheck=colNames[i];
			int flag=-1;
			for (int j = 0; j < inforSet.length; j++) {
				String inforItem=inforSet[j];
				if(inforItem.toUpperCase().equals(forCheck.toUpperCase())){
					result[i]=j;
					flag=0;
					break;
				}
			}
			if(flag==-1){
				result[i]=-1;
			}
		}
		return result;
	}

	
	/**
	 * 批量保存应用系统用户列表，并建立与中心用户的关联
	 * 
	 * @param appUserList 待保存用户列表json字符串
	 * @return 操作结果描述
	 */
	public String saveAppUserList(final String appUserList){
		logger.debug("应用系统用户列表信息同步接口方法开始执行...");
		if(StringUtils.isNotBlank(appUserList)){
			JSONArray array = JSONArray.fromObject(appUserList);
			final int arraySize=array.size();
			// Over 100 records returns a message string instead of a SysCode value; an empty array
			// returns success with no database work.
			if(arraySize>100){
				return "同步记录数超过限制！";
			}
			if(arraySize==0){
				return SysCode.TBFW_CZCG;
			}
			List<Map<String,String>> userList=new ArrayList<Map<String,String>>(); 
			// Same columns as userAdd plus GLSFZH, the central user's ID-card number used to
			// create the link row.
			final String[] requiredFields = new String[] {"ID",
			  "APP_ID",
			  "NAME",
			  "UKEY",
			  "LOGIN_NAME",
			  "SFZH",
			  "VALIDITY_PERIOD_END",
			  "VALIDITY_PERIOD_START",
			  "ORG_ID",
			  "USER_TYPE",
			  "USER_LEVEL",
			  "DESCRIPTION",
			  "EMAIL",
			  "OFFICE_PHONE",
			  "HOME_PHONE",
			  "MOBILE_PHONE",
			  "ADDRESS",
			  "ZIPCODE",
			  "SEX",
			  "BIRTHDAY",
			  "NATION",
			  "COUNTRY",
			  "EDUCATION",
			  "ZZMM",
			  "ZW",
			  "ZJ",
			  "JH",
			  "REMARK",
			  "ORDER_NUM",
			  "VALID_STATE",
			  "CREATE_TIME",
			  "UPDATE_TIME",
			  "DELETE_STATE",
			  "GLSFZH"
			};
			String appUserSfzh="";
			String glSfzh="";
			//组装用户信息到列表中，并压入sfzh和glsfzh（关联身份证号）
			for (int i = 0; i < arraySize; i++) {
				String fields = "";
				String key = "";
				JSONObject jsonObject = array.getJSONObject(i);
				// SFZH and GLSFZH are wrapped in single quotes, with embedded quotes doubled, and
				// appended to comma lists used by the IN clauses below.
				appUserSfzh+="'"+StringUtils.replace(jsonObject.getString("SFZH"), "'", "''")+"',";
				glSfzh+="'"+StringUtils.replace(jsonObject.getString("GLSFZH"), "'", "''")+"',";
				Map<String,String> userMap=new HashMap<String,String>();
				Iterator<Object> item = jsonObject.keys();
				while (item.hasNext()) {
					key = (String) item.next();
					fields += key + ",";
					userMap.put(key, JSONUtils.isNull(jsonObject.get(key)) ? null : jsonObject.getString(key));
				}
				fields = fields.substring(0, fields.length() - 1);
				String[] fieldArray=fields.split(",");
				int[] requiredCols=getCols(fieldArray,requiredFields);
				for (int j = 0; j < requiredCols.length; j++) {
					// The first object missing a required column stops the whole batch, and the
					// message names that column.
					if(requiredCols[j]==-1){
						logger.debug("关键信息项不全！");
						return "关键信息项不全！缺少" + requiredFields[j];
					}
				}
				userList.add(userMap);
			}
			// APP_ID is taken from the first object only and used for every user in the batch,
			// both in the duplicate check and in the insert subqueries.
			String appId=StringUtils.replace(array.getJSONObject(0).getString("APP_ID"), "'", "''");
			StringBuilder appUserCountbld=new StringBuilder();
			appUserCountbld.append("select count(1) from T_UAAC_APPUSER where APP_ID='");
			appUserCountbld.append(appId);
			appUserCountbld.append("' and SFZH in(");
			appUserCountbld.append(appUserSfzh.substring(0,appUserSfzh.length()-1));
			appUserCountbld.append(")");
			// If any existing user of this app has one of the incoming SFZH values, the whole
			// batch is rejected; deleted rows count too, since DELETE_STATE is not checked.
			int appUserCount=jdbcTemplate.queryForObject(appUserCountbld.toString(), Integer.class);
			if(appUserCount>0){
				return "部分用户已存在，不能重复入库！";
			}
			StringBuilder caUserCountbld=new StringBuilder();
			caUserCountbld.append("select count(1) from T_UAAC_USER where SFZH in(");
			caUserCountbld.append(glSfzh.substring(0,glSfzh.length()-1));
			caUserCountbld.append(")");
			int caUserCount=jdbcTemplate.queryForObject(caUserCountbld.toString(), Integer.class);
			// Needs at least one central user per record. IN counts each matching row once, so
			// three records with GLSFZH values A, A, B, each matched by one central user, give 2
			// and are rejected.
			if(caUserCount<arraySize){
				return "关联身份证号必须唯一，且对应一个中心用户！";
			}
			
			StringBuilder sql=new StringBuilder();
			// The insert-select from dual supplies 33 values. The ninth, ORG_ID, is not bound
			// directly: it is looked up in T_UAAC_APPORG for this app by CODE, so callers send the
			// org code in ORG_ID. The placeholders are 8 + 1 + 9 + 15 = 33, matching setValues
			// below.
			sql.append("insert into T_UAAC_APPUSER("
			  +"ID,"
			  +"APP_ID,"
			  +"NAME,"
			  +"UKEY,"
			  +"LOGIN_NAME,"
			  +"SFZH,"
			  +"VALIDITY_PERIOD_END,"
			  +"VALIDITY_PERIOD_START,"
			  +"ORG_ID,"
			  +"USER_TYPE,"
			  +"USER_LEVEL,"
			  +"DESCRIPTION,"
			  +"EMAIL,"
			  +"OFFICE_PHONE,"
			  +"HOME_PHONE,"
			  +"MOBILE_PHONE,"
			  +"ADDRESS,"
			  +"ZIPCODE,"
			  +"SEX,"
			  +"BIRTHDAY,"
			  +"NATION,"
			  +"COUNTRY,"
			  +"EDUCATION,"
			  +"ZZMM,"
			  +"ZW,"
			  +"ZJ,"
			  +"JH,"
			  +"REMARK,"
			  +"ORDER_NUM,"
			  +"VALID_STATE,"
			  +"CREATE_TIME,"
			  +"UPDATE_TIME,"
			  +"DELETE_STATE) select ?,?,?,?,?,?,?,?,"
			  + "(select ID from T_UAAC_APPORG where APP_ID='");
			sql.append(appId);
			sql.append("' and CODE=?),");
			sql.append("?,?,?,?,?,?,?,?,?,");
			sql.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?");
			sql.append(" from dual");
			
			
			
			// The transaction manager is built on the template's own DataSource so that both
			// batches commit or roll back together.
			DefaultTransactionDefinition def = new DefaultTransactionDefinition();
			DataSourceTransactionManager transactionManager = new DataSourceTransactionManager(jdbcTemplate.getDataSource());
			TransactionStatus status = transactionManager.getTransaction(def);
			try {
				jdbcTemplate.batchUpdate(sql.toString(), new BatchPreparedStatementSetter() {
		 			public void setValues(PreparedStatement ps, int i) throws SQLException {
		 				Map<String,String> userMap=userList.get(i);
		 				// The incoming ID is ignored and each row gets a fresh UUID.
		 				ps.setString(1, SysCode.getUUID());
		 				ps.setString(2, userMap.get("APP_ID"));
		 				ps.setString(3, userMap.get("NAME"));
		 				ps.setString(4, userMap.get("UKEY"));
		 				ps.setString(5, userMap.get("LOGIN_NAME"));
		 				ps.setString(6, userMap.get("SFZH"));
		 				ps.setString(7, userMap.get("VALIDITY_PERIOD_END"));
		 				ps.setString(8, userMap.get("VALIDITY_PERIOD_START"));
		 				ps.setString(9, userMap.get("ORG_ID"));
		 				ps.setString(10, userMap.get("USER_TYPE"));
		 				ps.setString(11, userMap.get("USER_LEVEL"));
		 				ps.setString(12, userMap.get("DESCRIPTION"));
		 				ps.setString(13, userMap.get("EMAIL"));
		 				ps.setString(14, userMap.get("OFFICE_PHONE"));
		 				ps.setString(15, userMap.get("HOME_PHONE"));
		 				ps.setString(16, userMap.get("MOBILE_PHONE"));
		 				ps.setString(17, userMap.get("ADDRESS"));
		 				ps.setString(18, userMap.get("ZIPCODE"));
		 				ps.setString(19, userMap.get("SEX"));
		 				ps.setString(20, userMap.get("BIRTHDAY"));
		 				ps.setString(21, userMap.get("NATION"));
		 				ps.setString(22, userMap.get("COUNTRY"));
		 				ps.setString(23, userMap.get("EDUCATION"));
		 				ps.setString(24, userMap.get("ZZMM"));
		 				ps.setString(25, userMap.get("ZW"));
		 				ps.setString(26, userMap.get("ZJ"));
		 				ps.setString(27, userMap.get("JH"));
		 				ps.setString(28, userMap.get("REMARK"));
		 				// ORDER_NUM must be a numeric string. A null or non-numeric value throws
		 				// NumberFormatException, which the catch below turns into a rollback and
		 				// an error message.
		 				ps.setLong(29, Long.parseLong(userMap.get("ORDER_NUM")));
		 				ps.setString(30, userMap.get("VALID_STATE"));
		 				ps.setString(31, userMap.get("CREATE_TIME"));
		 				ps.setString(32, userMap.get("UPDATE_TIME"));
		 				ps.setString(33, userMap.get("DELETE_STATE"));
		 			}
		 
		 			public int getBatchSize() {
		 				return arraySize;
		 			}
		 		});
				
				// Recovers the plain SFZH and GLSFZH values by removing the quotes and splitting
				// on commas, so index i lines up with the i-th input object and with the batch
				// index.
				final String[] sfzhArr=appUserSfzh.replace("'", "").split(",");
				final String[] glSfzhArr=glSfzh.replace("'", "").split(",");
				StringBuilder insertGlbld=new StringBuilder();
				// Each link row finds the central user by GLSFZH and the app user just inserted by
				// APP_ID and SFZH. Both inserts share one transaction, so the new rows are visible
				// here. UPDATE_TIME comes from the database clock in yyyyMMddhh24miss form.
				insertGlbld.append("insert into T_UAAC_APPUSER_CAUSER(ID,CAUSER_ID,APPUSER_ID,UPDATE_TIME) select ?,"
						+"(select ID from T_UAAC_USER where sfzh=?),"
						+"(select ID from T_UAAC_APPUSER where APP_ID='");
				insertGlbld.append(appId).append("' and SFZH=?)");
				insertGlbld.append(",to_char(sysdate,'yyyyMMddhh24miss')");
				insertGlbld.append(" from dual");
				jdbcTemplate.batchUpdate(insertGlbld.toString(), new BatchPreparedStatementSetter() {
		 			public void setValues(PreparedStatement ps, int i) throws SQLException {
		 				ps.setString(1, SysCode.getUUID());
		 				ps.setString(2, glSfzhArr[i]);
		 				ps.setString(3, sfzhArr[i]);
		 			}
		 
		 			public int getBatchSize() {
		 				return arraySize;
		 			}
		 		});
		        transactionManager.commit(status);
				
			} catch (Exception e) {
				// A failure in either batch rolls back both and returns a message instead of
				// rethrowing.
				transactionManager.rollback(status);
				logger.debug("保存子系统用户列表出错："+e.getMessage());
				return "保存子系统用户列表出错！";
			}
		}
		
		logger.debug("应用系统用户列表信息同步接口方法执行结束...");
		return SysCode.TBFW_CZCG;
	}

}
