/*
 * Runs as an Android IntentService that takes lists of "by me" messages from intents and saves
 * them to the local store on a thread pool. onHandleIntent runs on the service's worker thread,
 * builds the pool on first use and hands each list to a SaveTask. Each SaveTask prepares a looper
 * on its pool thread, creates its own SaveHandler and dispatches a save message to it directly.
 * The handler saves the list, builds one summary BmsMessage whose text depends on the first
 * message's action type, saves that too, and on success notifies three UI targets.
 */
package com.sec.uskytecsec.bms.baseserver.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sec.uskytecsec.bms.application.fragment.MessageEventTarget;
import com.sec.uskytecsec.bms.application.activity.MessageWithMeActivity;
import com.sec.uskytecsec.bms.application.bean.BmsMessage;
import com.sec.uskytecsec.bms.application.bean.BmsMessageByme;
import com.sec.uskytecsec.bms.application.publogic.action.ActionTypeResolver;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.bms.application.publogic.im.ui.ImMessageTarget;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;
import com.sec.uskytecsec.core.utils.ErrorReporter;
import com.sec.uskytecsec.core.utils.Logger;
import com.sec.uskytecsec.utility.StringUtils;
import com.sec.uskytecsec.core.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PubThreadsPoolServer extends IntentService {
	/**
	 * The pool grows from 30 core threads to at most 100 before the rejection policy takes over.
	 */
	private static int corePoolSize = 30;// 线程池的基本大小
	private static int maxPoolSize = 100;// 线程池最大数量
	private static int keepAliveTime = 5 * 60 * 1000;// 线程活动保持时间
	/**
	 * A SynchronousQueue stores no tasks: each execute call needs a free or new thread. The field
	 * is static, so every instance of the service shares this one queue.
	 */
	private static BlockingQueue<Runnable> workQueue = new SynchronousQueue<Runnable>();// 线程池缓冲队列

	GaldatiaApplication application = null;
	private Handler unusedHandler = null;
	private Handler saveHandler = null;
	private Handler mainHandler = null;
	/**
	 * Created lazily in onHandleIntent and shut down in onDestroy; it stays null for a service
	 * instance that never receives a list.
	 */
	private BoundedThreadPool pool = null;
	private Intent lastIntent = null;

	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * IntentService uses this name for its worker thread.
	 */
	public PubThreadsPoolServer() {
		super("galdatia");
	}

	public void onCreate() {
		super.onCreate();
		Logger.log("PubThreadsPoolServer", "开启服务");
	}

	/**
	 * The pool is shut down only if it was ever created.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (pool != null) {
			pool.shutdown();
		}
		Logger.log("PubThreadsPoolServer", "结束服务");
	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time, so the lazy creation of the
	 * pool below is never raced. Exceptions are reported, and all other throwables are swallowed
	 * so the service keeps handling later intents.
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		List<BmsMessageByme> messages = new ArrayList<BmsMessageByme>();
		try {
			try {
				// Intents without the "UPDATA" extra are ignored.
				if (intent.getSerializableExtra("UPDATA") != null) {// 保存数据到本地数据库
					List<BmsMessageByme> saveMessageList = (List<BmsMessageByme>) intent.getSerializableExtra("UPDATA");
					if (pool == null) {
						// The keep-alive value is read in milliseconds here, so idle threads above
						// the core size of 30 are kept for five minutes. The pool is
						// built once, on the first intent that carries a list, and reused for the
						// life of the service.
						pool = new BoundedThreadPool(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, workQueue,
								new ThreadPoolExecutor.CallerRunsPolicy());
					}

					// 获得池中的当前线程数
					Logger.log("", "池中的当前线程数：" + pool.getPoolSize());
					// 获得曾经同时位于池中的最大线程数
					Logger.log("", "曾经同时位于池中的最大线程数：" + pool.getLargestPoolSize());
					// 获得核心线程数
					Logger.log("", "核心线程数：" + pool.getCorePoolSize());
					// 获得主动执行任务的线程的粗略数目
					Logger.log("", "主动执行任务的近似线程数：" + pool.getActiveCount());
					// 获得已完成的任务的大概总数，这些任务已完成执行，因为任务执行期间可以动态地更改，所以该值只是估计值。
					Logger.log("", "已完成执行的近似任务总数：" + pool.getCompletedTaskCount());
					// If the pool rejects the task, CallerRunsPolicy runs it on the calling
					// thread, so the save then blocks the intent worker thread until it ends.
					pool.execute(new SaveTask(saveMessageList));
				}
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().report(e);
			}
		} catch (Throwable t) {
			// 其余错误忽略
		}

	}

	/**
	 * Holds the list across messages: a message with a null obj reuses the list from the previous
	 * message to this handler.
	 */
	private class SaveHandler extends Handler {
		/**
		 * 消息事件处理，用于处理保存本地数据逻辑
		 */
		List<BmsMessageByme> byMeMessages = null;
		List<BmsMessage> bmsMessages = null;
		boolean saved = false;

		/**
		 * Overridden directly, so the whole save runs synchronously on the caller's thread rather
		 * than through a looper queue.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			BmsMessage replayMessage;
			try {
				try {
					if(msg.obj!=null){
						byMeMessages = (List<BmsMessageByme>) msg.obj;
					}
					switch (msg.what) {
					case 1:
						Logger.log("PubThreadsPoolServer", "开始保存数据");
						// Only the first message is tested. A list whose first entry has a null
						// exttype and type "message" (any case) is neither saved nor summarised.
						if (!(byMeMessages.get(0).getExttype() == null && byMeMessages.get(0).getType().equalsIgnoreCase("message"))) {// 当与我相关时不保存到本地数据库，也没有发送ui线程更新消息列表
							// The list is saved before the summary is built, so the lookups in the
							// cases below run after these rows are written.
							saved = UserManager.getInstance().save(byMeMessages);
							replayMessage = new BmsMessage();
							replayMessage.setType("msgByMe");
							replayMessage.setIsown(UserManager.getInstance().getCurrentUser().getUSERID());// isown
							// 当前登录的用户主键
							replayMessage.setMsgid("10001");
							replayMessage.setChatid("10001");
							replayMessage.setMsgtype("byMe");// 消息类型:系统生成、我发的等类型
							// The action type of the first message alone picks the summary text;
							// the other entries only get saved.
							switch (ActionTypeResolver.resolve(byMeMessages.get(0).getType())) {
							// 根据type的不同类型
							case JOINASC:
								// 申请加入
								replayMessage.setContent("这个社团不错，我想加入");
								break;
							case QUITASC:
								// 退出社团
								replayMessage.setContent("很抱歉~我想换个环境");
								break;
							case INVITEASCUSER:
								// 邀请加入社团
								replayMessage.setContent("这个社团不错，一起参加吧！");
								break;
							case SHOTASCUSER:
								// 踢出社团
								replayMessage.setContent("很遗憾~你被管理员移除社团");
								break;
							case PASSASC:
								// 是否通过加入社团
								replayMessage.setContent("你已是社团成员，快和大家打个招呼");
								break;
							case REFUSEASC:
								// 是否通过加入社团
								replayMessage.setContent("很抱歉~管理员拒绝了加入社团");
								break;
							case CANCLEASC:
								// 社团解散
								replayMessage.setContent("很抱歉~社团解散了");
								break;
							case FANS:
								// 关注用户
								replayMessage.setContent("看你不错就关注了你~求关注~");
								break;
							case UNFANS:
								// 取消关注
								replayMessage.setContent("我们之间没话题啊");
								break;
							case SPRAISE:
								// 赞新闻
								replayMessage.setContent("DZ");
								break;
							// This and several cases below read the newest by-me row of the
							// current user (filter on ISOWN, sorted by crtime descending,
							// arguments 0 and 1) and copy its "content" value. An empty result
							// makes get(0) throw, which the catch below reports.
							case SCOMMENT:
								// 评论新闻
								BmsMessageByme lastscomment = UserManager.getInstance()
										.queryByMe("ISOWN='" + UserManager.getInstance().getCurrentUser().getUSERID() + "'", "crtime", 0, 1, "DESC")
										.get(0);
								// Example: a content of "" or the literal text "null" gives the
								// summary "图片"; any other text is copied as is.
								if (!lastscomment.getMap().get("content").equalsIgnoreCase("")
										&& !lastscomment.getMap().get("content").equals("null")) {
									replayMessage.setContent(lastscomment.getMap().get("content"));
								} else {// 文字为空，发送的信息是图片
									replayMessage.setContent("图片");
								}
								break;
							case CPRAISE:
								// 赞评论
								replayMessage.setContent("DZ");
								break;
							case SREPLY:
								// 回复新闻
								BmsMessageByme lastsreply = UserManager.getInstance()
										.queryByMe("ISOWN='" + UserManager.getInstance().getCurrentUser().getUSERID() + "'", "crtime", 0, 1, "DESC")
										.get(0);
								if (!lastsreply.getMap().get("content").equalsIgnoreCase("")
										&& !lastsreply.getMap().get("content").equals("null")) {
									replayMessage.setContent(lastsreply.getMap().get("content"));
								} else {// 文字为空，发送的信息是图片
									replayMessage.setContent("图片");
								}
								break;
							case INVITEGROUPUSER:
								// 邀请加入群组
								replayMessage.setContent("我创建的群组邀你加入了");
								break;
							case CANCLEGROUP:
								// 删除群组
								BmsMessageByme lastMessage = UserManager.getInstance()
										.queryByMe("ISOWN='" + UserManager.getInstance().getCurrentUser().getUSERID() + "'", "crtime", 0, 1, "DESC")
										.get(0);
								if (!lastMessage.getMap().get("content").equalsIgnoreCase("")
										&& !lastMessage.getMap().get("content").equals("null")) {
									replayMessage.setContent(lastMessage.getMap().get("content"));
								} else {// 文字为空，发送的信息是图片
									replayMessage.setContent("图片");
								}
								break;
							case REMOVEGROUPUSER:
								// 踢出群组
								BmsMessageByme lastMessagec = UserManager.getInstance()
										.queryByMe("ISOWN='" + UserManager.getInstance().getCurrentUser().getUSERID() + "'", "crtime", 0, 1, "DESC")
										.get(0);
								// Uses the event name of the newest row, not its content.
								replayMessage.setContent("很遗憾,你已被管理员移除\"" + lastMessagec.getEventname() + "\"");
								break;
							case ECOMMENT:
								// 评论活动
								BmsMessageByme lastMessageecomment = UserManager.getInstance()
										.queryByMe("ISOWN='" + UserManager.getInstance().getCurrentUser().getUSERID() + "'", "crtime", 0, 1, "DESC")
										.get(0);
								// No empty check here, so an empty or missing content is copied as
								// it is.
								replayMessage.setContent(lastMessageecomment.getMap().get("content"));
								break;
							case ECPRAISE:
								// 赞活动
								replayMessage.setContent("DZ");
								break;
							case MESSAGE:
								// 通知消息（活动提醒，通知评论等）
								BmsMessageByme lastmessageGGTZ = UserManager.getInstance()
										.queryByMe("ISOWN='" + UserManager.getInstance().getCurrentUser().getUSERID() + "'", "crtime", 0, 1, "DESC")
										.get(0);
								// Only three exttype values set a text; any other exttype leaves
								// the summary without content.
								if ("noticeComment".equalsIgnoreCase(lastmessageGGTZ.getExttype())) {
									// 通知评论
									if (TextUtils.isEmpty((CharSequence) lastmessageGGTZ.getMap().get("content"))) {// 如果为空则是图片
										replayMessage.setContent("图片");
									} else {
										replayMessage.setContent(lastmessageGGTZ.getMap().get("content"));
									}
								} else if ("newsReply".equalsIgnoreCase(lastmessageGGTZ.getExttype())) {
									// 新闻评论回复
									replayMessage.setContent(lastmessageGGTZ.getMap().get("content"));
								} else if ("newsCommentPraise".equalsIgnoreCase(lastmessageGGTZ.getExttype())) {
									// 新闻评论点赞
									replayMessage.setContent("DZ");
								}
								break;
							case MSG_WELCOME:
								// 欢迎信息
								BmsMessageByme welcomeMessageByMe = UserManager.getInstance()
										.queryByMe("ISOWN='" + UserManager.getInstance().getCurrentUser().getUSERID() + "'", "crtime", 0, 1, "DESC")
										.get(0);
								replayMessage.setContent(welcomeMessageByMe.getMap().get("content"));
								break;
							// Unlisted types leave the content unset, but the summary is still
							// saved below.
							default:
								break;
							}
							replayMessage.setRecievername("与我相关");// recievername显示
							// Both time fields come from the first message of the list.
							replayMessage.setTimes(byMeMessages.get(0).getCrtime());// times显示时间
							replayMessage.setCrtime(byMeMessages.get(0).getCrtime());
							// Both preference writes happen before the summary is saved, so they
							// stay even when that save fails.
							PrefUtils.put("isWithRead" + StringUtils.toKey(UserManager.getInstance().getCurrentUser().getUSERID()), false);
							PrefUtils.put("10001", -1);
							saved = UserManager.getInstance().save(replayMessage);
							if (saved) {
								Logger.log("PubThreadsPoolServer", "保存数据成功");
								// The three targets are told only after the summary was stored; a
								// failed save logs and sends nothing.
								ActivityNavigator.getInstance().send(ImMessageTarget.class, 4);
								ActivityNavigator.getInstance().send(MessageEventTarget.class, 11111234);
								ActivityNavigator.getInstance().send(MessageWithMeActivity.class, 20001);
							}else{
								Logger.log("PubThreadsPoolServer", "保存数据失败");
							}
						}
						break;
					// Messages 2 and 3 have no effect; 3 is what SaveTask posts after an
					// exception.
					case 2:
						break;
					case 3:// 保存失败
						break;
					// Any other message code only logs.
					default:
						Logger.log("", "任务执行完毕");
						break;
					}
				} catch (Exception e) {
					// Also catches a null or empty list, since get(0) on an empty list throws
					// IndexOutOfBoundsException.
					e.printStackTrace();
					ErrorReporter.getInstance().report(e);
				}
			} catch (Throwable t) {
				// 其余错误忽略
			}
		}
	}

	/**
	 * Carries one list from onHandleIntent to a pool thread; each task builds its own handler, so
	 * no handler state is shared between threads.
	 */
	private class SaveTask implements Runnable {
		/**
		 * 多线程(线程池）部分指令
		 */
		List<BmsMessageByme> messages = null;

		public SaveTask(List<BmsMessageByme> messages) {
			this.messages = messages;
		}

		@Override
		public void run() {
			Handler handler = null;
			try {
				try {
					// A no-argument Handler needs a looper on the current thread. Pool threads
					// get one here; a thread that already has one keeps it.
					if (Looper.myLooper() == null) {
						Looper.prepare();// 多线程必须使用初始化对象
					}
					// 保存数据到本地
					if (messages == null) {
						ErrorReporter.getInstance().reportMessage("SynRunnable线程内部接收到的List<BmsMessageByme>为空");
						Logger.log("", "SynRunnable线程内部接收到的List<BmsMessageByme>为空");
					} else {
						// The handler belongs to this task only, and dispatchMessage runs on
						// this thread.
						handler = new SaveHandler();
						Message message = handler.obtainMessage();
						message.what = 1;// 1:保存数据,3:保存失败
						message.obj = messages;
						// The save message is dispatched directly, so the thread is free again
						// once the save has finished.
						handler.dispatchMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Posts message 3 to this thread's looper; since that looper is never run
					// here, the handler does not dispatch it on this path.
					handler.sendEmptyMessage(3);
				}
			} catch (Throwable t) {
				// 其余错误忽略
			}
		}
	}

}
