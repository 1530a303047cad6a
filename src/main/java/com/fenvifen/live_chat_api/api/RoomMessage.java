/*
 * Holds the wire keys and ID values of the JSON chat protocol; RoomClient puts KEY_ID with a
 * VALUE_ID_ constant on every message it sends and switches on the same field for incoming ones.
 */
package com.fenvifen.live_chat_api.api;

/**
 * <pre>
 * 本类功能描述: 文字消息体定义.
 * </pre>
 */
public final class RoomMessage {

    public final static String KEY_ID = "ID";
    public final static String KEY_MSG_START = "MSTART";
    public final static String KEY_TYPE = "TYPE";
    public final static String KEY_LIVEID = "LID";
    public final static String KEY_USERID = "UID";
    public final static String KEY_USERNAME = "UNAME";
    public final static String KEY_USERAVATAR_URL = "UAVATAR";
    public final static String KEY_MSGTYPE = "MSGTYPE";
    public final static String KEY_MSGTIME = "MSGTIME";
    public final static String KEY_MSGBODY = "MSGBODY";

    public final static String VALUE_MID = "MID";
    /**
     * RoomClient puts this value under KEY_TYPE in every message it sends.
     */
    public final static String VALUE_TYPE_CLIENT = "client";

    public final static String VALUE_ID_LOGIN = "login";        // 登录ID
    public final static String VALUE_ID_MESSAGE = "msg";        // 消息
    public final static String VALUE_ID_LOGOUT = "logout";      // 登出
    /**
     * RoomClient handles incoming pptLogout messages but never sends one, while it only sends
     * logout and kalive and has no case for receiving them.
     */
    public final static String VALUE_ID_PARTICIPANT_LOGOUT = "pptLogout";      // 用户登出
    public final static String VALUE_ID_SEARCH = "search";      // 查询消息历史
    public final static String VALUE_ID_STAT_ONLINE = "statonline";// 查询在线用户信息
    public final static String VALUE_ID_STAT_KALIVE = "kalive"; // 心跳消息


}
