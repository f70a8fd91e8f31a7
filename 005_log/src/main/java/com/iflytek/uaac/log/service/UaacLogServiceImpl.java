/*
 * Writes operation-log rows to LOG_OPERATE_DETAIL. The eight success and error methods map read,
 * create, update and delete to the type codes "1", "2", "3" and "4" and delegate to saveLog.
 * saveLog copies the current thread's LogUser from LogHolder, adds the operation fields and
 * inserts one row through the injected JdbcTemplate. Nothing is written when no LogUser is bound
 * to the thread, and a failed insert is only logged as a warning.
 */
package com.iflytek.uaac.log.service;

import com.iflytek.uaac.log.base.dto.LogDetail;
import com.iflytek.uaac.log.base.dto.LogUser;
import com.iflytek.uaac.log.domain.service.UaacLogService;
import com.iflytek.uaac.log.util.LogHolder;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.transaction.annotation.Transactional;

public class UaacLogServiceImpl implements UaacLogService{

	/**
	 * Must be injected through setJdbcTemplate before any save call.
	 */
	private JdbcTemplate jdbcTemplate;
	
	protected final Log logger = LogFactory.getLog(getClass());
	
	/**
	 * Error variants pass the caller's error code, while the success variants below pass an empty
	 * one.
	 */
	public void saveErrorCreateLog(String modelName, String content, String errorCode) {

		saveLog("2", modelName, content, OPERATE_RESULT_ERROR, errorCode);
	}

	public void saveErrorDeleteLog(String modelName, String content, String errorCode) {

		saveLog("4", modelName, content, OPERATE_RESULT_ERROR, errorCode);
	}

	public void saveErrorReadLog(String modelName, String content, String errorCode) {

		saveLog("1", modelName, content, OPERATE_RESULT_ERROR, errorCode);
	}

	public void saveErrorUpdateLog(String modelName, String content, String errorCode) {
		
		saveLog("3", modelName, content, OPERATE_RESULT_ERROR, errorCode);
	}

	public void saveSuccessCreateLog(String modelName, String content) {
		
		saveLog("2", modelName, content, OPERATE_RESULT_SUCCESS, "");
	}

	public void saveSuccessDeleteLog(String modelName, String content) {

		saveLog("4", modelName, content, OPERATE_RESULT_SUCCESS, "");
	}

	public void saveSuccessReadLog(String modelName, String content) {

		saveLog("1", modelName, content, OPERATE_RESULT_SUCCESS, "");
	}

	public void saveSuccessUpdateLog(String modelName, String content) {

		saveLog("3", modelName, content, OPERATE_RESULT_SUCCESS, "");
	}
	
	@Transactional
	public void saveLog(String type, String modelName, String content, String result, String errorCode) {
		// Only a LogUser that an earlier step set on this same thread is visible here.
		final LogUser lu = LogHolder.getLogUser();
		if (lu != null){

			final LogDetail ld = new LogDetail();
			// Copies properties by matching name, so user, organization, terminal, URL, table and
			// session id reach the row only through this copy.
			BeanUtils.copyProperties(lu, ld);
			
			ld.setRegId("UAAC");
			ld.setOperateType(type);
			ld.setOperateCondition(content);
			ld.setOperateName(modelName);
			ld.setOperateErrorCode(errorCode);
			ld.setOperateResult(result);		//操作成功写入1，失败写入0
			
			// A new formatter is built on each call because SimpleDateFormat instances are not
			// thread-safe.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
			ld.setOperateTime(sdf.format(new Date()));
			// NUM_ID comes from the sequence, and the fifteen placeholders follow the column order
			// that setValues binds.
			String sql = "insert into LOG_OPERATE_DETAIL (NUM_ID, REG_ID, USER_ID, ORGANIZATION_NAME, ORGANIZATION_ID, USER_NAME, OPERATE_TIME, TERMINAL_ID, OPERATE_TYPE, OPERATE_RESULT, OPERATE_ERROR_CODE,OPERATE_NAME, OPERATE_CONDITION, OPERATE_URL, OPERATE_TABLE,SESSIONID) values (LOG_OPERATE_DETAIL_SEQ.NEXTVAL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,? )";
			
			LobHandler lobHandler = new DefaultLobHandler();
			try {
				jdbcTemplate.execute(sql, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
					protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException, DataAccessException {
						ps.setString(1, ld.getRegId());
						ps.setString(2, ld.getUserId());
						ps.setString(3, ld.getOrganizationName());
						ps.setString(4, ld.getOrganizationId());
						ps.setString(5, ld.getUserName());
						ps.setString(6, ld.getOperateTime());
						ps.setString(7, ld.getTerminalId());
						ps.setString(8, ld.getOperateType());
						ps.setString(9, ld.getOperateResult());
						ps.setString(10, ld.getOperateErrorCode());
						ps.setString(11, ld.getOperateName());
						// The content is bound as a CLOB, so it may be longer than the string
						// columns allow.
						lobCreator.setClobAsString(ps, 12, ld.getOperateCondition());
						ps.setString(13, ld.getOperateUrl());
						ps.setString(14, ld.getOperateTable());
						ps.setString(15, ld.getSessionId());
					}
				});
			} catch (Exception e) {
				// The exception is caught here, so a logging failure never reaches the caller's
				// operation and does not escape this transactional method.
				logger.warn("操作日志记录失败"+e.getMessage());
			}
		}
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	
}
