/*
 * Holds the app's shared constants as static fields: the room socket and server base addresses, a
 * public key string, relative REST paths that start with a slash and carry no host, Intent extra
 * and broadcast names, storage and request parameter key names, and a few fixed values. The one
 * piece of logic is a static initializer that fills intList, mapping Chinese numeral characters to
 * their numbers, before any caller can read it. Keys match on their exact string value. Renaming a
 * constant changes nothing at run time, but changing its value means data written under the old
 * string is not found under the new one.
 */
package com.garbezo.cch.training.utils;

import java.util.HashMap;

/**
 * Final, so it cannot be subclassed, and every member is static, so it is used without an
 * instance.
 */
public final class Message {

    // 点位ROOM地址
    public static final String ROOM_URL = "wss://203.0.113.10:8849";
    //公钥
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNcZygqX22xUTqqMphpXGv70jCKjJ1fKof20Jb2TsIBXyerjXPwh5yDKa5qHuln80LyR40Z35anSOlfvdydsxwK/vm2pE8tq2rQropRdDhNNccs8BUwKXmtJ+poOU+1EUjAR9T3VbcFfISWXLMPG+7QCjDdIynzOYVS6JiRb1J5wIDAQAB";
    /**
     * Three distinct int message-type codes: 0 and 2 for the two system kinds and 1 for a plain
     * message. A received type must equal one of these exact values to match.
     */
    public static final int VALUE_MSGTYPE_SYS_IN = 0;
    public static final int VALUE_MSGTYPE_PLAIN = 1;
    public static final int VALUE_MSGTYPE_SYS_OUT = 2;

    // 服务器地址
    public static final String SERVER_URL = "https://server.example:9001/training";

    //首页banner轮播条接口
    public static final String HOME_PATH = "/home/index";
    // 获取验证码接口
    public static final String GET_CODE_PATH = "/user/sendMsg";
    // 图形验证码获取接口
    public static final String PICTURE_VERIFY = "/util/img/verify";
    // 图形验证码检查接口
    public static final String PICTURE_VERIFY_CHECK = "/util/img/check";
    // 登录接口
    public static final String LOGIN_PATH = "/user/login";
    // 退出接口
    public static final String LOGOUT_PATH = "/user/loginOut";
    //修改用户头像
    public static final String AMEND_USER_AVATAR_PATH = "/uploadImg";
    //修改用户密码
    public static final String AMEND_USER_PASS_PATH = "/user/updUserPass";
    //修改用户信息
    public static final String AMEND_USER_INFO_PATH = "/user/updUserInfo";
    //推送修改接口
    public static final String UPDATE_PUSH = "/user/updJpush";
    //课程详情页
    public static final String COUESE_DETAILS_MESSAGE_PATH = "/course/detail";
    //收藏
    public static final String COUESE_COLLECT_PATH = "/user/collect";

    //信息资讯接口地址
    public static final String DISCOVER = "/information";
    //信息资讯详情地址
    public static final String DISCOVER_DETAILS = "/information/details";
    /**
     * Further sub-paths under the same /information prefix that DISCOVER and DISCOVER_DETAILS use.
     */
    public static final String DISCOVER_0FFICIAL = "/information/official";
    public static final String DISCOVER_SIMPLE = "/information/simple";
    //精品案例详情
    public static final String COURSE_COLLECT = "/course/CourseChapter";
    //最新通知引导详情数据
    public static final String INIT_INDEX = "/initIndex";
    //信息分类
    public static final String CLASSIFY_CATERORY = "/category";
    //provider课程分类
    public static final String CLASSIFY_COURSE = "/course";
    //内容搜索
    public static final String SEARCH_COURSE_PATH = "/course/search";
    //意见反馈
    public static final String SEARCH_FEED_BACK_PATH = "/feedback";
    //访问次数统计
    public static final String COURSE_ADD_STATISTICS = "/visit";
    //统计播放时长
    public static final String COURSE_PLAY = "/course/play";
    //文件上传
    public static final String ATTACH = "/attach";
    //根据id获取文件列表
    public static final String ATTACH_BY_ID = "/attachById";
    //协议内容
    public static final String AVCTACT = "/avctAct";
    /**
     * Sub-paths nested under AVCTACT. Like every path here, they have a leading slash and no host
     * part.
     */
    public static final String AVCTACT_ALL = "/avctAct/all";
    public static final String AVCTACT_RELATION = "/avctAct/relation";

    //消息
    public static final String MSG = "/msg";
    /**
     * The read and unread variants share the MSG prefix and differ only in their last segment.
     */
    public static final String MSG_READ = "/msg/read";
    public static final String MSG_UNREAD = "/msg/unread";

