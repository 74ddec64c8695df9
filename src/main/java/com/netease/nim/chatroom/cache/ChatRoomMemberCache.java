/*
 * Keeps one process-wide map from chat room id to the current user's member record, reached
 * through the shared instance.
 */
package com.netease.nim.chatroom.cache;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.HashMap;
import java.util.Map;

/**
 * This user's member in each chat room entered, by room id.
 */
public class ChatRoomMemberCache {
    private static final ChatRoomMemberCache instance = new ChatRoomMemberCache();

    private final Map<String, ChatRoomMember> myMembers = new HashMap<>();

    public static ChatRoomMemberCache getInstance() {
        return instance;
    }

    public void saveMyMember(ChatRoomMember member) {
        // A later member for the same room replaces the earlier one.
        myMembers.put(member.getRoomId(), member);
    }

    public void clearRoomCache(String roomId) {
        myMembers.remove(roomId);
    }
}
