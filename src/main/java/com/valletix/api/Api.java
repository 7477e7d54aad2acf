/*
 * Holds the server endpoint addresses as public static strings, so callers read a field and send
 * their request to that address. All of them share one host and are split by the first path
 * segment: Api for talks and login, UserApi for user and friend actions, then the token and share
 * paths. The fields are not final, so any code may reassign one, and every later reader gets the
 * new value.
 */
package com.valletix.api;

/**
 * Only static fields, so nothing needs an instance.
 */
public class Api {


    /**
     * Login, register, reset and editpwd use https and all other addresses here use http, so a
     * scheme change must be made field by field.
     */
    public static String LOGIN_URL = "https://admin.backend.example/Api/login";//登陆

    public static String REGISTER_URL = "https://admin.backend.example/Api/register";//注册

    public static String SENDTALK_URL = "http://admin.backend.example/Api/sendtalk";//发布动态

    public static String TALKDETAIL_URL = "http://admin.backend.example/Api/talkdetail";//相册详情

    public static String MAINTALKDETAIL_URL = "http://admin.backend.example/Api/maintalkdetail";//动态详情

    public static String TALKDETAILLIST_URL = "http://admin.backend.example/Api/talkdetaillist";//相册详情列表

    public static String TALKLIST_URL = "http://admin.backend.example/Api/talklist";//动态列表

    public static String USERTALKLIST_URL = "http://admin.backend.example/Api/usertalklist";//我的动态列表

    public static String COMMENT_URL = "http://admin.backend.example/Api/comment";//评论

    public static String GOOD_URL = "http://admin.backend.example/Api/good";//点赞

    public static String CANCLEGOOD_URL = "http://admin.backend.example/Api/canclegood";//取消点赞

    public static String ONETALKDETAIL_URL = "http://admin.backend.example/Api/onetalkdetail";//我的AA

    public static String TALKUSERLIST_URL = "http://admin.backend.example/Api/talkuserlist";//共同一起的人

    public static String DELTALKUSER_URL = "http://admin.backend.example/Api/deltalkuser";//删除共同一起的人

    public static String DELIMG_URL = "http://admin.backend.example/Api/delimg";//删除我的AA里的图片

    public static String SETPURVIEW_URL = "http://admin.backend.example/Api/setpurview";//设置我的AA的隐私权限

    public static String TALKFOLLOW_URL = "http://admin.backend.example/Api/talkfollow";//一起

    public static String SETTALKNICK_URL = "http://admin.backend.example/Api/settalknick";//设置我的AA昵称

    public static String RESET_URL = "https://admin.backend.example/Api/reset";

    public static String QUITTALK_URL = "http://admin.backend.example/Api/quittalk";//不在一起了

    public static String DELTALK_URL = "http://admin.backend.example/Api/deltalk";

    public static String ADDTALKUSER_URL = "http://admin.backend.example/Api/addtalkuser";

    public static String TALKGOODLIST_URL = "http://admin.backend.example/Api/talkgoodlist";//点赞列表



    /**
     * From here the paths switch from the Api segment to the UserApi segment on the same host.
     */
    public static String FRIENDLIST_URL = "http://admin.backend.example/UserApi/friendlist";//好友列表

    public static String POSTCONTACT_URL = "http://admin.backend.example/UserApi/postcontact";//上传通讯录

    public static String MSG_URL = "http://admin.backend.example/UserApi/msg";//消息

    public static String SETNICK_URL = "http://admin.backend.example/UserApi/setnick";//设置用户昵称

    public static String EDITPWD_URL = "https://admin.backend.example/UserApi/editpwd";//修改密码

    public static String ADDFRIEND_URL = "http://admin.backend.example/UserApi/addfriend";//加好友

    public static String SUBMIT_URL = "http://admin.backend.example/UserApi/submit";//反馈

    public static String FINDUSER_URL = "http://admin.backend.example/UserApi/finduser";//找人

    public static String THIRDLOGIN_URL = "http://admin.backend.example/UserApi/thirdlogin";//第三方登录

    public static String UPLOADUSERIMG_URL = "http://admin.backend.example/UserApi/uploadUserImg";

    public static String CLEARMSG_URL = "http://admin.backend.example/UserApi/clearmsg";

    public static String ISMSG_URL = "http://admin.backend.example/UserApi/ismsg";

    public static String VERSION_URL = "http://admin.backend.example/UserApi/version";//获取当前版本

    public static String SINAFRIEND_URL = "http://admin.backend.example/UserApi/sinafriend";//微博好友中的晒友

    /**
     * The field name does not match the path, which ends in maplist, so search by path when
     * tracing server calls.
     */
    public static String ADDRESS_URL = "http://admin.backend.example/UserApi/maplist";

    /**
     * Sits under the Qiniu segment rather than Api or UserApi.
     */
    public static String TOKEN_URL = "http://admin.backend.example/Qiniu/token";//获取七牛token

    /**
     * Ends with a slash after talk_id, so text added onto it becomes the last path segment, as in
     * appending 42 to get .../talk_id/42.
     */
    public static String SHARE_URL = "http://admin.backend.example/Share/talk/talk_id/";//分享链接

}