    /**
     * A top-level path of its own, not nested under the /course sub-paths used for course actions.
     */
    public static final String LIVECOMMENT = "/livecomment";
    //关注课程
    public static final String COURSE_SUBSCRIBE = "/course/subscribe";
    //广告启动页
    public static final String ADVER = "/adver";
    //版本更新
    public static final String CHECK_VERSION = "/getAppVersion";
    //统计
    public static final String STATISTICS = "/system/statistics";
    //获取完整的音频列表
    public static final String COURSE_AUDIO_ALL = "/course/courseAudioAll";

    /**
     * A lone int state value, written in hexadecimal. It is 8, which lies outside the 0 to 2 range
     * of the message-type codes above, so an int compared against both sets cannot match one of
     * each.
     */
    public static final int STATE_DOWNLOAD_FILE = 0X8;
    //WebSocket广播
    public static final String BROAD_CAST_ACTION = "jason.broadcast.action";

    public static final String APP_SHARE_NAME = "AVCTraining";
    //课程单元名
    public static final String COURSE_SECTION = "section";
    //百分比值
    public static final String COURSE_PROGRESS = "progress";
    public static final String COURSE_MIN = "min";
    //用户id
    public static final String COURSE_KEY_USER_ID = "userId";

    //课程id
    public static final String INTENT_KEY_COURSE_ID = "courseID";
    //语音课程播放所需的音频列表
    public static final String INTENT_KEY_AUDIO_AUTO_PLAY_ID = "audioAutoPlayID";
    //课程列表的播放index
    public static final String INTENT_KEY_AUDIO_AUTO_ID = "autoPlayAudioID";
    //视频课程播放所需的音频列表
    public static final String INTENT_KEY_VIDEO_AUTO_PLAY_ID = "videoAutoPlayID";
    //课程封面图片路径
    public static final String INTENT_KEY_COURSE_COVER = "courseCover";
    //课程标题
    public static final String INTENT_KEY_COURSE_TITLE = "courseTitle";
    //课程是否订阅了
    public static final String INTENT_KEY_COURSE_IF_EQUAL = "courseIfEqual";
    //课程主播的名称
    public static final String INTENT_KEY_AUDIO_LECTURER_NAMES = "AudioLecturerNames";
    /**
     * Only the key name is fixed here. Whether it is stored and read as an int or some other type
     * is decided by the code that puts and gets it.
     */
    public static final String INTENT_KEY_TAB_LAYOUT_POSITION = "tabLayoutPosition";
    //课程分类名称
    public static final String INTENT_KEY_COURSE_CLASSIFY_NAME = "courseClassifyName";
    //课程分类id
    public static final String INTENT_KEY_COURSE_CLASSIFY_ID = "courseClassifyID";
    //首页广播传递进来的图片地址
    public static final String INTENT_KEY_COURSE_BANNER_URL = "courseBennerUrl";
    /**
     * The key's text is isCourseOrDown, which differs from the constant name. Both sides must use
     * this constant, because only the literal string is matched.
     */
    public static final String INTENT_KEY_COURSE_OR = "isCourseOrDown";
    //课程是否已经订阅
    public static final String INTENT_KEY_COURSE_WHETHER_TO_SUBSCRIBE = "CourseWhetherToSubscribe";
    //资讯类型
    public static final String INTENT_KEY_DETAILS_TYPE = "detailsType";
    //UUID
    public static final String INTENE_KEY_UUID = "UUID";

    // 广播 开始播放当前课件
    public static final String COURSE_WARE_BROAD_CAST_ACTION = "CourseWareFullScreen";
    // 广播 停止播放当前课件
    public static final String EXIT_COURSE_WARE_BROAD_CAST_ACTION = "ExitCourseWareFullScreen";
    //正在执行的下载文件ID
    public static final String DOWNLOAD_FILE_ID = "downloadFileID";
    //正在执行的下载文件类型
    public static final String DOWNLOAD_FILE_TYPE = "downloadFileType";
    //正在执行的下载文件用户ID
    public static final String DOWNLOAD_FILE_USER_ID = "downloadFileUserID";
    //判断是否页面是否需要自动播放音频
    public static final String INTENT_KEY_AUDIO_IS_AUTO_PLAY = "AudioAutoPlay";
    //判断是否页面是否需要自动播放视频
    public static final String INTENT_KEY_IS_AUTO_PLAY_VIDEO = "isAutoPlayVideo";
    //判断是否页面是否需要自动播放,需要下拉刷新页面的音频
    public static final String INTENT_KEY_IS_AUTO_PLAY_AUDIO = "isAutoPlayAudio";
    //播放哪个课程的数组传递下一个界面传递过来
    public static final String INTENT_VALUE_CATALOG = "Catalog";
    //登录标记
    public static final String INTENT_KEY_LOGIN = "loginFlag";

