/*
 * Static facade that ties each app feature to one server endpoint URL taken from UrlBank or
 * XXUrlBank. Features covered include messaging, feeds, comments, events, contacts, registration,
 * login and profile. Most methods pass the caller's AjaxParams and AjaxCallBack straight to one
 * shared JackHttp instance, so the result arrives through the callback rather than as a return
 * value, and many also log the target URL. A smaller group takes a plain Map and calls
 * LpHttpReqHelper, returning the reply to the caller directly. request, requestPost and
 * requestPostReturnRequestResult expose that direct path for any URL. No method here builds or
 * checks parameters; their contents are entirely the caller's responsibility.
 */
package com.sec.uskytecsec.net;

import com.lidroid.xutils.util.LogUtils;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.XXUrlBank;
import com.jalsalor.http.JackHttp;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so callers use the class without an instance; the only state is the
 * shared client and the resume flag below.
 */
public class RequestServerData {
    /**
     * Used only by methods that pass TAG; many others log under their own literal tags such as
     * "SchoolList" or "ActionActivity", so filtering logs on TAG alone misses those lines.
     */
    private static final String TAG = "RequestServerData";
    /**
     * One JackHttp client shared by every asynchronous call in this class; since it is static and
     * protected, code in subclasses or the same package can reach it, and any change made to this
     * object affects all requests sent from here.
     */
    protected static JackHttp mJackHttp = new JackHttp();
    /**
     * Passed as the resume argument in downloadVoice; nothing in this class assigns it, so voice
     * downloads are always requested with false.
     */
    private static boolean isResume = false;

    /**
     * 发送消息
     *
     * @param ajaxParams
     * @param callBack
     */
    public static void sendMsg(AjaxParams ajaxParams, AjaxCallBack<String> callBack) {
        // sendVoiceMsg and sendPicMsg post to this same endpoint with the same code, so the kind
        // of message is decided only by the fields the caller puts in ajaxParams.
        mJackHttp.post(UrlBank.sendMessage(), ajaxParams, callBack);
        // UrlBank.sendMessage() is evaluated a second time for the log, after post has been
        // called, so the logged text comes from a separate lookup rather than the exact string
        // passed to post.
        LogUtil.debugI(TAG, "发送消息的地址==" + UrlBank.sendMessage());
    }

    /**
     * 下载图片
     */
    public static void downloadPic(String url, String target, AjaxCallBack<File> callback) {
        // Saves the resource at url to the local path target; the downloaded File or any failure
        // reaches the caller only through callback, and this overload takes no resume flag, unlike
        // downloadVoice.
        mJackHttp.download(url, target, callback);
    }

    /**
     * 下载语音
     */
    public static void downloadVoice(String url, String target, AjaxCallBack<File> callback) {
        // Uses the download overload that takes a resume flag, passing isResume, which stays false
        // here.
        mJackHttp.download(url, target, isResume, callback);
    }

    /**
     * 发送语音
     */
    public static void sendVoiceMsg(AjaxParams ajaxParams, AjaxCallBack<String> callBack) {
        // Same endpoint and body as sendMsg; the voice data must already be attached to ajaxParams
        // by the caller.
        mJackHttp.post(UrlBank.sendMessage(), ajaxParams, callBack);
        LogUtil.debugI(TAG, "发送消息的地址==" + UrlBank.sendMessage());
    }

    /**
     * 发送图片
     */
    public static void sendPicMsg(AjaxParams ajaxParams, AjaxCallBack<String> callBack) {
        // Same endpoint and body as sendMsg; the picture must already be attached to ajaxParams by
        // the caller.
        mJackHttp.post(UrlBank.sendMessage(), ajaxParams, callBack);
        LogUtil.debugI(TAG, "发送消息的地址==" + UrlBank.sendMessage());
    }


    /**
     * 获取考试成绩
     */
    public static void getGrade(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Grades, courses and friends resolve their URLs through XXUrlBank rather than UrlBank and
        // log nothing, so these requests leave no URL trace in this class's log output.
        mJackHttp.post(XXUrlBank.getGrade(), ajaxParams, ajaxCallBack);
    }

