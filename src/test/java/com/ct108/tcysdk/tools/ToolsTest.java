/*
 * Checks Tools.sortFriendList on five friends: online ones first, then offline ones by remark when
 * one is set, else by name.
 */
package com.ct108.tcysdk.tools;

import static org.junit.Assert.assertEquals;

import com.ct108.tcysdk.data.struct.FriendData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ToolsTest {
	private static FriendData friend(String name, String remark, int state) {
		FriendData friend = new FriendData();
		friend.FriendName = name;
		friend.Remark = remark;
		friend.State = state;
		return friend;
	}

	@Test
	public void friendsSortOnlineFirstThenBySpellingOfRemarkOrName() {
		ArrayList<FriendData> list = new ArrayList<>(Arrays.asList(friend("张三", "", 0), friend("#x", "", 0),
				friend("Bob", "", 1), friend("alice", "Zed", 0), friend("李四", "", 0)));
		Tools.sortFriendList(list);
		ArrayList<String> names = new ArrayList<>();
		for (FriendData friend : list) {
			names.add(friend.FriendName);
		}
		// Bob is the only online friend; then 李四 (li) comes before alice, which sorts by its
		// remark Zed, then 张三 (zhang), and #x, which does not start with a letter, comes last.
		assertEquals(Arrays.asList("Bob", "李四", "alice", "张三", "#x"), names);
	}
}