    /**
     * Eight live-session keys, all with different strings, so every one of them can sit in the
     * same extras bundle without one overwriting another.
     */
    public static final String INTENT_KEY_LIVE_URL = "liveUrl";
    public static final String INTENT_KEY_LIVE_FLAG = "liveFlag";
    public static final String INTENT_KEY_LIVE_ID = "liveID";
    public static final String INTENT_KEY_LIVE_THEME = "liveTheme";
    public static final String INTENT_KEY_LIVE_LECTURER = "liveLecturer";
    public static final String INTENT_KEY_LIVE_STATUS = "liveStatus";
    public static final String INTENT_KEY_LIVE_BEGINTIME = "liveBeginTime";
    public static final String INTENT_KEY_LIVE_ENDTIME = "liveEndTime";

    // 文件下载名称
    public static final String INTENT_KEY_FILE_NAME = "fileName";
    // 文件下载url
    public static final String INTENT_KEY_FILE_URL = "fileUrl";

    // 注册类型
    public static final String KEY_REG_TYPE = "regType";
    // JPush注册ID
    public static final String KEY_REGISTRATION_ID = "RegistrationID";
    //是否已登录
    public static final String KEY_IS_LOGIN = "isLogin";
    /**
     * Stored under its own key, separate from KEY_IS_LOGIN, so the two flags are written and read
     * independently.
     */
    public static final String KEY_IS_LOGIN_PUSH = "isLoginPush";
    //App第一次启动
    public static final String KEY_APP_STATE = "isFirstStart";
    // 协议标题
    public static final String KEY_AGREE_NAME = "agreeName";
    // 协议url
    public static final String KEY_AGREE_URL = " agreeUrl";
    // 版本更新
    public static final String KEY_CHECK_VERSION_APP_NAME = "app";
    /**
     * Version-check parameter names. KEY_CODE further down holds the different string code, so it
     * cannot stand in for KEY_CHECK_APP_VERSION_CODE.
     */
    public static final String KEY_CHECK_APP_VERSION_CODE = "versionCode";
    public static final String KEY_CLIENT = "client";
    public static final String INTENT_KEY_APPLY_UPDATE_HINT = "applyUpdateHint";

    /**
     * Request parameter names. KEY_COLLECT_COURSE_TYPE has the same string, type, as
     * KEY_FEED_BACK_TYPE, and the course id key is resid rather than the id held by KEY_ID.
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_COLLECT_UID = "uid";
    public static final String KEY_COLLECT_COURSE_TYPE = "type";
    public static final String KEY_COLLECT_COURSE_ID = "resid";
    public static final String KEY_COLLECT_COURSE_STATUS = "status";
    public static final String JPUSH_ID = "jpushid";
    // 运营方oid
    public static final String KEY_OID = "oid";
    // locate
    public static final String KEY_LOCATE = "locate";
    /**
     * KEY_ID is the plain id key, distinct from resid and from the uid used for KEY_COLLECT_UID.
     */
    public static final String KEY_OS_TYPE = "osType";
    public static final String KEY_ID = "id";
    // 版本号
    public static final String KEY_CODE = "code";
    //中文数字字符
    public static String[] chnNumChar = {"零", "一", "二", "三", "四", "五",
            "六", "七", "八", "九"};
    //字符code
    public static char[] chnNumChinese = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    //单位
    public static String[] chnUnitSection = {"", "万", "亿", "万亿"};
    /**
     * Units inside a four-digit section: index 0 is ones, then tens, hundreds and thousands up to
     * index 3. chnUnitSection above steps by powers of ten thousand in the same way: index 0
     * empty, 1 for ten thousand, 2 for a hundred million, 3 for a trillion.
     */
    public static String[] chnUnitChar = {"", "十", "百", "千"};
    //字符list
    public static HashMap intList = new HashMap();

    static {
        // 中文数字字符到数值的映射
        for (int i = 0; i < chnNumChar.length; i++) {
            // The loop bound comes from chnNumChar but the index reads chnNumChinese, so both
            // arrays must stay the same length (10) or class initialization fails. Keys are boxed
            // Character values: intList.get('三') gives 3, while a lookup with a one-character
            // String such as chnNumChar[3] finds nothing.
            intList.put(chnNumChinese[i], i);
        }
        // Only the three in-section units are entered, as 10, 100 and 1000. The section units from
        // chnUnitSection are not, so looking up '万' returns null.
        intList.put('十', 10);
        intList.put('百', 100);
        intList.put('千', 1000);
    }