    /**
     * 获取课表
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void getCourse(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(XXUrlBank.getCourse(), ajaxParams, ajaxCallBack);
    }

    /**
     * 获取通讯录（好友列表）
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void getFriends(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // This friend list comes from XXUrlBank.getFriends(), a different endpoint from the
        // UrlBank-based school directory calls such as getSchoolData.
        mJackHttp.post(XXUrlBank.getFriends(), ajaxParams, ajaxCallBack);
    }

    /**
     * 获取活动数据
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void getActionData(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // The only method here that logs through LogUtils from xutils instead of the app's
        // LogUtil, so its line follows that library's logging settings.
        mJackHttp.post(UrlBank.getListEvent(), ajaxParams, ajaxCallBack);
        LogUtils.i(UrlBank.getListEvent());
    }

    /**
     * 添加同校好友联网方法
     */
    public static void getAddFriendFeed(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Posts to UrlBank.getQueryUser(); the same-school search criteria travel entirely in
        // ajaxParams.
        mJackHttp.post(UrlBank.getQueryUser(), ajaxParams, ajaxCallBack);
    }


    /**
     * 获取通讯录（校友录）
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void getSchoolData(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Asynchronous form of the school directory request; the private Map overload below posts
        // to the same URL but hands back the reply as its return value.
        mJackHttp.post(UrlBank.getListUser(), ajaxParams, ajaxCallBack);
        LogUtil.debugI("SchoolList", UrlBank.getListUser());
    }

    /**
     * 获取通讯录（校友录）
     *
     * @param params
     * @return
     */
    private static String getSchoolData(Map<String, String> params) {
        // LpHttpReqHelper.post returns the reply directly, so this method does not return until
        // that call does; being private, it is reachable only from inside this class.
        String res = LpHttpReqHelper.post(UrlBank.getListUser(), params);
        LogUtil.debugI("RequestServerData", UrlBank.getListUser());
        // The reply is returned unchecked, so whatever LpHttpReqHelper.post yields on failure
        // reaches the caller as is.
        return res;
    }

    /**
     * 获取验证码
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void getVcode(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // The registration code comes from XXUrlBank.getVcode(); password recovery uses a separate
        // endpoint in getVcodeForLostPassword, so the two flows cannot share a call.
        mJackHttp.post(XXUrlBank.getVcode(), ajaxParams, ajaxCallBack);
    }

    /**
     * 找回密码获取验证码
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void getVcodeForLostPassword(AjaxParams ajaxParams,
                                               AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(XXUrlBank.getVcodeForUpdatePassword(), ajaxParams, ajaxCallBack);
    }

    /**
     * 注册（新）
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void registUser(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // registUser and registUserBJ post to two different endpoints, getRegNewInfo and
        // getRegisterNew, so which method a screen calls decides which server-side registration it
        // reaches.
        mJackHttp.post(XXUrlBank.getRegNewInfo(), ajaxParams, ajaxCallBack);
    }

    /**
     * 注册
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void registUserBJ(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(XXUrlBank.getRegisterNew(), ajaxParams, ajaxCallBack);
    }

    /**
     * 上传头像
     */
    public static void uploadPhoto(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // The image must already be added to ajaxParams by the caller; this method only posts it
        // to XXUrlBank.uploadPhoto().
        mJackHttp.post(XXUrlBank.uploadPhoto(), ajaxParams, ajaxCallBack);
    }

    /**
     * 根据条件选择校友录(新)
     *
     * @param ajaxParams
     * @param callback
     */
    public static void getSchool_selectData(AjaxParams ajaxParams, AjaxCallBack<String> callback) {
        // Filtered directory search; the Map overload below hits the same endpoint but returns the
        // reply instead of using a callback.
        mJackHttp.post(UrlBank.getConditionedUser(), ajaxParams, callback);
        LogUtil.debugI("SchoolList", UrlBank.getConditionedUser());
    }

    /**
     * 根据条件选择校友录--开子线程
     *
     * @param params
     * @return
     */
    public static String getSchool_selectData(Map<String, String> params) {
        // The method waits for LpHttpReqHelper.post and holds up its calling thread for the whole
        // request, which is why the Javadoc asks for a worker thread.
        String res = LpHttpReqHelper.post(UrlBank.getConditionedUser(), params);
        // Unlike the callback twin, which logs the URL, this logs the response body itself.
        LogUtil.debugI("SchoolList", res);
        return res;
    }

