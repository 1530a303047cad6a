/*
 * Callbacks RoomClient invokes: each JsonObject method receives the whole parsed server message
 * chosen by its ID, and disconnection passes the close code and reason.
 */
package com.fenvifen.live_chat_api.api;

import com.google.gson.JsonObject;

/**
 * <pre>
 * 本类功能描述: 房间消息监听者.
 * </pre>
 */
public interface RoomListener {

    void onRoomLogin(JsonObject jsonObj);

    void onRoomDisconnected(int code, String reason);

    void onRoomMessage(JsonObject jsonObj);

    void onParticipantLogout(JsonObject jsonObj);

    void onRoomChatMessageHistory(JsonObject jsonObj);

    void onRoomUserStatOnline(JsonObject jsonObj);
}