    /**
     * Short lower-case keys. KEY_MOBILE (mobile) differs from KEY_USER_MOBILE (userMobile) below,
     * so the two cannot be swapped.
     */
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_COURSE = "course";
    public static final String KEY_COURSE_CHAPTER = "chapter";
    public static final String KEY_OUT_TIME = "outTime";
    //SharedPreferences 存放用户ID
    public static final String KEY_USER_ID = "userID";
    //SharedPreferences 存放用户昵称
    public static final String KEY_USER_NICK_NAME = "userNickName";
    //SharedPreferences 存放用户头像颜色
    public static final String KEY_USER_AVATAR_COLOR = "userAvatarColor";
    //SharedPreferences 存放用户生日
    public static final String KEY_USER_BIRTHDAY = "userBirthday";
    //SharedPreferences 存放用户头像地址
    public static final String KEY_USER_AVATAR = "userAvatar";
    //SharedPreferences 存放用户电话
    public static final String KEY_USER_MOBILE = "userMobile";
    //SharedPreferences 存放用户性别
    public static final String KEY_USER_GENDER = "userGender";
    //SharedPreferences 存放用户userToken
    public static final String KEY_USER_TOKEN = "userToken";
    //SharedPreferences 存放用户Name
    public static final String KEY_USER_NAME = "userName";
    //SharedPreferences 存放默认的OID
    public static final String KEY_VALUE_OID = "defaultOID";
    //SharedPreferences 存放默认的OID的icon
    public static final String KEY_VALUE_OID_ICON_URL = "defaultOID_icon_url";
    //SharedPreferences 存放默认的OID的logo
    public static final String KEY_LOGO_URL = "logoUrl";
    //修改头像
    public static final String KEY_AVATAR = "files";
    //修改用户姓名
    public static final String KEY_NICK_NAME = "nickName";
    //修改用户性别
    public static final String KEY_GENDER = "gender";
    //修改用户生日
    public static final String KEY_BIRTHDAY = "birthday";
    //新密码
    public static final String KEY_NEW_PASSWORD = "passwordEnc";
    //修改用户地址
    public static final String KEY_ADDRESS = "address";
    //课程搜索关键字
    public static final String SEARCH_KEY_WORD = "keyword";
    //意见反馈的内容
    public static final String KEY_FEED_BACK_CONTENT = "content";
    //意见反馈的类型
    public static final String KEY_FEED_BACK_TYPE = "type";
    //课程分类Id
    public static final String KEY_COURSE_CLASSIFY_ID = "category";
    /**
     * Lookups by these strings are case-sensitive, and the case varies here: LOGINTIME is all
     * upper case, uuid is all lower case and pgPageNum is mixed.
     */
    public static final String KEY_PAGE_NUM = "pgPageNum";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_COURSE_UUID = "uuid";
    public static final String KEY_FILE_RESOURCES = "XinhuaFile";
    public static final String KEY_MAPKEY = "XyMapkey";
    public static final String KEY_ISFIRST = "isFirst";
    public static final String KEY_ADV_ID = "advId";
    public static final String KEY_ADV_STATE = "advState";
    public static final String KEY_LOGINTIME = "LOGINTIME";

    //SharedPreferences 存放数据库下载文件内需字段
    public static final String DB_DOWNLOAD_FILE_ID_KEY = "downloadFileID";
    /**
     * DB_DOWNLOAD_FILE_ID_KEY above has the same value as DOWNLOAD_FILE_ID (downloadFileID), so
     * both name the same entry wherever they share a key space. The URL and user keys here are
     * distinct from DOWNLOAD_FILE_USER_ID.
     */
    public static final String DB_DOWNLOAD_FILE_URL_KEY = "downloadFileUrl";
    public static final String DB_DOWNLOAD_USER_ID_KEY = "downloadUserID";

    public static final String DB_RECORD_ID = "recordID";
    //SharedPreferences记录当前视频播放的位置
    public static final String DB_KEY_CURRENT_POSITION = "currentPosition";
    //SharedPreferences记录当前课程课件播放的位置
    public static final String DB_KEY_COURSE_CURRENT_POSITION = "courseCurrentPosition";
    //SharedPreferences 课程学习视频ID
    public static final String DB_KEY_VIDEO_ID = "videoID";
    //SharedPreferences 课程检索历史记录
    public static final String DB_KEY_SEARCH_CONTENT = "searchContent";

    /**
     * These are values, not key names, and they are Strings. Comparing them with equals matches
     * the text "2", but an int 2 must be converted first.
     */
    public static final String VALUE_REG_TYPE = "2";

    public static final String VALUE_OS_TYPE = "1";

    /**
     * The first part ends with an open oid parameter, and the second part starts the next
     * parameter with an ampersand. Concatenating first, oid, second and a warehouse value gives,
     * for oid 5 and warehouse 7, an address ending in oid=5&warehouse=7. Nothing here URL-encodes
     * the inserted values.
     */
    public static final String COURSE_EXERCISES_URL_FIRST = "http://exam.example/exam/index.html?oid=";
    public static final String COURSE_EXERCISES_URL_SECOND = "&warehouse=";
}