    /**
     * Custom-condition directory search posting to UrlBank.getCustomConditionedUser(); the Map
     * overload below is its direct-return counterpart.
     */
    public static void getSchool_CustomeselectData(AjaxParams ajaxParams, AjaxCallBack<String> callback) {
        mJackHttp.post(UrlBank.getCustomConditionedUser(), ajaxParams, callback);
        LogUtil.debugI("SchoolList", UrlBank.getCustomConditionedUser());
    }

    /**
     * 根据条件选择校友录--开子线程
     *
     *
     * @param params
     * @return
     */
    public static String getSchool_CustomeselectData(Map<String, String> params) {
        // Same endpoint as the callback version, but the reply is returned to the caller, so the
        // calling thread waits until LpHttpReqHelper.post finishes.
        String res = LpHttpReqHelper.post(UrlBank.getCustomConditionedUser(), params);
        LogUtil.debugI("SchoolList", res);
        return res;
    }

    /**
     * 登录
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void login(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Credentials travel in ajaxParams; nothing from the reply is stored here, so anything the
        // session needs must be kept by the callback.
        mJackHttp.post(XXUrlBank.getLoginUrl(), ajaxParams, ajaxCallBack);
    }

    /**
     * 获取个人动态评论 接口
     *
     * @param params
     * @param ajaxCallBack
     */
    public static void getPersonalCommend(AjaxParams params, AjaxCallBack<String> ajaxCallBack) {
        // Personal feed comments come from XXUrlBank.getCommendPersional(), separate from the
        // UrlBank comment endpoints further down.
        mJackHttp.post(XXUrlBank.getCommendPersional(), params, ajaxCallBack);
    }

    /**
     * getDetailData and getActionMemberData both post to UrlBank.getMembersEvent(); only the
     * second logs the URL, under the tag "ActionMemberActivity".
     */
    public static void getDetailData(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(UrlBank.getMembersEvent(), ajaxParams, ajaxCallBack);
    }

    public static void getActionMemberData(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(UrlBank.getMembersEvent(), ajaxParams, ajaxCallBack);
        LogUtil.debugI("ActionMemberActivity", UrlBank.getMembersEvent());
    }

