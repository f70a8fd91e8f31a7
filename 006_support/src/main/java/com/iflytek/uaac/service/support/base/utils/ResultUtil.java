/*
 * Builds ResultDto values. The success forms pass true and an optional payload; fail passes false
 * and no payload.
 */
package com.iflytek.uaac.service.support.base.utils;

import com.iflytek.uaac.client.util.dto.ResultDto;

/**
 * 服务结果构造工具
 */
public class ResultUtil {

	public static ResultDto success(String msg) {
		return new ResultDto(true, msg, null);
	}

	public static ResultDto success(String msg, Object object) {
		return new ResultDto(true, msg, object);
	}

	public static ResultDto fail(String msg) {
		return new ResultDto(false, msg, null);
	}
}
