/*
 * Keeps application-side organization records in table T_UAAC_APPORG in step with a caller through
 * a Spring JdbcTemplate, which must be set before any other call. synAppOrg parses a JSON array,
 * flattens every key into one column list and one index-aligned value list, then sends them to
 * orgAdd, orgUpdate or orgDelete according to operateType and reports a SysCode status in a map.
 * saveAppOrgList batch-inserts up to 100 records after checking required fields and rejecting
 * codes that already exist. The lookup methods join T_UAAC_APP, T_UAAC_APPORG and the mapping
 * table T_UAAC_APPORG_CAORG, and most of them keep only rows with DELETE_STATE "0" and VALID_STATE
 * "1".
 */
package com.iflytek.uaac.service.support.persistence;

import com.iflytek.uaac.common.domain.AppOrg;
import com.iflytek.uaac.service.support.base.SysCode;
import com.iflytek.uaac.service.support.jdbc.object.ObjectRowMapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

public class AppOrganizationDao {

	private final Log logger = LogFactory.getLog(getClass());

	/**
	 * Set through setJdbcTemplate; until then it is null and every database method throws
	 * NullPointerException.
	 */
	private JdbcTemplate jdbcTemplate;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * 描述：子系统机构信息同步接口 参数：appOrg 相应的机构信息； operateType 执行操作指令：新增、更新或删除
	 * 
	 */
	public Map<String, String> synAppOrg(String appOrg, String operateType) {

		logger.debug("应用系统机构信息同步接口方法开始执行...");
		logger.debug("机构信息同步操作指令类型:" + operateType);

		// Always gets a "result" entry; "id" is added only when some input key matches ID
		// case-insensitively.
		Map<String, String> map = new HashMap<String, String>();

		// Blank input skips all parsing and SQL and falls through to the success code TBFW_CZCG.
		if (StringUtils.isNotBlank(appOrg)) {
			// 1.获取机构所有信息项字段
			JSONArray array = JSONArray.fromObject(appOrg);
			String fields = "";
			List<String> valueList = new ArrayList<String>();
			String id = "";
			String key = "";
			String result = "";
			// Keys of all objects are flattened into one list, e.g. [{"ID":"a","NAME":"x"}] gives
			// fields "ID,NAME" and values ["a","x"].
			for (int i = 0; i < array.size(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				Iterator<?> item = jsonObject.keys();
				while (item.hasNext()) {
					key = (String) item.next();

					// Keys are concatenated into SQL as column names, so any key outside this
					// identifier pattern aborts with TBFW_CZSB before any SQL runs.
					if (!key.matches("[A-Za-z_][A-Za-z0-9_]*")) {
						logger.debug("机构信息项名称不符合规范: " + key);
						map.put("result", SysCode.TBFW_CZSB);
						return map;
					}

					if ("ID".equals(key.toUpperCase())) {
						if (SysCode.TBFW_CZLX_INSERT.equals(operateType)) {
							// When the key is spelled ID, the generated UUID replaces the value
							// before it is read, so both the inserted row and the returned id use
							// the new value.
							jsonObject.put("ID", SysCode.getUUID());// 生成uuid，写入ID
						}
						id = JSONUtils.isNull(jsonObject.get(key)) ? null : jsonObject.getString(key);
						map.put("id", id);

					}
					fields = fields + key + ",";
					// A JSON null gives a null value; valueList stays index-aligned with the column
					// names in fields.
					valueList.add(JSONUtils.isNull(jsonObject.get(key)) ? null : jsonObject.getString(key));
				}
			}
			// Drops the trailing comma; if no key was seen, fields is "" and substring(0, -1)
			// throws StringIndexOutOfBoundsException.
			fields = fields.substring(0, fields.length() - 1);
			String[] fieldArray = fields.split(",");// 所有字段项数组
			String[] valueArray = valueList.toArray(new String[valueList.size()]);

			// 2.根据操作类型，执行sql
			if (SysCode.TBFW_CZLX_INSERT.equals(operateType)) {

				result = orgAdd(fieldArray, fields, valueArray);

			} else if (SysCode.TBFW_CZLX_UPDATE.equals(operateType)) {
				// Update and delete both need a non-blank ID from the input, otherwise they fail
				// without touching the database.
				if (StringUtils.isBlank(id)) {
					logger.debug("ID值为空,人员信息项不全");
					result = SysCode.TBFW_CZSB;
				} else {
					result = orgUpdate(fieldArray, valueArray, id);
				}

			} else if (SysCode.TBFW_CZLX_DEL.equals(operateType)) {
				if (StringUtils.isBlank(id)) {
					logger.debug("ID值为空,人员信息项不全");
					result = SysCode.TBFW_CZSB;
				} else {
					result = orgDelete(id);
				}

			} else {
				// An unknown operateType leaves result as "" and that empty string is returned as
				// the result.
				logger.debug("请求方参数operateType='" + operateType
						+ "',请检查它们是否符合数据规范");
			}

			map.put("result", result);

			return map;
		}

		logger.debug("应用系统机构信息同步接口方法执行结束...");

		map.put("result", SysCode.TBFW_CZCG);

		return map;
	}

	// 新增机构
	private String orgAdd(String[] fieldArray, String fields, String[] valueArray) {
		
		// All 22 names must appear among the keys, matched case-insensitively, or the insert
		// fails; any extra keys are still inserted as columns.
		String[] requiredFields = { "ID", "APP_ID", "CODE", "NAME",
				"NAME_PINYIN", "ALIAS", "SHORT_NAME", "SHORT_NAME_PINYIN",
				"TYPE", "UPORG_ID", "ORG_LEVEL", "CONTACTS", "PHONE", "EMAIL",
				"ADDRESS", "ZIPCODE", "DESCRIPTION", "REMARK", "ORDER_NUM",
				"VALID_STATE", "UPDATE_TIME", "DELETE_STATE" };// 必须字段项

		int[] requiredCols = getCols(fieldArray, requiredFields);// 存有必须信息项的列

		for (int i = 0; i < requiredCols.length; i++) {
			if (requiredCols[i] == -1) {
				logger.debug("关键信息项不全!");
				return SysCode.TBFW_CZSB;
			}
		}
		
		// One placeholder per value, e.g. three values give "?,?,?".
		StringBuilder placeholders = new StringBuilder();
		for (int k = 0; k < valueArray.length; k++) {
			placeholders.append(k == 0 ? "?" : ",?");
		}
		
		String sql = " insert into T_UAAC_APPORG( " + fields + " ) values( " + placeholders + ")";
		logger.debug("机构信息新增SQL: " + sql);
		
		// Values bind in the same order as the column names in fields; the return is the affected
		// row count.
		int i = jdbcTemplate.update(sql, (Object[]) valueArray);// 增加并得到插入结果
		if (i > 0) {// 数据库操作成功
			return SysCode.TBFW_CZCG;
		} else {// 数据库操作失败
			return SysCode.TBFW_CZSB;
		}
	}

	// 更新机构
	private String orgUpdate(String[] fieldArray, String[] valueArray, String id) {
		
		String[] requiredFields = { "ID", "APP_ID", "CODE", "NAME",
				"NAME_PINYIN", "ALIAS", "SHORT_NAME", "SHORT_NAME_PINYIN",
				"TYPE", "UPORG_ID", "ORG_LEVEL", "CONTACTS", "PHONE", "EMAIL",
				"ADDRESS", "ZIPCODE", "DESCRIPTION", "REMARK", "ORDER_NUM",
				"VALID_STATE", "UPDATE_TIME", "DELETE_STATE" };// 必须字段项
		
		int[] requiredCols = getCols(fieldArray, requiredFields);// 存有必须信息项的列

		for (int i = 0; i < requiredCols.length; i++) {
			if (requiredCols[i] == -1) {
				logger.debug("关键信息项不全!");
				return SysCode.TBFW_CZSB;
			}
		}

		// Builds "set A=?,B=?," from every key, including ID itself; e.g. ID,NAME becomes "set
		// ID=?,NAME=?" after the comma is trimmed.
		String field = "";

		for(int j = 0; j < fieldArray.length; j++){
			if(j == 0){
				field = "set " + fieldArray[j] + "=?,";
			}else{
				field = field + fieldArray[j] + "=?,";
			}
		}
		
		// The id goes last because the where-clause placeholder follows all the set placeholders.
		Object[] args = new Object[valueArray.length + 1];
		System.arraycopy(valueArray, 0, args, 0, valueArray.length);
		args[valueArray.length] = id;
		
		field = field.substring(0, field.lastIndexOf(","));
		
		String sql = " update T_UAAC_APPORG " + field+" where id = ?";
		logger.debug("机构信息更新SQL: " + sql);

		// Zero matched rows, such as an unknown id, give TBFW_CZSB.
		int i = jdbcTemplate.update(sql, args);// 更新并得到结果
		if (i > 0) {// 数据库操作成功
			return SysCode.TBFW_CZCG;
		} else {// 数据库操作失败
			return SysCode.TBFW_CZSB;
		}
	}

	// 删除机构
	private String orgDelete(String id) {
		//不做真正删除，只是将delete_state 置为1
		String sql = " update T_UAAC_APPORG set DELETE_STATE= '1' where id = ?";
		// Matching is by id alone, so deleting a row that is already marked deleted still counts
		// as success.
		logger.debug("机构信息删除SQL: " + sql);

		int i = jdbcTemplate.update(sql, id);// 更新并得到结果
		if (i > 0) {// 数据库操作成功
			return SysCode.TBFW_CZCG;
		} else {// 数据库操作失败
			return SysCode.TBFW_CZSB;
		}
	}

	// 通过业务系统机构编码查询基础平台ID T_UAAC_APPORG_CAORG
	public String getCenterOrgIdByAppOrgCodeOtherAppCode(String appOrgCode, String otherAppCode) {
		
		// Resolves the app code to an app id, the org code within that app to an APPORG id, then
		// reads the mapped CAORG_ID aliased as ID so the row mapper fills AppOrg's id.
		String sql = "select CAORG_ID as ID from T_UAAC_APPORG_CAORG where APPORG_ID = ( "
		+" select id from T_UAAC_APPORG where code = ? and DELETE_STATE = ? "
		+" and VALID_STATE = ? and app_id = ( "
		+" select id from T_UAAC_APP where code = ? and DELETE_STATE = ?"
		+" and VALID_STATE = ?))";
		
		List<AppOrg> orgs = jdbcTemplate.query(
				sql,
				new Object[] { appOrgCode, "0", "1", otherAppCode, "0", "1" },
				new ObjectRowMapper(AppOrg.class));
		
		// A miss returns an empty string, not null.
		if(orgs.isEmpty()){
			return "";
		}
		
        return orgs.get(0).getId();
	}
	
	// 根据中心系统机构id和其他APP code查找机构ID
	public String getOtherAppOrgIdByCenterOrgIdOtherAppCode(String centerOrgId, String otherAppCode) {
	
		// Mirrors the previous lookup: from a central org id back to the org of the given app,
		// filtered on DELETE_STATE "0".
		String sql = "select id from T_UAAC_APPORG where APP_ID = (select id from T_UAAC_APP where CODE = ? and DELETE_STATE = ? and VALID_STATE = ?) and ID in"
		+" (select APPORG_ID from T_UAAC_APPORG_CAORG where CAORG_ID = ?) and DELETE_STATE = ?";
		List<AppOrg> orgs = jdbcTemplate.query(
				sql,
				new Object[] { otherAppCode, "0", "1", centerOrgId, "0" },
				new ObjectRowMapper(AppOrg.class));
		if(orgs.isEmpty()){
			return "";
		}
        // Several matches return the first row's id.
        return orgs.get(0).getId();
	}
	
	
	//根据orgId 获取其他APPorg
	public AppOrg getOtherAppOrgIdByOrgId(String orgId) {
		// No state filter here, so deleted or invalid rows are returned too.
		String sql = "select * from T_UAAC_APPORG where ID=?";
		List<AppOrg> orgs = jdbcTemplate.query(sql,
				new Object[] { orgId }, new ObjectRowMapper(AppOrg.class));
		if(orgs.isEmpty()){
			// A miss returns a new AppOrg instead of null.
			return new AppOrg();
		}
        return orgs.get(0);
	}
	
	// 通过业务系统机构编码及code 查询业务系统机构
	public AppOrg getOtherAppOrgByOtherAppOrgCodeOtherAppCode(String otherAppOrgCode, String otherAppCode) {
		
		// VALID_STATE is checked only on the app; the org row is filtered on DELETE_STATE alone.
		String sql = "select * from T_UAAC_APPORG where code = ? and DELETE_STATE = ?"
		+" and app_id = ( "
		+" select id from T_UAAC_APP where code = ? and DELETE_STATE = ?"
		+" and VALID_STATE = ?)";
		
		List<AppOrg> orgs = jdbcTemplate.query(
				sql,
				new Object[] { otherAppOrgCode, "0", otherAppCode, "0", "1" },
				new ObjectRowMapper(AppOrg.class));
		
		if(orgs.isEmpty()){
			// Unlike the id lookups above, a miss returns null.
			return null;
		}
        return orgs.get(0);
	}
	
	// 根据子系统org ID和其他APP code查找机构
	public AppOrg getOtherAppOrgByOtherAppOrgIdOtherAppCode(String otherAppOrgId, String otherAppCode) {
	
		// Same filters as the code-based lookup, keyed on the org id instead.
		String sql = "select * from T_UAAC_APPORG where id = ? and DELETE_STATE = ?"
		+" and app_id = ( "
		+" select id from T_UAAC_APP where code = ? and DELETE_STATE = ?"
		+" and VALID_STATE = ?)";
		
		List<AppOrg> orgs = jdbcTemplate.query(
				sql,
				new Object[] { otherAppOrgId, "0", otherAppCode, "0", "1" },
				new ObjectRowMapper(AppOrg.class));
		if(orgs.isEmpty()){
			return null;
		}
        return orgs.get(0);
	}

	/**
	 * 功 能： 判断是否是必须字段项 参 数： inforSet 用户自定义字段项名 colNames 所有必须字段项名
	 * 返回值：每列结果：result[i]为-1/其他数（结果的列号）
	 */
	private int[] getCols(String[] inforSet, String[] colNames) {

		// Each slot holds the index of the first case-insensitive match in inforSet or -1, e.g.
		// inforSet ["name","ID"] with colNames ["ID","CODE"] gives [1, -1].
		int[] result = new int[colNames.length];
		for (int i = 0; i < colNames.length; i++) {
			String forCheck = colNames[i];
			int flag = -1;
			for (int j = 0; j < inforSet.length; j++) {
				String str = inforSet[j];
				if (str.toUpperCase().equals(forCheck.toUpperCase())) {
					result[i] = j;
					flag = 0;
					break;
				}
			}
			if (flag == -1) {
				result[i] = -1;
			}
		}
		return result;
	}

	/**
	 * 描述：子系统机构列表信息同步接口方法实现
	 * 
	 * @param appOrgList
	 *            机构信息
	 */
	public String saveAppOrgList(String appOrgList) {
		
		logger.debug("应用系统机构列表信息同步接口方法开始执行...");

		// Blank input returns success without any SQL.
		if (StringUtils.isNotBlank(appOrgList)) {
			JSONArray array = JSONArray.fromObject(appOrgList);
			int arraySize = array.size();
	        // More than 100 records are rejected with a message string; an empty array returns
	        // success.
	        if(arraySize > 100){
	        	return "同步记录数超过限制！";
	        }
	        if(arraySize == 0){
	        	return SysCode.TBFW_CZCG;
	        }
			List<Map<String, String>> orgList = new ArrayList<Map<String, String>>();
			// 必须字段项
			String[] requiredFields = { "ID", "APP_ID", "CODE", "NAME",
					"NAME_PINYIN", "ALIAS", "SHORT_NAME", "SHORT_NAME_PINYIN",
					"TYPE", "UPORG_ID", "ORG_LEVEL", "CONTACTS", "PHONE",
					"EMAIL", "ADDRESS", "ZIPCODE", "DESCRIPTION", "REMARK",
					"ORDER_NUM", "VALID_STATE", "UPDATE_TIME",
					"DELETE_STATE" };
			String codes = "";
			List<Object> countArgs = new ArrayList<Object>();
			// 遍历json对象，并拼接sql
			for (int i = 0; i < arraySize; i++) {
				String fields = "";//用于校验是否存在必要字段
				String key = "";
				JSONObject jsonObject = array.getJSONObject(i);
				countArgs.add(jsonObject.getString("CODE"));
				// One "?" per record for the CODE IN list used by the duplicate check.
				codes = codes + "?,";
				
				Map<String, String> orgMap = new HashMap<String, String>();
				Iterator<?> item = jsonObject.keys();
				while (item.hasNext()) {
					key = (String) item.next();
					fields = fields + key + ",";
					orgMap.put(key, JSONUtils.isNull(jsonObject.get(key)) ? null : jsonObject.getString(key));
				}
				fields = fields.substring(0, fields.length() - 1);
				//校验必填字段
				String[] fieldArray = fields.split(",");// 所有字段项数组
				int[] requiredCols = getCols(fieldArray, requiredFields);// 存有必须信息项的列
				for (int j = 0; j < requiredCols.length; j++) {
					if (requiredCols[j] == -1) {
						logger.debug("关键信息项不全！");
						// Stops at the first record missing a field and names that field; nothing
						// has been written yet.
						return "关键信息项不全！缺少" + requiredFields[j];
					}
				}
				orgList.add(orgMap);
			}
			//校验子系统中是否已包含单位
			String appId = array.getJSONObject(0).getString("APP_ID");
			countArgs.add(0, appId);
			String appOrgCountSql = "select count(1) from T_UAAC_APPORG where APP_ID=? and CODE in("+codes.substring(0, codes.length() - 1)+")";
			int appOrgCount = jdbcTemplate.queryForObject(appOrgCountSql, countArgs.toArray(), Integer.class);
			// A single existing code rejects the whole list.
			if(appOrgCount > 0){
				return "部分单位已存在，不能重复入库！";
			}
			//保存单位信息列表
			String sql = "insert into T_UAAC_APPORG(ID,APP_ID,CODE,NAME,NAME_PINYIN,ALIAS,SHORT_NAME,SHORT_NAME_PINYIN,"
					+ "TYPE,UPORG_ID,ORG_LEVEL,CONTACTS,PHONE,EMAIL,ADDRESS,ZIPCODE,DESCRIPTION,REMARK,"
					+ "ORDER_NUM,VALID_STATE,UPDATE_TIME,DELETE_STATE)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			try {
				// Each row gets a fresh UUID, so any ID in the input is ignored; a null or
				// non-numeric ORG_LEVEL or ORDER_NUM makes Long.parseLong throw inside setValues.
				jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {
					public void setValues(PreparedStatement ps, int i)
					 throws SQLException {
						Map<String, String> orgMap = orgList.get(i);
						ps.setString(1, SysCode.getUUID());//主键
						ps.setString(2, orgMap.get("APP_ID"));//业务系统ID
						ps.setString(3, orgMap.get("CODE"));//单位编码
						ps.setString(4, orgMap.get("NAME"));//名称
						ps.setString(5, orgMap.get("NAME_PINYIN"));//名称拼音
						ps.setString(6, orgMap.get("ALIAS"));//别名
						ps.setString(7, orgMap.get("SHORT_NAME"));//简称
						ps.setString(8, orgMap.get("SHORT_NAME_PINYIN"));//简称拼音
						ps.setString(9, orgMap.get("TYPE"));//机构类型
						ps.setString(10, orgMap.get("UPORG_ID"));//上级单位主键
						ps.setLong(11, Long.parseLong(orgMap.get("ORG_LEVEL")));//单位级别
						ps.setString(12, orgMap.get("CONTACTS"));//联系人名称
						ps.setString(13, orgMap.get("PHONE"));//联系人电话
						ps.setString(14, orgMap.get("EMAIL"));//联系人邮箱
						ps.setString(15, orgMap.get("ADDRESS"));//单位地址
						ps.setString(16, orgMap.get("ZIPCODE"));//邮政编码
						ps.setString(17, orgMap.get("DESCRIPTION"));//描述
						ps.setString(18, orgMap.get("REMARK"));//备注
						ps.setLong(19, Long.parseLong(orgMap.get("ORDER_NUM")));//排序号
						ps.setString(20, orgMap.get("VALID_STATE"));//单位有效性
						ps.setString(21, orgMap.get("UPDATE_TIME"));//同步时间
						ps.setString(22, orgMap.get("DELETE_STATE"));//是否删除
						
					}

					// Equals orgList's size, since each record was either added or the method had
					// already returned.
					public int getBatchSize() {
						return arraySize;
					}
				});
			} catch (Exception e) {
				// Any failure in the batch is logged and reported as a message string instead of
				// being thrown.
				logger.debug("保存子系统单位列表出错：" + e.getMessage());
				return "保存子系统单位列表出错！";
			}

		}
		// Also reached for blank input, which likewise ends in the success code.
		logger.debug("应用系统机构列表信息同步接口方法执行结束...");

		return SysCode.TBFW_CZCG;
	}
}
