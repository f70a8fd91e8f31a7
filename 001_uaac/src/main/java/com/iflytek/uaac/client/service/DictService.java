/*
 * Interface for reading Dict records, either all of them or by lxjp values.
 */
package com.iflytek.uaac.client.service;

import com.iflytek.uaac.common.domain.Dict;

import java.util.List;

public interface DictService {

	List<Dict> getAllDicts();
	
	List<Dict> getDictsByLxjp(String[] lxjps);
}
