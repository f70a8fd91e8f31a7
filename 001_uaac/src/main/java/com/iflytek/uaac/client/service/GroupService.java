/*
 * Interface with a single lookup that returns a Group for a given code.
 */
package com.iflytek.uaac.client.service;

import com.iflytek.uaac.common.domain.Group;

public interface GroupService {
	Group getGroupById(String groupCode);
}
