/*
 * Static methods turn fixed paths into full endpoint URLs by joining one base string with one
 * path. There are three kinds of base: getServerIp is a fixed base that ends in a slash,
 * getLocalIp is the configured server plus an optional host segment, and Config's ALIVE_URL,
 * NOTICE_DETAIL_URL and WAPCLASS_URL are used as given. The only state held is the XXUrlBank
 * instance, which is created lazily. Several methods also write the finished URL to the debug log
 * before returning it.
 */
package com.sec.uskytecsec.utility;

import android.text.TextUtils;

/**
 * Builds every endpoint URL on each call instead of caching it. A host change in GaldaTiaData
 * therefore takes effect on the next call, because most methods go through getLocalIp.
 */
public class UrlBank {
    /**
     * Log tag for the LogUtil.debugI calls below. getWapClass passes the same text as a literal
     * instead.
     */
    private static final String TAG = "UrlBank";

    /**
     * Stays null until the first getXXUrlBank call creates it.
     */
    private static XXUrlBank xxUrl;

    /**
     * This base ends with a slash, so the methods that use it (getFriends, getSchoolsquare) append
     * bare file names with no leading slash.
     */
    public static String getServerIp() {
        return "http://friends-server.example/main/app/";
    }

    public static XXUrlBank getXXUrlBank() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if(xxUrl == null){
            xxUrl = new XXUrlBank();
        }
        return xxUrl;
    }

    /**
     * 服务器地址，有主机名时附加在后面
     */
    public static String getLocalIp() {
        // The host is read again on every call, so no value is cached here.
        String host = GaldaTiaData.getHost();
        // TextUtils.isEmpty treats both null and "" as absent, and both give the bare server
        // address with no host segment.
        if (TextUtils.isEmpty(host)) {
            return Config.USCHOOL_SERVER;
        }

        // Example: with server "S" and host "h" this returns "S/h". The result has no trailing
        // slash, which is why every path appended to it starts with "/".
        return new StringBuilder(String.valueOf(Config.USCHOOL_SERVER)).append("/").append(host).toString();
    }
    /**
     * 
     * 获取好友列表数据
     * 
     */
    public static String getFriends() {
        // This builds on the fixed base from getServerIp, not getLocalIp, so the host setting has
        // no effect on it.
        return new StringBuilder(String.valueOf(getServerIp())).append("get_friends.php").toString();

    }

    public static String getQueryUser() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/queryUser.do").toString();
    }

    /**
     * 获取校验码
     */
    public static String getVcode() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/system/checkMobile.do").toString();
    }

    /**
     * 用户注册提交信息
     */
    public static String getRegInfo() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/system/register.do").toString();
    }

    /**
     * 提交登录信息的接口
     * @return String
     */
    public static String getLoginUrl() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/system/login.do").toString();

    }
    /**
     * 获取同窗名单
     */
    public static String getCommendPersional() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/recommendUser.do").toString();

    }

    /**
     * 修改密码获取手机验证码
     */
    public static String getVcodeForUpdatePassword() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/system/smsCode.do").toString();
    }

    /**
     * 修改密码设置密码
     */
    public static String setPasswordForUpdatePassword(String global) {
        // When global is null or empty, the URL matches the other user endpoints. Otherwise global
        // becomes an extra segment after the local base: with server "S", host "h" and global "g"
        // the result is "S/h/g/user/changePwdUser.do".
        return TextUtils.isEmpty(global) ? new StringBuilder(String.valueOf(getLocalIp())).append("/user/changePwdUser.do").toString()
                : new StringBuilder(String.valueOf(getLocalIp())).append("/").append(global).append("/user/changePwdUser.do").toString();
    }

    public static String getSchoolsquare() {
        // Like getFriends, this uses the fixed base, so the URL does not depend on the host.
        return new StringBuilder(String.valueOf(getServerIp())).append("get_dt.php").toString();
    }

    public static String getFeedBack() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/feedbackUser.do").toString();
    }

    public static String getUserInfo() {
        // Gives exactly the same URL as loadUser.
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/loadUser.do").toString();
    }

    public static String sendMessage() {
        // Gives exactly the same URL as getSendPostMessage.
        return new StringBuilder(String.valueOf(getLocalIp())).append("/message/sendPosdata.do").toString();
    }

    /***
     * 获取校初进入后显示的动态列表的URL
     */
    public static String listMyNewsFeed() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/listMyNewsFeed.do").toString();
    }

    /***
     * 获取活动列表
     */
    public static String listTagEvent() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/listTagEvent.do").toString();
    }

    /**
     * 保存动态
     */
    public static String saveNewsFeed() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/saveNewsFeed.do").toString();

    }

    /**
     * 删除动态
     */
    public static String delNewsFeed() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/delNewsFeed.do").toString();

    }

    /**
     * 保存评论
     */
    public static String saveComment() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/saveComment.do").toString();
    }

    public static String saveConments() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/saveNewsComments.do").toString();

    }

    /**
     * 删除评论
     */
    public static String delComment() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/delComment.do").toString();
    }

    /**
     * 获取列表评论
     */
    public static String listComment() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/listComment.do").toString();

    }

    /**
     * 单一用户或圈子用户动态列表
     */
    public static String circleNewsFeed() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/circleNewsFeed.do").toString();
    }

    /**
     * 增加关注 或取消
     */
    public static String followUser() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/followUser.do").toString();
    }

    /**
     * 增加兴趣点的URL
     */
    public static String addInterests() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/interestsUser.do").toString();

    }

    /**
     * 修改用户资料
     */
    public static String editUserInfo() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/editUser.do").toString();
    }

    public static String editNewUserInfo() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/editNewUser.do").toString();
    }

    /**
     * 获取推荐活动
     */
    public static String getRecommendEvent() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/recommendEvent.do").toString();
    }

    /**
     * 获取用户的动作列表
     */
    public static String getListEvent() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/listEvent.do").toString();
    }

    /**
     * 添加好友到动作
     */
    public static String getListUser() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/listUser.do").toString();
    }

    /**
     * nearUserFragment ||CircleFragment||AroundMallFragment获取附近的人， 圈子， 附近商家
     */
    public static String getConditionedUser() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/conditionedUser.do").toString();

    }

    /**
     * User param:uid||type(游戏)||genderUser(男为1，女为2) 根据条件即 游戏，或性别来搜索用户
     */
    public static String getCustomConditionedUser() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/customConditionedUser.do").toString();

    }

    /**
     * param:id:eventid 获取活动成员列表
     */
    public static String getMembersEvent() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/loadMembersEvent.do").toString();
    }

    /**
     * 取消活动
     */
    public static String getCancelEvent() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/cancelEvent.do").toString();
    }

    /**
     * 加入活动
     */
    public static String getJoinEvent() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/joinEvent.do").toString();
    }

    /**
     * 根据经纬来获取定位图片
     */
    public static String getUpdateGeo() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/updateGeo.do").toString();
    }

    /**
     * 编辑催聚
     */
    public static String editPhotos() {
        // Unlike most paths here, this one has no ".do" suffix. createAction is the same.
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/edit").toString();
    }

    /**
     * 创建聚会
     */
    public static String createAction() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/create").toString();
    }

    /**
     * 上传头像
     */
    public static String addPictureUser() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/addPictureUser.do").toString();
    }

    /**
     * 获取用户信息
     */
    public static String loadUser() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/loadUser.do").toString();
    }

    /**
     * 邀请朋友
     */
    public static String inviteEvent() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/inviteEvent.do").toString();
    }

    /**
     * 获取图片列表
     */
    public static String loadUserPictures() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/loadPicturesUser.do").toString();

    }

    /**
     * 叉叉动作
     */
    public static String removeActionUsers() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/delMembersEvent.do").toString();
    }

    public static String checkEvent() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/checkUserEvent.do").toString();
    }

    public static String invitefriends() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/addMembersEvent.do").toString();
    }

    /**
     * 编辑聚会
     */
    public static String editAction() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/editEvent.do").toString();
    }

    /**
     * 获取聚会详情
     */
    public static String getActDetail() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/loadEvent.do").toString();
    }

    /**
     * 对聚会点赞
     */
    public static String requestPraise() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/praiseEvent.do").toString();
    }

    /**
     * 标记消息为已读
     */
    public static String haveRead() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/message/haveReadMessage.do").toString();
    }

    /**
     * 删除未读消息
     */
    public static String pullMsg() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/message/pullMsgMessage.do").toString();

    }

    /**
     * 
     * 获取自己的动态
     */
    public static String loadNewsFeed() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/loadNewsFeed.do").toString();

    }

    /**
     * 加载未读消息
     */
    public static String pullMsgById() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/message/pullMsgById.do").toString();

    }

    /**
     * 第一次创建动作的URL
     */
    public static String RequestActionFirst() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/createEvent.do").toString();

    }

    /**
     * 第二次创建动作的URL
     */
    public static String RequestActionSecond() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/saveEvent.do").toString();

    }

    /**
     * 
     * 获取广场头上的数据
     */
    public static String RequestSquareHeadData() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/countNewsFeed.do").toString();

    }

    /**
     * 
     * 保存点赞
     */
    public static String RequestSquarePraise() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/praiseNewsFeed.do").toString();

    }

    /**
     * 获取点塞列表
     */
    public static String RequestSquarePraiseList() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/listPraiseNewsFeed.do").toString();
    }

    /**
     * 登出
     */
    public static String AppLogOut() {
        // This is built from Config.USCHOOL_SERVER directly and skips getLocalIp, so the logout
        // URL never includes the host segment.
        return new StringBuilder(String.valueOf(Config.USCHOOL_SERVER)).append("/system/logout.do").toString();

    }

    /**
     * 退出聚会
     */

    public static String getQuitData() {

        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/quitEvent.do").toString();
    }

    /**
     * 查询联系人
     */
    public static String requestFriends() {

        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/contactsEvent.do").toString();
    }

    /**
     * 获取长连接地址
     */
    public static String getAliveUrl() {
        // The log message builds the same URL text a second time, so a change to the path has to
        // be made in both places.
        LogUtil.debugI(TAG, "获取长连接地址" + Config.ALIVE_URL + "/aliveconnection.json");
        return new StringBuilder(String.valueOf(Config.ALIVE_URL)).append("/aliveconnection.json").toString();

    }

    public static String getNoticeDetalUrl(String userId, String noticeId) {
        LogUtil.debugI(TAG, "获取通知详情url==" + Config.NOTICE_DETAIL_URL + "/appmsg/Notice_loadWAP.do?id=" + noticeId
                + "&userId=" + userId);
        // Both ids go into the query exactly as given, without URL encoding. A null id becomes the
        // text "null", and an id containing "&" or "=" changes the meaning of the query.
        return new StringBuilder(String.valueOf(Config.NOTICE_DETAIL_URL)).append("/appmsg/Notice_loadWAP.do?id=").append(noticeId).append("&userId=").append(userId).toString();
    }

    public static String getUnewsDetailUrl(String userId, String noticeId) {
        LogUtil.debugI(TAG, "获取新闻详情url==" + Config.NOTICE_DETAIL_URL + "/appmsg/News_getNews.do?id=" + noticeId
                + "&userId=" + userId);
        // Same pattern as getNoticeDetalUrl, with the same base and query keys and only the path
        // changed. The log line repeats the concatenation here too.
        return new StringBuilder(String.valueOf(Config.NOTICE_DETAIL_URL)).append("/appmsg/News_getNews.do?id=").append(noticeId).append("&userId=").append(userId).toString();
    }

    /**
     * 获取历史消息列表
     */
    public static String getListChats() {

        return new StringBuilder(String.valueOf(getLocalIp())).append("/message/listChats.do").toString();
    }

    /**
     * 加载单聊历史纪录
     */
    public static String getLoadHistory() {

        // Gives exactly the same URL as getCommonMessageHistoryUrl.
        return new StringBuilder(String.valueOf(getLocalIp())).append("/message/loadHistory.do").toString();
    }

    /***
     * 同步聆听版本 获取所有信息，只需要做增量保存即可
     */
    public static String getUpdateChatVersion() {

        return new StringBuilder(String.valueOf(getLocalIp())).append("/message/updateChatVersion.do").toString();
    }

    /**
     * 发送消息
     */
    public static String getSendPostMessage() {

        return new StringBuilder(String.valueOf(getLocalIp())).append("/message/sendPosdata.do").toString();
    }

    /***
     * 签到送优惠券
     */

    public static String getActive() {

        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/getActive.do").toString();
    }

    /**
     * 商家优惠券
     */
    public static String getWapYouHui(String userId) {

        // The one-argument overload goes to go.do with only userId. The two-argument overload
        // below goes to listPro.do and also adds activeId. Neither encodes its values.
        return new StringBuilder(String.valueOf(Config.NOTICE_DETAIL_URL)).append("/active/wap/go.do?userId=").append(userId).toString();
    }

    /**
     * 移动优惠
     */
    public static String getWapYouHui(String userId, String activeId) {

        LogUtil.debugI(TAG, "移动优惠活动新增接口" + Config.NOTICE_DETAIL_URL + "/active/wap/listPro.do?userId=" + userId
                + "&activeId=" + activeId);
        // Parameter order in the query is userId first, then activeId.
        return new StringBuilder(String.valueOf(Config.NOTICE_DETAIL_URL)).append("/active/wap/listPro.do?userId=").append(userId)
                .append("&activeId=").append(activeId).toString();
    }

    /**
     * 说说广场列表接口
     */
    public static String getTalkThingData() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/indexWall.do").toString();
    }

    /**
     * 说说广场发表说说接口
     */
    public static String makeSqureInfo() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/saveWall.do").toString();

    }

    /**
     * 说说广场删除接口
     */
    public static String deleteSqureInfo() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/delWall.do").toString();

    }

    /**
     * 调用课程表的url
     */
    public static String getWapClass(String userId, int width, int height) {
        // The int sizes are appended as decimal text and type is always 0. Example: userId "u"
        // with 720 and 1280 gives
        // "<WAPCLASS_URL>/course/mobileIndexCourse.do?uidaaaa=u&width=720&height=1280&type=0".
        LogUtil.debugI("UrlBank", Config.WAPCLASS_URL + "/course/mobileIndexCourse.do?uidaaaa=" + userId + "&width="
                + width + "&height=" + height + "&type=0");
        return new StringBuilder(String.valueOf(Config.WAPCLASS_URL)).append("/course/mobileIndexCourse.do?uidaaaa=").append(userId)
                .append("&width=").append(width).append("&height=").append(height).append("&type=0").toString();

    }

    /**
     * 获取所有学校
     */
    public static String getAllSchoolList() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/geoSchoolWall.do").toString();
    }

    /**
     * 活动首页新增加的接口
     */
    public static String getNewScreen() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/screenActive.do").toString();
    }

    /**
     * 获取自己说说的列表
     */
    public static String getMyTalkingThingData() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/myWall.do").toString();
    }

    /**
     * 获取动作空间稿件列表
     */
    public static String getActionSpaceList() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/queryPost.do").toString();
    }

    /**
     * 动作空间发表稿件预览
     */
    public static String addPostPic() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/createPost.do").toString();
    }

    /**
     * 动作空间保存稿件
     */
    public static String savePostPic() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/savePost.do").toString();
    }

    /**
     * 动作空间点赞评论接口
     */
    public static String sendSpaceComments() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/createCommentPost.do").toString();
    }

    /**
     * 动作空间删除稿件接口
     */
    public static String delPostPic() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/event/delPost.do").toString();
    }

    /**
     * 获取长连接推送接口
     */
    public static String getRecieverMsgUrl() {
        return "http://" + Config.ALIVE_URL + "/recievermsg.json";
    }

    /**
     * 获取接聊聆听下的聊天成员
     */
    public static String getChatMemeberUrl() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/message/membersMessage.do").toString();
    }

    /**
     * 获取群聊和接聊聆听下的聊天历史记录
     */
    public static String getCommonMessageHistoryUrl() {
        // Gives exactly the same URL as getLoadHistory.
        return new StringBuilder(String.valueOf(getLocalIp())).append("/message/loadHistory.do").toString();
    }

    /**
     * 扫一扫登陆接口
     */
    public static String getScanUrl() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/user/web2006User.do").toString();
    }

    /***
     * 获取评论数量
     */
    public static String getConmentNumUrl() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/countNewsComments.do").toString();
    }

    /***
     * 获取评论列表
     */
    public static String getConmentListUrl() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/newsFeed/listNewsComments.do").toString();
    }

    /**
     * 修改手机号码
     */
    public static String updatePhoneNum() {
        return new StringBuilder(String.valueOf(getLocalIp())).append("/system/modMobile.do").toString();
    }
}
