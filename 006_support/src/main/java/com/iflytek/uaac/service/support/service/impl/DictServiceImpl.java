/*
 * Serves dictionary lookups by passing each call straight to the DictDao given through setDictDao;
 * that setter must run before either lookup, or the call fails on a null DAO.
 */
package com.iflytek.uaac.service.support.service.impl;

import com.iflytek.uaac.client.service.DictService;
import com.iflytek.uaac.common.domain.Dict;
import com.iflytek.uaac.service.support.persistence.DictDao;

import java.util.List;

/**
 * 字典服务接口实现类
 */
public class DictServiceImpl implements DictService {

	private DictDao dictDao;

	public List<Dict> getAllDicts() {
		return dictDao.getAllDicts();
	}

	public List<Dict> getDictsByLxjp(String[] lxjps) {
		return dictDao.getDictsByLxjp(lxjps);
	}

	public DictDao getDictDao() {
		return dictDao;
	}

	public void setDictDao(DictDao dictDao) {
		this.dictDao = dictDao;
	}
}