    /**
     * 设置新密码
     *
     * @param telNum
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void setPasswordForLostPassword(String telNum, AjaxParams ajaxParams,
                                                  AjaxCallBack<String> ajaxCallBack) {
        // telNum is not added to ajaxParams; it goes to XXUrlBank.setPasswordForUpdatePassword,
        // which derives the target URL from it, so a different number changes the URL itself.
        mJackHttp.post(XXUrlBank.setPasswordForUpdatePassword(telNum), ajaxParams, ajaxCallBack);
    }

    /**
     * 获取校园广场
     */
    public static void getSchoolSquare(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // The square's header, praise and praise-list data come from separate endpoints in the
        // three getSchoolSquare methods further down, not from this feed call.
        mJackHttp.post(UrlBank.circleNewsFeed(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "学生圈动态" + UrlBank.circleNewsFeed());
    }

    /**
     * 获取我发表的 动态
     */
    public static void getMyNewsFeed(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(UrlBank.listMyNewsFeed(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "获取我的动态=" + UrlBank.listMyNewsFeed());
    }

    /**
     * 创建 动态
     */
    public static void makeNewsFeed(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Creating, listing and deleting feeds each use their own UrlBank endpoint; the feed
        // content or its id must be supplied by the caller in ajaxParams.
        mJackHttp.post(UrlBank.saveNewsFeed(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "创建 动态=" + UrlBank.saveNewsFeed());
    }

    /**
     * 删除某一个动态
     */
    public static void deleteFeeds(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(UrlBank.delNewsFeed(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "删除动态=" + UrlBank.delNewsFeed());
    }

    /**
     * 创建 评论
     */
    public static void sendComments(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Posts to UrlBank.saveComment(); sendConments further down posts to a different endpoint,
        // saveConments, so the two are not interchangeable.
        mJackHttp.post(UrlBank.saveComment(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "发表评论=" + UrlBank.saveComment());
    }

    /**
     * 删除 评论
     */
    public static void deleteComments(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(UrlBank.delComment(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "删除动态=" + UrlBank.delComment());
    }

    /**
     * 获取 评论
     */
    public static void getComments(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Lists comments from UrlBank.listComment(); which feed they belong to is decided entirely
        // by ajaxParams.
        mJackHttp.post(UrlBank.listComment(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "删除动态=" + UrlBank.listComment());
    }


    /**
     * 参加与取消参加活动的数据
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void getJoinData(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Joining goes to getJoinEvent and leaving to getCancelEvent in getDismissData, while
        // getQuitData uses yet another endpoint, UrlBank.getQuitData().
        mJackHttp.post(UrlBank.getJoinEvent(), ajaxParams, ajaxCallBack);
        LogUtil.debugI("JOIN_ACTIVITY", UrlBank.getJoinEvent());
    }

    /**
     * 参加与取消参加活动的数据
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void getDismissData(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(UrlBank.getCancelEvent(), ajaxParams, ajaxCallBack);
        LogUtil.debugI("ActionActivity", UrlBank.getCancelEvent());
    }

    /**
     * 意见反馈
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void appFeedback(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Feedback text travels in ajaxParams to XXUrlBank.getFeedBack(); no log line is written.
        mJackHttp.post(XXUrlBank.getFeedBack(), ajaxParams, ajaxCallBack);
    }

    /**
     * 获取朋友的用户信息
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void getUserInfo(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {

        // A friend's profile and the user's own profile (getMeUserInfo) come from separate
        // XXUrlBank endpoints, so choosing the method chooses whose data is returned.
        mJackHttp.post(XXUrlBank.getUserInfo(), ajaxParams, ajaxCallBack);
    }

    /**
     * 获取个人用户信息
     *
     * @param ajaxParams
     * @param ajaxCallBack
     */
    public static void getMeUserInfo(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {

        mJackHttp.post(XXUrlBank.getMeUserInfo(), ajaxParams, ajaxCallBack);
    }

    /**
     * 获取地理位置信息
     */
    public static void getLocationData(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Posts to the geo-update endpoint, so the location placed in ajaxParams is sent to the
        // server.
        mJackHttp.post(UrlBank.getUpdateGeo(), ajaxParams, ajaxCallBack);
        LogUtil.debugI("location", UrlBank.getUpdateGeo());
    }

    /**
     * 提交活动数据UschoolService
     */
    public static void RequestAction(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {

        // Asynchronous event creation; the HashMap overload below posts to the same createAction
        // URL and returns the reply directly.
        mJackHttp.post(UrlBank.createAction(), ajaxParams, ajaxCallBack);
        LogUtil.debugI("UschoolService", UrlBank.createAction());
    }

    /**
     * 提交活动数据BuildActionSecond
     */
    public static String RequestAction(HashMap<String, String> ajaxParams) {
        // Takes a HashMap rather than AjaxParams and waits for LpHttpReqHelper.post, so the
        // calling thread is held until the reply arrives.
        String res = LpHttpReqHelper.post(UrlBank.createAction(), ajaxParams);
        LogUtil.debugI("BuildActionSecond", UrlBank.createAction());
        return res;
    }


    /**
     * 返回用户所有图片
     */
    public static void getmanyPictures(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Uses UrlBank.loadUserPictures(), whereas loadUserPictures further down uses
        // XXUrlBank.loadUserPictures(); the two methods resolve their URLs from different banks.
        mJackHttp.post(UrlBank.loadUserPictures(), ajaxParams, ajaxCallBack);
        LogUtil.debugI("ActionActivity", UrlBank.loadUserPictures());

    }

    /**
     * 不发送任何请求
     */
    public static void getmanyActionPictures(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
    }

    /**
     * 编辑图片
     */
    public static void editpics(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Photo edits are posted to UrlBank.editPhotos() and logged under the tag
        // "ActionEditActivity".
        mJackHttp.post(UrlBank.editPhotos(), ajaxParams, ajaxCallBack);
        LogUtil.debugI("ActionEditActivity", UrlBank.editPhotos());

    }

    /**
     * 获取我的好友数量
     */
    public static void getMyFriends(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Friend count comes from XXUrlBank.getMyFriends(), separate from the friend list endpoint
        // used by getFriends.
        mJackHttp.post(XXUrlBank.getMyFriends(), ajaxParams, ajaxCallBack);
    }

    /**
     * 请求关注
     */
    public static void requestAttention_url(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // requestAttention_url and followUser post to the same UrlBank.followUser() endpoint; the
        // only difference is that this one logs the URL.
        mJackHttp.post(UrlBank.followUser(), ajaxParams, ajaxCallBack);
        LogUtil.debugI("requestAttention_url", UrlBank.followUser());
    }

    /**
     * 关注用户（加好 友）
     */
    public static void followUser(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {

        mJackHttp.post(UrlBank.followUser(), ajaxParams, ajaxCallBack);
    }

    /**
     * 完善资料
     */
    public static void editUserInfoAddInterests(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {

        // The profile-completion calls share a description but not an endpoint: interests go to
        // addInterests, other fields to editUserInfo, and editNewUserInfo uses a third URL.
        mJackHttp.post(UrlBank.addInterests(), ajaxParams, ajaxCallBack);
    }

    /**
     * 完善资料
     */
    public static void editUserInfo(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {

        mJackHttp.post(UrlBank.editUserInfo(), ajaxParams, ajaxCallBack);
    }

    /**
     * 完善资料(新)
     */
    public static void editNewUserInfo(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(UrlBank.editNewUserInfo(), ajaxParams, ajaxCallBack);
    }

    /**
     * 根据条件选择活动（推荐接口）
     */
    public static void getRecommendEvent(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {

        // Recommended events are resolved through XXUrlBank, while the filtered event search in
        // getScreenActive uses UrlBank.getNewScreen().
        mJackHttp.post(XXUrlBank.getRecommendEvent(), ajaxParams, ajaxCallBack);
    }

    /**
     * 完善资料 点击上传头像之后将头像地址上传到服务器
     */
    public static void addUserPic(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {

        // Must run after an image address exists, because this request carries only that address,
        // not the image itself.
        mJackHttp.post(XXUrlBank.addPictureUser(), ajaxParams, ajaxCallBack);
    }

    /**
     * 请求活动列表标签，参数 guid
     */

    public static void getListTagEvent(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // The guid named in the Javadoc must be put into ajaxParams by the caller; this method
        // adds nothing to the request.
        mJackHttp.post(UrlBank.listTagEvent(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "获取活动标签" + UrlBank.listTagEvent());
    }

    /**
     * 加载用户图片
     */

    public static void loadUserPictures(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(XXUrlBank.loadUserPictures(), ajaxParams, ajaxCallBack);
    }

    /**
     * 删除活动人员
     */
    public static void removeactionUsers(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // The event and the users to remove are identified only by ajaxParams; the URL comes from
        // UrlBank.removeActionUsers().
        mJackHttp.post(UrlBank.removeActionUsers(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "删除活动用户" + UrlBank.removeActionUsers());
    }

    /**
     * 添加用户的相册资料
     */
    public static void editUserPictures(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Album changes go to XXUrlBank.editUserPic(), not to UrlBank.editPhotos() used by
        // editpics.
        mJackHttp.post(XXUrlBank.editUserPic(), ajaxParams, ajaxCallBack);
    }

    /**
     * 检验用户名是否重复
     */
    public static void checkUserName(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // The candidate name travels in ajaxParams; whether it is taken is read from the
        // callback's String result.
        mJackHttp.post(XXUrlBank.checkUserName(), ajaxParams, ajaxCallBack);
    }

    /**
     * HHTP请求的类型 GET或POST
     */
    public enum HTTPTYPE {
        /**
         * request handles only GET and POST; POSTFILES matches neither branch and yields null.
         */
        GET, POST, POSTFILES
    }

    /**
     * HTTP请求的内部实现
     *
     * @param httpType GET或POST
     * @param url
     * @param params
     * @return
     */
    public static String request(HTTPTYPE httpType, String url, Map<String, String> params) {
        // Stays null unless a branch runs, so a null httpType or POSTFILES returns null; comparing
        // a null enum with == throws nothing.
        String res = null;
        if (httpType == HTTPTYPE.GET) {
            res = LpHttpReqHelper.get(url, params);
        } else if (httpType == HTTPTYPE.POST) {
            res = LpHttpReqHelper.post(url, params);
        }
        // Returns the helper's result unchanged, including whatever it gives on failure.
        return res;
    }

    /**
     * POST请求
     *
     * @param url
     * @param params
     * @return
     */
    public static String requestPost(String url, Map<String, String> params) {
        // Fixes the type to POST; for example, requestPost(u, p) runs request(POST, u, p), which
        // in turn calls LpHttpReqHelper.post(u, p).
        return request(HTTPTYPE.POST, url, params);
    }

    /**
     * POST请求，且返回RequestResult对象
     *
     * @param url
     * @param params
     * @return
     */
    public static RequestResult requestPostReturnRequestResult(String url, Map<String, String> params) {
        // Skips request and calls LpHttpReqHelper.postData, which returns a RequestResult instead
        // of a raw String.
        return LpHttpReqHelper.postData(url, params);
    }


    /**
     * 邀请我的好友
     */
    public static void invitefriends(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Logs under the tag "InviteFriendsActivity"; the invitees are supplied in ajaxParams.
        mJackHttp.post(UrlBank.invitefriends(), ajaxParams, ajaxCallBack);
        LogUtil.debugI("InviteFriendsActivity", "邀请好友" + UrlBank.invitefriends());
    }

    /**
     * 审核活动
     **/
    public static void checkEvent(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Event review goes to UrlBank.checkEvent(); the decision itself must be carried in
        // ajaxParams.
        mJackHttp.post(UrlBank.checkEvent(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "审核活动=" + UrlBank.checkEvent());
    }
    /**
     * 编辑活动内容
     **/
    public static void editAction(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(UrlBank.editAction(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "编辑活动内容=" + UrlBank.editAction());
    }

    /**
     * 活动详情
     **/
    public static void getActionDetail(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Posts to UrlBank.getActDetail(), a different endpoint from editAction, although both
        // write the same log label, so only the logged URL tells the two apart.
        mJackHttp.post(UrlBank.getActDetail(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "编辑活动内容=" + UrlBank.getActDetail());
    }

    /**
     * 请求赞
     **/
    public static void requestPraise(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // One praise request per call; the liked item is identified only by ajaxParams.
        mJackHttp.post(UrlBank.requestPraise(), ajaxParams, ajaxCallBack);
        LogUtil.debugI("ActionListAdapter", "赞" + UrlBank.requestPraise());
    }

    /**
     * 消息已读
     */
    public static void haveReadMessage(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Which messages are marked read is decided only by ajaxParams.
        mJackHttp.post(UrlBank.haveRead(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "haveReadMessage==" + UrlBank.haveRead());
    }

    /**
     * 消息推送
     */
    public static void pullMsgMessage(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Fetches messages from UrlBank.pullMsgById(); the id must be in ajaxParams.
        mJackHttp.post(UrlBank.pullMsgById(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "pullMsgMessage==" + UrlBank.pullMsgById());
    }

    /**
     * 加载动态
     */
    public static void loadNewsFeed(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // Feed loading posts to UrlBank.loadNewsFeed(), a different endpoint from circleNewsFeed
        // used by getSchoolSquare.
        mJackHttp.post(UrlBank.loadNewsFeed(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "pullMsgMessage==" + UrlBank.loadNewsFeed());
    }

    /**
     * 请求基本活动类型
     */
    public static void RequestActionFirst(AjaxParams params, AjaxCallBack<String> callback) {
        // Base event types and the event type list come from two separate endpoints,
        // RequestActionFirst and RequestActionSecond.
        mJackHttp.post(UrlBank.RequestActionFirst(), params, callback);
        LogUtil.debugI(TAG, "RequestActionFirst==" + UrlBank.RequestActionFirst());
    }

    /**
     * 获取活动类型
     */
    public static void RequestActionSecond(AjaxParams params, AjaxCallBack<String> callback) {
        mJackHttp.post(UrlBank.RequestActionSecond(), params, callback);
        LogUtil.debugI(TAG, "RequestActionSecond==" + UrlBank.RequestActionSecond());
    }

    /**
     * 获取广场头部数据
     */
    public static void getSchoolSquareHeadData(AjaxParams params,
                                               AjaxCallBack<String> callback) {
        // The square's header data has its own endpoint and is not part of the feed returned by
        // getSchoolSquare.
        mJackHttp.post(UrlBank.RequestSquareHeadData(), params, callback);
    }

    /**
     * 获取赞数据
     */
    public static void getSchoolSquarePraiseData(AjaxParams params,
                                                 AjaxCallBack<String> callback) {
        // The praise data and the praise list (below) use two distinct UrlBank endpoints.
        mJackHttp.post(UrlBank.RequestSquarePraise(), params, callback);
    }

    /**
     * 获取赞列表数据
     */
    public static void getSchoolSquarePraiseDataList(AjaxParams params,
                                                     AjaxCallBack<String> callback) {
        mJackHttp.post(UrlBank.RequestSquarePraiseList(), params, callback);
    }

    /**
     * APP 退出登录
     */
    public static void AppLogOut(AjaxParams params, AjaxCallBack<String> callback) {
        // Logs before posting, unlike most methods above; nothing local is cleared here, so
        // session state must be reset by the caller or callback.
        LogUtil.debugI(TAG, "退出登录" + UrlBank.AppLogOut());
        mJackHttp.post(UrlBank.AppLogOut(), params, callback);
    }

    /**
     * 退出活动
     */
    public static void getQuitData(AjaxParams params, AjaxCallBack<String> callback) {
        // Leaving an event through this URL is separate from the cancel endpoint used by
        // getDismissData.
        LogUtil.debugI(TAG, "退出活动" + UrlBank.getQuitData());
        mJackHttp.post(UrlBank.getQuitData(), params, callback);
    }

    /**
     * 我的好友被邀请的列表
     */
    public static void requestFriends(AjaxParams params, AjaxCallBack<String> callback) {
        // Fetches the friends shown when inviting, from UrlBank.requestFriends(), not the invite
        // action in invitefriends.
        LogUtil.debugI(TAG, "获取邀请好友的展示数据" + UrlBank.requestFriends());
        mJackHttp.post(UrlBank.requestFriends(), params, callback);
    }

    /**
     * ++列出通讯列表及最新消息（列出与我有对话的用户，及最新消息）
     */
    public static void listChats(AjaxParams params, AjaxCallBack<String> callback) {
        // Chat list, history, version update and group send each use their own UrlBank endpoint;
        // per its log label, updateChatVersion updates the conversation timestamp.
        LogUtil.debugI(TAG, "获取对话列表及最新消息" + UrlBank.getListChats());
        mJackHttp.post(UrlBank.getListChats(), params, callback);
    }

    /**
     * 或得对方的历史消息
     */
    public static void loadHistory(AjaxParams params, AjaxCallBack<String> callback) {
        LogUtil.debugI(TAG, "获取对话历史信息" + UrlBank.getLoadHistory());
        mJackHttp.post(UrlBank.getLoadHistory(), params, callback);
    }

    /**
     * 更新消息版本
     */
    public static void updateChatVersion(AjaxParams params, AjaxCallBack<String> callback) {
        LogUtil.debugI(TAG, "更新对话时间戳" + UrlBank.getUpdateChatVersion());
        mJackHttp.post(UrlBank.getUpdateChatVersion(), params, callback);
    }

    /**
     * 多对多聊天信息发送
     */
    public static void sendPostMessage(AjaxParams params, AjaxCallBack<String> callback) {
        LogUtil.debugI(TAG, "发送消息" + UrlBank.getSendPostMessage());
        // Group messages go to getSendPostMessage, separate from the one-to-one sendMessage
        // endpoint used by sendMsg.
        mJackHttp.post(UrlBank.getSendPostMessage(), params, callback);
    }

    /**
     * 检测活动
     */
    public static void getActive(AjaxParams params, AjaxCallBack<String> callback) {
        LogUtil.debugI(TAG, "检测活动请求" + UrlBank.getActive());
        mJackHttp.post(UrlBank.getActive(), params, callback);
    }


    /**
     * 获取说事儿接口
     */
    public static void getTalkThingData(AjaxParams params, AjaxCallBack<String> callback) {
        LogUtil.debugI(TAG, "获取说事儿的数据" + UrlBank.getTalkThingData());
        // Talk items come from getTalkThingData, while the user's own items use
        // getMyTalkingThingData below.
        mJackHttp.post(UrlBank.getTalkThingData(), params, callback);
    }

    /**
     * 发送广场信息
     */
    public static void makeSqureInfo(AjaxParams params, AjaxCallBack<String> callback) {
        LogUtil.debugI(TAG, "发送广场信息" + UrlBank.makeSqureInfo());
        // Creating and deleting square posts use two distinct endpoints; the post or its id
        // travels in params.
        mJackHttp.post(UrlBank.makeSqureInfo(), params, callback);
    }

    /**
     * 删除广场信息
     */
    public static void deleteSqureInfo(AjaxParams params, AjaxCallBack<String> callback) {
        LogUtil.debugI(TAG, "删除广场信息" + UrlBank.deleteSqureInfo());
        mJackHttp.post(UrlBank.deleteSqureInfo(), params, callback);
    }


    /**
     * 获取附近所有学校的接口
     */
    public static void getAllSchoolList(AjaxParams params, AjaxCallBack<String> callback) {
        LogUtil.debugI(TAG, "获取附近所有学校的接口" + UrlBank.getAllSchoolList());
        // Nearby schools are selected by whatever location fields the caller puts in params.
        mJackHttp.post(UrlBank.getAllSchoolList(), params, callback);
    }

    /**
     * 筛选活动
     */
    public static void getScreenActive(AjaxParams params, AjaxCallBack<String> callback) {
        LogUtil.debugI(TAG, "删除广场信息" + UrlBank.getNewScreen());
        // Filtered event search posts to UrlBank.getNewScreen(); its log label reuses the
        // square-delete wording, so search logs by URL.
        mJackHttp.post(UrlBank.getNewScreen(), params, callback);
    }

    /**
     * 获取我的说事儿的信息
     */
    public static void getMyTalkingThingData(AjaxParams params, AjaxCallBack<String> callback) {
        LogUtil.debugI(TAG, "获取我的说事儿信息" + UrlBank.getMyTalkingThingData());
        mJackHttp.post(UrlBank.getMyTalkingThingData(), params, callback);
    }

    /**
     * 获取活动空间列表
     */
    public static void getActionSpaceList(AjaxParams params, AjaxCallBack<String> callback) {
        LogUtil.debugI(TAG, "获取活动空间列表的数据" + UrlBank.getActionSpaceList());
        // Space list and space comments (sendSpaceComments) use separate UrlBank endpoints.
        mJackHttp.post(UrlBank.getActionSpaceList(), params, callback);
    }

    /**
     * 活动空间中发表评论
     *
     * @param defaultParams
     * @param callback
     */
    public static void sendSpaceComments(AjaxParams defaultParams,
                                         AjaxCallBack<String> callback) {
        LogUtil.debugI(TAG, "活动空间中发布评论" + UrlBank.sendSpaceComments());
        mJackHttp.post(UrlBank.sendSpaceComments(), defaultParams, callback);
    }

    /**
     * 接收人的信息
     */
    public static void getRecieverMsg(AjaxParams ajaxParams, AjaxCallBack<String> callback) {
        // No log line is written for this or the following group and history calls; only the
        // callback reports the result.
        mJackHttp.post(UrlBank.getRecieverMsgUrl(), ajaxParams, callback);
    }

    /**
     * 加入/退出某个小组
     */
    public static void getChatMemeber(AjaxParams ajaxParams, AjaxCallBack<String> callback) {
        // A single endpoint handles both joining and leaving a group, so the choice must be
        // carried in ajaxParams.
        mJackHttp.post(UrlBank.getChatMemeberUrl(), ajaxParams, callback);
    }

    /**
     * 获取信息的历史信息
     *
     * @param ajaxParams
     * @param callback
     */
    public static void getCommonMessageHistory(AjaxParams ajaxParams, AjaxCallBack<String> callback) {
        mJackHttp.post(UrlBank.getCommonMessageHistoryUrl(), ajaxParams, callback);
    }

    /**
     * 从说事儿扫一扫加好友
     */
    public static void sendScanMessage(AjaxParams ajaxParams, AjaxCallBack<String> callback) {
        // Scan-to-add requests go to UrlBank.getScanUrl(), separate from followUser.
        mJackHttp.post(UrlBank.getScanUrl(), ajaxParams, callback);
    }

    /**
     * 获取评论数量
     */
    public static void conmentsNum(AjaxParams ajaxParams, AjaxCallBack<String> callback) {
        // Comment count, comment posting and the comment list below each use their own UrlBank
        // endpoint.
        mJackHttp.post(UrlBank.getConmentNumUrl(), ajaxParams, callback);
    }

    /**
     * 发布评论
     */
    public static void sendConments(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(UrlBank.saveConments(), ajaxParams, ajaxCallBack);
        LogUtil.debugI(TAG, "发表评论=" + UrlBank.saveConments());
    }

    /**
     * 获取评论列表
     */
    public static void getConmentsLiIst(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        mJackHttp.post(UrlBank.getConmentListUrl(), ajaxParams, ajaxCallBack);
    }

    /**
     * 更新手机号
     */
    public static void updatePhoneNum(AjaxParams ajaxParams, AjaxCallBack<String> ajaxCallBack) {
        // The new phone number travels in ajaxParams; unlike setPasswordForLostPassword, no number
        // is built into the URL.
        mJackHttp.post(UrlBank.updatePhoneNum(), ajaxParams, ajaxCallBack);
    }

}
