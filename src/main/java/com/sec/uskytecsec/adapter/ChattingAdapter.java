/*
 * Binds a list of SecMessage objects to a chat ListView as sent or received bubbles holding text,
 * an image or a voice clip, and runs the uploads, downloads and playback those bubbles need.
 * getView chooses the template by direction, then fills the time stamp and avatar, the status
 * indicators and the content, and reattaches the click, long-click and retry listeners. Content
 * filling starts a transfer while a message's isFirst flag is set; the image and voice transfer
 * onStart handlers clear that flag, and their completion handlers set "success" or "fail", call
 * notifyDataSetChanged and write the message back to the app database. Successful sends replace
 * mEventId with the server's chatId, which later group messages reuse, and voice playback goes
 * through the AudioHelper passed in by the caller.
 */
package com.sec.uskytecsec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.service.UschoolService;
import com.sec.uskytecsec.task.MessageHandlerList;
import com.sec.uskytecsec.ui.ChatActivity;
import com.sec.uskytecsec.ui.ImageBigActivity;
import com.sec.uskytecsec.ui.MessageDetailActivity;
import com.sec.uskytecsec.ui.UserInfoActivity;
import com.sec.uskytecsec.utility.AudioHelper;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.MessageUtil;
import com.sec.uskytecsec.utility.MessageUtil.CONTENT_TYPE;
import com.sec.uskytecsec.utility.MessageUtil.MESSAGE_TYPE;
import com.sec.uskytecsec.utility.PubUtil;
import com.sec.uskytecsec.utility.TextHelper;
import com.sec.uskytecsec.utility.UiUtil;
import com.sec.uskytecsec.utility.UrlBank;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.sec.uskytecsec.view.popujar.PopuItem;
import com.sec.uskytecsec.view.popujar.PopuJar;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the chat message list (received and sent messages).
 */
public class ChattingAdapter extends GaldatiaAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list itself, so later changes to
	 * that list show up after notifyDataSetChanged. Every element must be a SecMessage, since
	 * getItemViewType, getView and fillTimeAndPhoto cast to it.
	 */
	protected List<? extends Object> mDatas = new ArrayList<Object>();
	private Context mContext;
	private AudioHelper mAudioHelper;
	private LayoutInflater mInflater;
	/**
	 * Wave animation started by playWaveAnim for the wave-style playback; stopWaveAnim resets an
	 * image only while this is non-null.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Loading animation built by startLoadingAnimation; one field serves all rows, so it holds the
	 * most recently created one until stopLoadingAnimation clears it.
	 */
	private AnimationDrawable mAnimation;
	private ListView mListView;
	/**
	 * Used as the title of the list dialog that ShowDialog builds.
	 */
	private String mChatName;
	private static final String TAG = "ChattingAdapter";
	/**
	 * Chat id sent as "chatId" with "chatRoom" and "class" messages; each send or resend whose
	 * reply has code "0" overwrites it with the chatId the server returns, so that value is used
	 * for the next group message from this adapter.
	 */
	private String mEventId = "";

	/**
	 * The eventId argument seeds mEventId; the list view and chat name are only stored here.
	 */
	public ChattingAdapter(Context context, ListView listview,
			List<? extends Object> datas, AudioHelper audioHelper,
			String chatName, String eventId) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mDatas = datas;
		mAudioHelper = audioHelper;
		mListView = listview;
		mChatName = chatName;
		mEventId = eventId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		SecMessage msg = (SecMessage) mDatas.get(position);
		MESSAGE_TYPE msgType = MessageUtil.getMsgType(msg);
		int position1 = 0;
		switch (msgType) {
		case SEND:
			position1 = 1;
			break;
		}

		return position1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final SecMessage msg = (SecMessage) mDatas.get(position);
		final CONTENT_TYPE contentType = MessageUtil.getMsgContentType(msg);
		final MESSAGE_TYPE msgType = MessageUtil.getMsgType(msg);
		// A row is inflated and its views looked up only when none is recycled; otherwise the
		// ViewHolder stored in its tag is reused, so every visibility and text set below must be
		// set on each bind, not only when inflating.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = fillConvertView(holder, msg, convertView, msgType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A message with a non-empty secType is shown as a one-line notice made from its content
		// through pattenNickName instead of a bubble; an empty or null secType shows the normal
		// bubble container.
		if (TextUtils.isEmpty(msg.getSecType())) {
			holder.message_receive_container_RL.setVisibility(View.VISIBLE);
			holder.message_other_ll.setVisibility(View.GONE);
		} else {
			holder.message_receive_container_RL.setVisibility(View.GONE);
			holder.message_other_ll.setVisibility(View.VISIBLE);
			holder.message_other_tv.setText(TextHelper.pattenNickName(msg
					.getContent()));
		}

		// These steps run on every bind. The content step may start an upload or download for a
		// message whose isFirst flag is set, and the listeners are attached again so that a
		// recycled row acts on its current message rather than the one it showed before.
		fillTimeAndPhoto(holder, msg, msgType, position);
		fillstatus(holder, msg, msgType);
		fillMsgContent(holder, msg, msgType, contentType);
		setOnclickListener(holder, msg, msgType, contentType);
		setOnLongClickListener(holder, msg, msgType, contentType, position);
		reSendFailMessage(holder, msg, msgType, contentType);

		return convertView;
	}

	/**
	 * Clicking the failure icon resends (or re-downloads) the message.
	 * 
	 * @param holder
	 * @param msg
	 * @param msgType
	 * @param contentType
	 */
	private void reSendFailMessage(final ViewHolder holder,
			final SecMessage msg, MESSAGE_TYPE msgType,
			final CONTENT_TYPE contentType) {
		// fillstatus makes this icon visible for a sent message in the "fail" state; the handler
		// itself is attached to every row and branches on content type and direction.
		holder.mMessageFail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.debugI(TAG, "\u5931\u8d25\u7684\u6d88\u606f\u91cd\u65b0\u53d1\u9001");
				switch (contentType) {
				case TEXT:
					LogUtil.debugI(TAG, "\u91cd\u53d1\u6587\u672c\u5185\u5bb9");
					resendMessage(msg);
					break;
				case IMAGE:
					switch (msgType) {
					case RECEIVER:
						LogUtil.debugI(TAG, "\u91cd\u65b0\u4e0b\u8f7d\u56fe\u7247\u5185\u5bb9");
						// receiveImage starts a download only while isFirst is true, so the flag
						// is set again before the retry; the download's onStart clears it.
						msg.setFirst(true);
						receiveImage(holder, msg);
						break;
					case SEND:
						LogUtil.debugI(TAG, "\u91cd\u53d1\u56fe\u7247\u5185\u5bb9");
						sendPicMsg(holder, msg);
						break;
					}
					break;
				case VOICE:
					switch (msgType) {
					case RECEIVER:
						LogUtil.debugI(TAG, "\u91cd\u65b0\u63a5\u6536\u8bed\u97f3\u5185\u5bb9");
						// Built the same way as in receiveVoice and the voice click handler
						// (per-user chat voice directory, md5 of the voice path, ".amr"); all
						// three must agree or playback would look for a file the download did not
						// write. Calling downloadVoice directly skips the isFirst check that
						// receiveVoice makes.
						String audioTarget = ImageUtil.getChatVoicePath(
								msg.getUserId()).concat(
								ImageUtil.md5(msg.getVoice() + ""))
								+ ".amr";
						downloadVoice(audioTarget, holder, msg);
						break;
					case SEND:
						LogUtil.debugI(TAG, "\u91cd\u65b0\u53d1\u9001\u8bed\u97f3\u5185\u5bb9");
						// For a sent clip getVoice holds the local recording path; sendVoice marks
						// the message failed and sends nothing if adding this file to the params
						// throws FileNotFoundException.
						File file = new File(msg.getVoice());
						sendVoice(file, msg.getVoiceTimes(), msg, holder);
						break;
					}
					break;
				}
			}
		});

	}

	// Resends a text message
	public void resendMessage(final SecMessage mess) {
		// Starts from the app's default request parameters; the "" + prefix turns a null nickname
		// or photo into the text "null" instead of a null value.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("reciever", mess.getReciever());
		params.put("content", mess.getContent());
		params.put("type", mess.getType());
		params.put("userName", "" + GaldaTiaData.getUserData().getNickName());
		params.put("userPhoto", "" + GaldaTiaData.getUserData().getUserPhoto());
		// group chats also need the chat id
		if ("chatRoom".equals(mess.getType())
				|| "class".equals(mess.getType())) {
			params.put("chatId", mEventId);
		}
		RequestServerData.sendMsg(params, new AjaxCallBack<String>() {
			// The state is set to "success" and the list refreshed before the reply is read; a
			// code other than "0", a body that is not JSON, or a missing "result" object then
			// turns the state back to "fail".
			public void onSuccess(String t) {
				mess.setState("success");
				notifyDataSetChanged();
				try {
					JSONObject jo = new JSONObject(t);
					if ("0".equals(jo.optString("code"))) {

						String results = "result";
						JSONObject joo = jo.getJSONObject(results);

						// optString yields "" for a missing key, so a reply without chatId leaves
						// mEventId empty for the next group message.
						mEventId = joo.optString("chatId");
						LogUtil.debugI(TAG, "chatId==" + mEventId);
						// the server version is stored as the creation time
						mess.setCrtime(joo.optString("version"));
						String msgId = joo.optString("msgId");

						// The server's msgId is kept in the message's version field.
						mess.setVersion(msgId);
						LogUtil.debugI(TAG, "chatId==" + mEventId + ";msgId=="
								+ msgId);
						mess.setChatId(mEventId);
					} else {
						LogUtil.debugI(TAG, "\u5224\u65ad\u9519\u4e86\uff1f");
						mess.setState("fail");
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.debugE(TAG, "" + e);
					mess.setState("fail");
					notifyDataSetChanged();
				}
				// Reached after any reply that arrives through onSuccess, so the message is saved
				// with whichever of "success" or "fail" the parsing left.
				GaldatiaApplication.appDB().update(mess);
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mess.setState("fail");
				notifyDataSetChanged();

			}

			@Override
			public void onStart() {
				// The "sending" state makes fillstatus show the spinner until a result arrives.
				mess.setState("sending");
				notifyDataSetChanged();
			}

		});
	}

	/**
	 * Long click on a message: copy text, or resend/re-receive failed media.
	 * 
	 * @param holder
	 * @param msg
	 * @param msgType
	 * @param contentType
	 */
	private void setOnLongClickListener(final ViewHolder holder,
			final SecMessage msg, MESSAGE_TYPE msgType,
			final CONTENT_TYPE contentType, int position) {
		// Installed on the bubble container; returning true at the end consumes the long press, so
		// the container's click handler does not also run.
		holder.mLayoutMessageContainer
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						LogUtil.debugI(TAG, "\u6761\u76ee\u957f\u6309\u70b9\u51fb\u4e86");
						switch (contentType) {
						case TEXT:
							// getState must not be null here, since equals is called on it; the
							// "fail" branch and the other branch build the same copy-only popup.
							if (msg.getState().equals("fail")) {
								// The 1 given here is the actionId that onItemClick receives and
								// compares.
								PopuItem userItem1 = new PopuItem(1, "\u590d\u5236",
										null);
								userItem1.setSticky(true);
								final PopuJar mPopu = new PopuJar(mContext,
										0);
								mPopu.addPopuItem(userItem1);

								mPopu.show(v);
								mPopu.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
									@Override
									public void onItemClick(PopuJar source,
											int pos, int actionId) {
										mPopu.getPopuItem(pos);
										switch (actionId) {
										case 1:
											copyMsg(msg);
											mPopu.dismiss();
											break;
										default:
											break;
										}
									}
								});
								mPopu.setOnDismissListener(new PopuJar.OnDismissListener() {

									@Override
									public void onDismiss() {
										mPopu.dismiss();
									}
								});
								break;
							} else {
								PopuItem userItem1 = new PopuItem(1, "\u590d\u5236",
										null);
								userItem1.setSticky(true);
								final PopuJar mPopu = new PopuJar(mContext,
										0);
								mPopu.addPopuItem(userItem1);

								mPopu.show(v);
								mPopu.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
									@Override
									public void onItemClick(PopuJar source,
											int pos, int actionId) {
										mPopu.getPopuItem(pos);
										switch (actionId) {
										case 1:
											copyMsg(msg);
											mPopu.dismiss();
											break;
										default:
											break;
										}
									}
								});
								mPopu.setOnDismissListener(new PopuJar.OnDismissListener() {

									@Override
									public void onDismiss() {
										mPopu.dismiss();
									}
								});
								break;
							}
						case IMAGE:
							// Images and voice get a popup only in the "fail" state; other states,
							// and received voice messages, produce no popup.
							if (msg.getState().equals("fail")) {
								switch (msgType) {
								case RECEIVER:
									// failed download: offer to receive again
									PopuItem userItem4 = new PopuItem(4, "\u91cd\u6536",
											null);
									userItem4.setSticky(true);
									final PopuJar mPopu1 = new PopuJar(
											mContext, 0);
									mPopu1.addPopuItem(userItem4);

									mPopu1.show(v);
									mPopu1
											.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
												@Override
												public void onItemClick(
														PopuJar source,
														int pos, int actionId) {
													mPopu1.getPopuItem(pos);
													switch (actionId) {
													case 4:
														msg.setFirst(true);
														receiveImage(holder, msg);
														mPopu1.dismiss();
														break;
													default:
														break;
													}
												}
											});
									mPopu1
											.setOnDismissListener(new PopuJar.OnDismissListener() {

												@Override
												public void onDismiss() {
													mPopu1.dismiss();
												}
											});
									break;
								case SEND:
									// Action 1 uploads the image again through sendPicMsg, which
									// reads the local file at getPhoto.
									PopuItem userItem1 = new PopuItem(1, "\u91cd\u53d1",
											null);
									userItem1.setSticky(true);
									final PopuJar mPopu = new PopuJar(
											mContext, 0);
									mPopu.addPopuItem(userItem1);

									mPopu.show(v);
									mPopu
											.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
												@Override
												public void onItemClick(
														PopuJar source,
														int pos, int actionId) {
													mPopu.getPopuItem(pos);
													switch (actionId) {
													case 1:
														sendPicMsg(holder, msg);
														mPopu.dismiss();
														break;
													default:
														break;
													}
												}
											});
									mPopu
											.setOnDismissListener(new PopuJar.OnDismissListener() {

												@Override
												public void onDismiss() {
													mPopu.dismiss();
												}
											});
									break;
								}
							}
							break;
						case VOICE:
							if (msg.getState().equals("fail")) {
								switch (msgType) {
								case SEND:
									// Action 1 uploads the recording at getVoice again with its
									// stored duration.
									PopuItem userItem1 = new PopuItem(1, "\u91cd\u53d1",
											null);
									userItem1.setSticky(true);
									final PopuJar mPopu = new PopuJar(mContext,
											0);
									mPopu.addPopuItem(userItem1);

									mPopu.show(v);
									mPopu
											.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
												@Override
												public void onItemClick(
														PopuJar source,
														int pos, int actionId) {
													mPopu.getPopuItem(pos);
													switch (actionId) {
													case 1:
														File file = new File(msg
																.getVoice());
														sendVoice(file,
																msg.getVoiceTimes(),
																msg, holder);
														mPopu.dismiss();
														break;
													default:
														break;
													}
												}
											});
									mPopu
											.setOnDismissListener(new PopuJar.OnDismissListener() {

												@Override
												public void onDismiss() {
													mPopu.dismiss();
												}
											});
									break;
								}
							}
							break;
						}
						return true;
					}
				});
	}

	/**
	 * Removes the row by list position and asks UschoolService, through MessageHandlerList, to
	 * delete the message from storage; position must be the index of msg in mDatas or a different
	 * row disappears from the list.
	 */
	private void delMsg(SecMessage msg, int position) {
		mDatas.remove(position);
		MessageHandlerList.sendMessage(UschoolService.class, UschoolService.DELETE_MESSAGE_FROMDB, msg);
		notifyDataSetChanged();
	}

	/**
	 * Fetched from the context on the first copy and kept for later copies.
	 */
	private ClipboardManager clipboardManager;

	/**
	 * Copies the message text to the clipboard.
	 * 
	 * @param msg
	 */
	private void copyMsg(SecMessage msg) {
		if (clipboardManager == null) {
			clipboardManager = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
		}

		// Any existing clipboard text is cleared before the message content is put there.
		if (clipboardManager.hasText()) {
			clipboardManager.setText("");
		}

		clipboardManager.setText(msg.getContent());
		UiUtil.showToast("\u5185\u5bb9\u5df2\u590d\u5236\u5230\u526a\u8d34\u677f");

	}

	/**
	 * Click handling for the avatar and the message body.
	 * 
	 * @param holder
	 * @param msg
	 * @param msgType
	 * @param contentType
	 */
	private void setOnclickListener(final ViewHolder holder,
			final SecMessage msg, MESSAGE_TYPE msgType,
			final CONTENT_TYPE contentType) {
		// avatar click
		holder.mIvPhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A received message opens the sender's detail page with its user id,
				// getRecieverName and the avatar URL built as in fillPhoto; the current user's own
				// avatar opens UserInfoActivity.
				switch (msgType) {
				case RECEIVER:
					String userId = msg.getUserId();
					String userName = msg.getRecieverName();
					String userPhoto = UrlBank.getLocalIp() + "/"
							+ msg.getHeadUrl();
					PubUtil.startUserDetail(mContext, userId, userName,
							userPhoto, "1");
					break;
				case SEND:
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					mContext.startActivity(intent);
					break;
				}
			}
		});
		// message body click
		holder.mLayoutMessageContainer.setOnClickListener(new View.OnClickListener() {
			// exitTime belongs to this listener instance, which getView replaces on every bind; it
			// starts at 0, so the first click on a fresh listener just records the time.
			long exitTime;
			Intent intent;

			@Override
			public void onClick(View v) {
				LogUtil.debugI(TAG, "\u6761\u76ee\u70b9\u51fb\u4e86");
				switch (contentType) {
				case TEXT:
					// a second click within 2 seconds opens the text detail
					if ((System.currentTimeMillis() - exitTime) > 2000) {
						exitTime = System.currentTimeMillis();
					} else {
						LogUtil.debugI(TAG, "\u6587\u672c\u70b9\u51fb");
						intent = new Intent(mContext, MessageDetailActivity.class);
						intent.putExtra("content", msg.getContent());
						mContext.startActivity(intent);
					}

					break;
				case IMAGE:
					switch (msgType) {
					case RECEIVER:
						// small_image is a path in the image cache directory named by the md5 of
						// the full photo URL, and big_image is the full URL of the large version;
						// isCome is true here and false for a sent image with no server copy.
						String smallPath = ImageUtil.getCacheImgPath().concat(
								ImageUtil.md5(UrlBank.getLocalIp() + "/" + msg.getPhoto()));
						intent = new Intent(mContext, ImageBigActivity.class);
						intent.putExtra("isCome", true);
						intent.putExtra("small_image", smallPath + "");
						intent.putExtra("big_image", UrlBank.getLocalIp() + "/"
								+ msg.getBigPhoto());
						mContext.startActivity(intent);
						break;
					case SEND:
						intent = new Intent(mContext, ImageBigActivity.class);
						// An empty bigPhoto means the picture has no server copy, so getPhoto is
						// still a local path and is passed as big_image.
						if (TextUtils.isEmpty(msg.getBigPhoto())) {// local image
							intent.putExtra("big_image", msg.getPhoto() + "");
							intent.putExtra("isCome", false);
						} else {// image already on the server
							String smallPath1 = ImageUtil.getCacheImgPath()
									.concat(
											ImageUtil.md5(UrlBank.getLocalIp() + "/"
													+ msg.getPhoto()));
							intent = new Intent(mContext, ImageBigActivity.class);
							intent.putExtra("isCome", true);
							intent.putExtra("small_image", smallPath1 + "");
							intent.putExtra("big_image", UrlBank.getLocalIp()
									+ "/" + msg.getBigPhoto());
						}
						mContext.startActivity(intent);
						break;
					}
					break;
				case VOICE:

					switch (msgType) {
					case RECEIVER:
						// The file path is computed like downloadVoice's target, so playback reads
						// the file the download wrote.
						String filaName = msg.getVoice();
						String filePath = ImageUtil.getChatVoicePath(
								msg.getUserId()) + ImageUtil.md5(filaName)
								+ ".amr";
						playAudio(msg.getVoiceTimes(), filePath,
								holder.message_chat_voice_pb,
								holder.message_chat_voice_play_iv);
						break;
					case SEND:
						String locPath = msg.getVoice();
						File file = new File(locPath);
						// play the local recording, otherwise the downloaded copy
						if (file.exists()) {
							playAudio(msg.getVoiceTimes(), locPath,
									holder.message_chat_voice_pb,
									holder.message_chat_voice_play_iv);
						} else {
							String filaName1 = msg.getVoice();
							String filePath1 = ImageUtil.getChatVoicePath(
									msg.getUserId())
									+ ImageUtil.md5(filaName1)
									+ ".amr";
							playAudio(msg.getVoiceTimes(), filePath1,
									holder.message_chat_voice_pb,
									holder.message_chat_voice_play_iv);

						}

						break;
					}

					break;
				}
			}
		});
	}

	/**
	 * Plays or stops a voice message, showing progress on the bar.
	 * 
	 * @param time
	 * @param path
	 * @param voicePb
	 * @param iv
	 */
	private void playAudio(String time, String path, ProgressBar voicePb,
			ImageView iv) {
		// The duration string is parsed and truncated to whole seconds to serve as the progress
		// maximum; for "12.6" amin is 12. A null or non-numeric time makes parseFloat throw.
		int amin = (int) Float.parseFloat(time);
		// Works as a toggle on the shared AudioHelper: while it reports playback, a click on any
		// voice bubble stops it and resets this row's bar and icon; otherwise the clip at path
		// starts with a ChatAudioNewSupport driving the bar.
		if (mAudioHelper.isPlaying()) {
			voicePb.setProgress(0);
			iv.setImageResource(R.drawable.talk_play);
			mAudioHelper.stopPlayer(true);
		} else {
			voicePb.setProgress(0);
			iv.setImageResource(R.drawable.talk_stop);
			mAudioHelper.startPlay(path, new ChatAudioNewSupport(voicePb, amin,
					iv));
		}
	}

	/*
	 * Plays or stops a voice message with a wave animation.
	 */
	private void playAudio(String audioPath, int amin, ImageView imageView,
			int waveNormal) {
		// Wave-style toggle; calling stopWaveAnim before playWaveAnim stops any earlier wave
		// animation and shows the idle image before the new animation replaces it.
		if (mAudioHelper.isPlaying()) {
			mAudioHelper.stopPlayer(true);
			stopWaveAnim(waveNormal, imageView);
		} else {
			mAudioHelper.startPlay(audioPath, new ChatAudioSupport(waveNormal,
					imageView));
			stopWaveAnim(waveNormal, imageView);
			playWaveAnim(amin, imageView);
		}
	}

	/**
	 * Progress callbacks for one playback. Each instance owns its Timer and a counter starting at
	 * 0, so each new playback counts from the beginning.
	 */
	private class ChatAudioNewSupport implements AudioHelper.AudioSupport {
		private ProgressBar mView;
		private Timer mTimer;
		private TimerTask mTask;
		private int mMax;
		private int current;
		private ImageView mImageView;

		public ChatAudioNewSupport(ProgressBar view, int max, ImageView iv) {
			mView = view;
			mTimer = new Timer();
			mMax = max;
			current = 0;
			mImageView = iv;
		}

		@Override
		public void onStop() {
			mView.setProgress(0);
			LogUtil.debugI(TAG, "\u6267\u884c\u7ed3\u675f");
			mImageView.setImageResource(R.drawable.talk_play);
			if (mTimer != null) {
				// Cancelling the Timer ends the per-second task; without it the bar would keep
				// advancing after playback stops.
				mTimer.cancel();
			}
		}

		@Override
		public void setProgress() {
			// The maximum is the clip length in whole seconds; the task runs on the Timer's thread
			// with no delay and a 1000 ms period, and current++ posts the value before
			// incrementing, so with mMax 12 the bar shows 0, 1, 2 and so on each second.
			mView.setMax(mMax);
			// advance the progress bar once per second
			mTask = new TimerTask() {
				public void run() {
					mView.setProgress(current++);
					LogUtil.debugI(TAG, "\u5f00\u59cb\u6267\u884c\u8fdb\u5ea6\u6761");
				}
			};
			mTimer.schedule(mTask, 0, 1000);
		}

	}

	/**
	 * The resource id must name an animation drawable, since the ImageView's drawable is cast to
	 * AnimationDrawable; the started animation is kept in the shared field so stopWaveAnim can
	 * stop it.
	 */
	private void playWaveAnim(int id, ImageView imageView) {
		imageView.setImageResource(id);
		animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
	}

	/**
	 * Callbacks for the wave-style playback: onStop restores the idle image, and there is no
	 * progress to report.
	 */
	private class ChatAudioSupport implements AudioHelper.AudioSupport {

		private int mWave;
		private ImageView mView;

		public ChatAudioSupport(int mWave, ImageView mView) {
			super();
			this.mWave = mWave;
			this.mView = mView;
		}

		@Override
		public void onStop() {
			stopWaveAnim(mWave, mView);
		}

		@Override
		public void setProgress() {
		}
	}

	/**
	 * When no wave animation has been started yet, the image is left as it is and only a log line
	 * is written.
	 */
	private void stopWaveAnim(int wavenormal, ImageView view) {
		if (animationDrawable != null) {
			animationDrawable.stop();
			view.setImageResource(wavenormal);
		} else {
			LogUtil.debugI(TAG, "\u64ad\u653e\u52a8\u753b\u7684\u7c7b\u4e3anull\u4e86");
		}
	}

	/**
	 * Shows the sending / failed indicators of sent messages.
	 * 
	 * @param holder
	 * @param msg
	 * @param msgType
	 */
	private void fillstatus(ViewHolder holder, SecMessage msg,
			MESSAGE_TYPE msgType) {
		// Received messages hide both indicators; for sent ones the state string chooses the
		// spinner or the failure icon, and a state outside "sending", "success" and "fail" leaves
		// both as the row had them.
		switch (msgType) {
		case RECEIVER:
			holder.mMessageFail.setVisibility(View.GONE);
			holder.mMessageSending.setVisibility(View.GONE);
			break;
		case SEND:
			if ("sending".equals(msg.getState())) {
				holder.mMessageFail.setVisibility(View.GONE);
				holder.mMessageSending.setVisibility(View.VISIBLE);
			} else if ("success".equals(msg.getState())) {
				holder.mMessageFail.setVisibility(View.GONE);
				holder.mMessageSending.setVisibility(View.GONE);
			} else if ("fail".equals(msg.getState())) {
				holder.mMessageFail.setVisibility(View.VISIBLE);
				holder.mMessageSending.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Fills the message body according to its content type.
	 * 
	 * @param holder
	 * @param msg
	 * @param msgType
	 * @param contentType
	 */
	private void fillMsgContent(ViewHolder holder, SecMessage msg,
			MESSAGE_TYPE msgType, CONTENT_TYPE contentType) {
		// Each filler shows one of the text, image and voice areas for the message's direction and
		// hides the other two.
		switch (contentType) {
		case TEXT:
			fillTextContent(holder, msg, msgType);
			break;
		case IMAGE:
			fillImageContent(holder, msg, msgType);
			break;
		case VOICE:
			fillVoiceContent(holder, msg, msgType);
			break;
		}
	}

	/**
	 * Fills a voice message.
	 * 
	 * @param holder
	 * @param msg
	 * @param msgType
	 */
	private void fillVoiceContent(final ViewHolder holder,
			final SecMessage msg, MESSAGE_TYPE msgType) {
		// A holder has only the receive or the send set of area views, matching the template
		// fillConvertView inflated for the same direction.
		switch (msgType) {
		case RECEIVER:
			holder.chat_recieve_message_text.setVisibility(View.GONE);
			holder.chat_recieve_message_image.setVisibility(View.GONE);
			holder.chat_recieve_message_voice.setVisibility(View.VISIBLE);

			receiveVoice(holder, msg);

			break;
		case SEND:
			holder.chat_send_message_text.setVisibility(View.GONE);
			holder.chat_send_message_image.setVisibility(View.GONE);
			holder.chat_send_message_voice.setVisibility(View.VISIBLE);
			sendVoice(holder, msg);
			break;

		}
	}

	/**
	 * Downloads a received voice message the first time it is shown.
	 * 
	 * @param holder
	 * @param msg
	 */
	private void receiveVoice(final ViewHolder holder, final SecMessage msg) {
		// With isFirst set the clip is downloaded to this path; otherwise no file check is made
		// and only the mm:ss duration is shown.
		String audioTarget = ImageUtil.getChatVoicePath(msg.getUserId())
				.concat(ImageUtil.md5(msg.getVoice() + "")) + ".amr";
		if (msg.isFirst()) {
			downloadVoice(audioTarget, holder, msg);
		} else {
			holder.mTimerTv.setText(getSpanTime(msg.getVoiceTimes()));
		}
	}

	private void downloadVoice(final String audioTarget, final ViewHolder holder,
			final SecMessage mMsg) {
		// Downloads from the server address plus "/" plus the voice path into audioTarget; onStart
		// already clears isFirst, so binds that run during the download do not start a second one.
		RequestServerData.downloadVoice(UrlBank.getLocalIp() + "/" + mMsg.getVoice(), audioTarget, new AjaxCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				mMsg.setFirst(false);
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				mMsg.setFirst(false);
				LogUtil.debugI(TAG, "\u4e0b\u8f7d\u6210\u529f\u4ee5\u540e\uff0c\u5f55\u97f3\u6587\u4ef6\u7684\u5730\u5740==" + t.getPath());
				mMsg.setState("success");
				// notifyDataSetChanged rebinds the visible rows from the updated message objects,
				// so the new state and the saved message agree with what the list shows next.
				holder.mTimerTv.setText(getSpanTime(mMsg.getVoiceTimes()));
				notifyDataSetChanged();
				GaldatiaApplication.appDB().update(mMsg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mMsg.setFirst(false);
				LogUtil.debugI(TAG, "\u670d\u52a1\u5668\u54cd\u5e94\u7801==" + errorNo);
				mMsg.setState("fail");
				notifyDataSetChanged();
				GaldatiaApplication.appDB().update(mMsg);
			}

		});
	}

	/**
	 * Shows a sent voice message, uploading it the first time if the file exists.
	 * 
	 * @param holder
	 * @param mMsg
	 */
	private void sendVoice(ViewHolder holder, SecMessage mMsg) {
		// A sent clip in the "success" state is shown like a received one through receiveVoice,
		// which downloads it while isFirst is set.
		if ("success".equals(mMsg.getState())) {
			receiveVoice(holder, mMsg);
		} else {
			File file = new File(mMsg.getVoice());
			// The upload starts only while isFirst is set and the local recording exists;
			// otherwise the duration and the voice progress bar are shown, and the upload's
			// onStart hides that bar again.
			if (mMsg.isFirst() && file.exists()) {
				sendVoice(file, mMsg.getVoiceTimes(), mMsg, holder);
			} else {
				holder.message_chat_voice_pb.setVisibility(View.VISIBLE);
				holder.mTimerTv.setText(getSpanTime(mMsg.getVoiceTimes()));
			}
		}
	}

	private void loadHistoryReceiveMsg(ViewHolder holder, SecMessage mMsg) {
	}

	/**
	 * Uploads a voice message.
	 * 
	 * @param file
	 * @param voiceTime
	 * @param mMsg
	 * @param holder
	 */
	private void sendVoice(File file, final String voiceTime,
			final SecMessage mMsg, final ViewHolder holder) {
		// Same parameters as resendMessage, with the recording and its duration in place of the
		// text content.
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("reciever", mMsg.getReciever());
		// If the recording cannot be opened, the message is marked failed and nothing is sent.
		try {
			params.put("voice", file);
			params.put("voiceTimes", voiceTime);
		} catch (FileNotFoundException e1) {
			mMsg.setState("fail");
			mMsg.setFirst(false);
			notifyDataSetChanged();
			GaldatiaApplication.appDB().update(mMsg);
			return;
		}
		params.put("type", mMsg.getType());
		params.put("userName", "" + GaldaTiaData.getUserData().getNickName());
		params.put("userPhoto", "" + GaldaTiaData.getUserData().getUserPhoto());

		if ("chatRoom".equals(mMsg.getType())
				|| "class".equals(mMsg.getType())) {
			params.put("chatId", mEventId);
		}
		// As in resendMessage, a reply through onSuccess first sets "success" and then falls back
		// to "fail" if its code is not "0" or the body cannot be parsed.
		RequestServerData.sendVoiceMsg(params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				mMsg.setFirst(false);
				holder.message_chat_voice_pb.setVisibility(View.GONE);
				mMsg.setState("sending");
				notifyDataSetChanged();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				mMsg.setState("success");
				mMsg.setFirst(false);
				holder.mTimerTv.setText(getSpanTime(voiceTime));
				notifyDataSetChanged();
				try {
					JSONObject jo = new JSONObject(t);
					if ("0".equals(jo.optString("code"))) {

						String results = "result";
						JSONObject joo = jo.getJSONObject(results);

						mEventId = joo.optString("chatId");
						LogUtil.debugI(TAG, "chatId==" + mEventId);
						// the server version is stored as the creation time
						mMsg.setCrtime(joo.optString("version"));
						String msgId = joo.optString("msgId");

						mMsg.setChatId(mEventId);
						mMsg.setVersion(msgId);
						// ChatActivity.isUpdateVersion is a static flag: the first successful
						// upload that finds it set posts the new msgId to ChatActivity under
						// message code 1110033 and clears it, so later uploads post nothing until
						// the flag is set again.
						if (ChatActivity.isUpdateVersion) {
							MessageHandlerList.sendMessage(ChatActivity.class,
									1110033, msgId);
							ChatActivity.isUpdateVersion = false;
						}
						LogUtil.debugI(TAG, "chatId==" + mEventId + ";msgId=="
								+ msgId);

					} else {
						LogUtil.debugI(TAG, "\u5224\u65ad\u9519\u4e86\uff1f");
						mMsg.setState("fail");
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.debugE(TAG, "" + e);
					mMsg.setState("fail");
					notifyDataSetChanged();
				}
				GaldatiaApplication.appDB().update(mMsg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mMsg.setState("fail");
				mMsg.setFirst(false);
				holder.mTimerTv.setText(getSpanTime(voiceTime));
				notifyDataSetChanged();
				GaldatiaApplication.appDB().update(mMsg);
			}

		});
	}

	// Formats a duration in seconds as mm:ss
	private String getSpanTime(String voiceTime) {
		String voiceTimes = "";
		// Empty or null input gives "". Example: "75" becomes 75.0; the int cast applies before
		// the division, so 75 / 60 = 1 and 75 % 60 = 15, giving "01:15"; "7.8" truncates to 7 and
		// gives "00:07". A non-numeric string makes Double.valueOf throw NumberFormatException.
		if (!TextUtils.isEmpty(voiceTime)) {
			double time = Double.valueOf(voiceTime);
			voiceTimes = String.format("%02d:%02d", (int) time / 60,
					(int) time % 60);
		}
		return voiceTimes;
	}

	private void setLayoutParams(int msgType, SecMessage mMsg,
			final ViewHolder holder) {
	}

	private void fillImageContent(final ViewHolder holder, SecMessage msg,
			MESSAGE_TYPE msgType) {
		// Mirrors fillVoiceContent: the direction chooses which image area is shown and whether
		// the picture is downloaded or uploaded.
		switch (msgType) {
		case RECEIVER:
			holder.chat_recieve_message_text.setVisibility(View.GONE);
			holder.chat_recieve_message_image.setVisibility(View.VISIBLE);
			holder.chat_recieve_message_voice.setVisibility(View.GONE);
			receiveImage(holder, msg);
			break;
		case SEND:
			holder.chat_send_message_text.setVisibility(View.GONE);
			holder.chat_send_message_image.setVisibility(View.VISIBLE);
			holder.chat_send_message_voice.setVisibility(View.GONE);
			sendImage(holder, msg);
			break;

		}
	}

	/**
	 * Chat pictures are cached on disk but not in memory, follow EXIF orientation, get corners
	 * rounded with radius 5, and use one download placeholder for loading, an empty URI and
	 * failure.
	 */
	DisplayImageOptions chatImageoptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.uschool_chat_download_image)
			.showImageForEmptyUri(R.drawable.uschool_chat_download_image)
			.showImageOnFail(R.drawable.uschool_chat_download_image)
			.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(5)).build();

	/**
	 * Shows a received image, downloading it if it is not cached yet.
	 * 
	 * @param holder
	 * @param mMsg
	 */
	private void receiveImage(final ViewHolder holder, final SecMessage mMsg) {
		// The cache file name is the md5 of the full image URL, stored in a per-user chat
		// directory. An existing file is shown straight from disk. A download starts only while
		// isFirst is set and the file is absent.
		String photoUrl = UrlBank.getLocalIp() + "/" + mMsg.getPhoto();
		LogUtil.debugI(TAG, "----------------------\u4e0b\u8f7d\u56fe\u7247\u7684\u5730\u5740" + photoUrl);
		String imagePath = ImageUtil.getChatImagePath(mMsg.getUserId())
				.concat(ImageUtil.md5(photoUrl));
		LogUtil.debugI(TAG, "\u63a5\u6536\u56fe\u7247\u7684\u5730\u5740==" + imagePath);
		File file = new File(imagePath);
		if (file.exists()) {
			LogUtil.debugI(TAG, "\u6587\u4ef6\u4e0b\u8f7d\u6210\u529f");
			stopLoadingAnimation(holder);
			imageLoader.displayImage("file://" + imagePath, holder.mIvImage,
					chatImageoptions);
		} else {
			// The picture stays hidden while no file exists; with isFirst cleared, because a
			// download already started, finished or failed, nothing more happens until a retry
			// sets the flag again.
			holder.mIvImage.setVisibility(View.GONE);
			if (!mMsg.isFirst()) {
				return;
			}
			RequestServerData.downloadPic(photoUrl, imagePath,
					new AjaxCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();
							mMsg.setFirst(false);
							startLoadingAnimation(holder);
							holder.mIvDefImage.setVisibility(View.VISIBLE);
							holder.mHtvLoadingText.setText("0%");
							// A sent message that sendImage routed here also gets "sending", so
							// fillstatus shows its spinner while the picture downloads.
							mMsg.setState("sending");
							notifyDataSetChanged();
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							// Percentage in long integer arithmetic: current 30 of count 120 gives
							// 3000 / 120 = 25, shown as "25%"; count must be non-zero for this
							// division.
							holder.mHtvLoadingText.setText((100 * current)
									/ count + "%");
						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							stopLoadingAnimation(holder);
							LogUtil.debugI(TAG, "\u56fe\u7247\u6587\u4ef6\u4e0b\u8f7d\u6210\u529f\uff0c\u5730\u5740\u662f==" + t.getPath());
							imageLoader.displayImage("file://" + t.getPath(),
									holder.mIvImage, chatImageoptions);
							mMsg.setFirst(false);
							mMsg.setState("success");
							notifyDataSetChanged();
							GaldatiaApplication.appDB().update(mMsg);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A partly written file must not be taken for a finished download later.
							file.delete();
							stopLoadingAnimation(holder);
							mMsg.setFirst(false);
							mMsg.setState("fail");
							notifyDataSetChanged();
							GaldatiaApplication.appDB().update(mMsg);
						}
					});
		}
	}

	/**
	 * Shows a sent image; a local image is uploaded the first time.
	 * 
	 * @param holder
	 * @param msg
	 */
	private void sendImage(final ViewHolder holder, SecMessage msg) {
		// An empty bigPhoto marks a picture not yet on the server: it is shown from its local path
		// and uploaded while isFirst is set. Once bigPhoto is set, the message is shown like a
		// received one from the per-user image directory.
		String bigPhoto = msg.getBigPhoto();
		if (TextUtils.isEmpty(bigPhoto)) {
			String photo = msg.getPhoto();
			imageLoader.displayImage("file://" + photo, holder.mIvImage,
					chatImageoptions);
			if (msg.isFirst()) {
				sendPicMsg(holder, msg);
			}
		} else {
			receiveImage(holder, msg);
		}

	}

	// Uploads an image message
	private void sendPicMsg(final ViewHolder holder, final SecMessage mMsg) {
		LogUtil.debugI(TAG, "\u56fe\u7247\u6587\u4ef6\u5f00\u59cb\u4e0a\u4f20");
		AjaxParams params = GaldaTiaData.getInstance().getDefaultParams();
		params.put("reciever", mMsg.getReciever());
		// getPhoto is the local image file; if adding it to the params throws
		// FileNotFoundException, the message fails at once and no request is made.
		File file = new File(mMsg.getPhoto());
		try {
			params.put("photo", file);
		} catch (FileNotFoundException e1) {
			LogUtil.debugE(TAG, e1.toString());
			mMsg.setState("fail");
			mMsg.setFirst(false);
			notifyDataSetChanged();
			GaldatiaApplication.appDB().update(mMsg);
			return;
		}
		params.put("type", mMsg.getType());
		params.put("userName", "" + GaldaTiaData.getUserData().getNickName());
		params.put("userPhoto", "" + GaldaTiaData.getUserData().getUserPhoto());

		if ("chatRoom".equals(mMsg.getType())
				|| "class".equals(mMsg.getType())) {
			params.put("chatId", mEventId);
		}
		RequestServerData.sendPicMsg(params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				// Sets the callback's progress options, whose values onLoading logs through
				// getRate and isProgress.
				super.progress(true, 1000);
				mMsg.setFirst(false);
				startLoadingAnimation(holder);
				holder.mHtvLoadingText.setText("0%");
				mMsg.setState("sending");
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.debugI(TAG, errorNo + "\u53d1\u9001\u5931\u8d25");
				mMsg.setState("fail");
				mMsg.setFirst(false);
				stopLoadingAnimation(holder);
				notifyDataSetChanged();
				GaldatiaApplication.appDB().update(mMsg);
			}

			@Override
			public void onSuccess(String t) {
				mMsg.setState("success");
				mMsg.setFirst(false);
				stopLoadingAnimation(holder);
				notifyDataSetChanged();
				try {
					JSONObject jo = new JSONObject(t);
					if ("0".equals(jo.optString("code"))) {

						String results = "result";
						JSONObject joo = jo.getJSONObject(results);

						mEventId = joo.optString("chatId");
						LogUtil.debugI(TAG, "chatId==" + mEventId);
						// the server version is stored as the creation time
						mMsg.setCrtime(joo.optString("version"));
						String msgId = joo.optString("msgId");
						mMsg.setVersion(msgId);
						mMsg.setChatId(mEventId);
						if (ChatActivity.isUpdateVersion) {
							MessageHandlerList.sendMessage(ChatActivity.class,
									1110033, msgId);
							ChatActivity.isUpdateVersion = false;
						}
						LogUtil.debugI(TAG, "chatId==" + mEventId + ";msgId=="
								+ msgId);

					} else {
						LogUtil.debugI(TAG, "\u5224\u65ad\u9519\u4e86\uff1f");
						mMsg.setState("fail");
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.debugE(TAG, "" + e);
					mMsg.setState("fail");
					notifyDataSetChanged();
				}
				GaldatiaApplication.appDB().update(mMsg);
			}

			@Override
			public void onLoading(long count, long current) {
				LogUtil.debugI(TAG, super.getRate() + "*******"
						+ super.isProgress());
				// Same percentage formula as the download in receiveImage.
				holder.mHtvLoadingText.setText((100 * current) / count + "%");
			}
		});
	}

	// Loading animation shown while an image is transferred
	private void startLoadingAnimation(ViewHolder holder) {
		// A new four-frame drawable with 300 ms per frame and looping enabled, so one cycle lasts
		// 1200 ms; it replaces whatever mAnimation held before.
		mAnimation = new AnimationDrawable();
		mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_01), 300);
		mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_02), 300);
		mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_03), 300);
		mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_04), 300);
		mAnimation.setOneShot(false);

		// While loading, the picture and the default image are hidden and the loading layout with
		// its percentage text is shown; stopLoadingAnimation reverses these visibilities.
		holder.mIvImage.setVisibility(View.GONE);
		holder.mLayoutLoading.setVisibility(View.VISIBLE);
		holder.mIvDefImage.setVisibility(View.GONE);
		holder.mHtvLoadingText.setVisibility(View.VISIBLE);

		holder.mIvLoading.setImageDrawable(mAnimation);
	}

	private void stopLoadingAnimation(ViewHolder holder) {
		// The null check lets this run when no animation was created, as when receiveImage finds
		// the picture already on disk.
		if (mAnimation != null) {
			mAnimation.stop();
			mAnimation = null;
		}

		holder.mLayoutLoading.setVisibility(View.GONE);
		holder.mHtvLoadingText.setVisibility(View.GONE);
		holder.mIvImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Each call decodes the resource into a new Bitmap, so the four loading frames are decoded
	 * again each time startLoadingAnimation runs.
	 */
	private Drawable getDrawable(int id) {
		return new BitmapDrawable(BitmapFactory.decodeResource(mContext
				.getResources(), id));
	}

	/**
	 * Fills a text message.
	 * 
	 * @param holder
	 * @param msg
	 * @param msgType
	 */
	private void fillTextContent(ViewHolder holder, SecMessage msg,
			MESSAGE_TYPE msgType) {
		// For both directions the content goes through TextHelper.formatImage with mContext before
		// it is shown.
		switch (msgType) {
		case RECEIVER:
			holder.chat_recieve_message_text.setVisibility(View.VISIBLE);
			holder.chat_recieve_message_image.setVisibility(View.GONE);
			holder.chat_recieve_message_voice.setVisibility(View.GONE);

			holder.chat_recieve_message_text.setText(TextHelper.formatImage(msg
					.getContent(), mContext));
			break;
		case SEND:
			holder.chat_send_message_text.setVisibility(View.VISIBLE);
			holder.chat_send_message_image.setVisibility(View.GONE);
			holder.chat_send_message_voice.setVisibility(View.GONE);

			holder.chat_send_message_text.setText(TextHelper.formatImage(msg
					.getContent(), mContext));
			break;
		}
	}

	/**
	 * Shows the time stamp when needed and fills the avatar.
	 * 
	 * @param holder
	 * @param msg
	 * @param msgType
	 * @param position
	 */
	private void fillTimeAndPhoto(ViewHolder holder, SecMessage msg,
			MESSAGE_TYPE msgType, int position) {
		// The first row shows its time stamp; a later row shows one only when
		// TextHelper.isTimeShow, given the previous and the current crtime, returns true. The
		// previous message is taken from mDatas at position - 1, so the comparison follows list
		// order.
		if (position == 0) {
			holder.mLayoutTimeStampContainer.setVisibility(View.VISIBLE);
			holder.mHtvTimeStampTime.setText(TextHelper.getChatTimeFormat(msg
					.getCrtime()));
		} else {
			SecMessage preMsg = (SecMessage) mDatas.get(position - 1);
			// compare with the previous message's time
			String preTime = preMsg.getCrtime();
			String nextTime = msg.getCrtime();
			boolean isTimeShow = TextHelper.isTimeShow(preTime, nextTime);
			if (isTimeShow) {
				holder.mLayoutTimeStampContainer.setVisibility(View.VISIBLE);
				holder.mHtvTimeStampTime.setText(TextHelper
						.getChatTimeFormat(msg.getCrtime()));
			} else {
				holder.mLayoutTimeStampContainer.setVisibility(View.GONE);
			}
		}
		fillPhoto(holder, msg, msgType);
	}

	/**
	 * Loads the avatar of the sender or of the current user.
	 * 
	 * @param holder
	 * @param msg
	 * @param msgType
	 */
	private void fillPhoto(ViewHolder holder, SecMessage msg,
			MESSAGE_TYPE msgType) {
		String url = "";
		// A received avatar URL comes from the message's head path and a sent one from the current
		// user's photo, both prefixed with the server address and "/".
		switch (msgType) {
		case RECEIVER:
			url = UrlBank.getLocalIp() + "/" + msg.getHeadUrl();
			break;
		case SEND:
			url = UrlBank.getLocalIp() + "/"
					+ GaldaTiaData.getUserData().getUserPhoto();
			break;
		}
		imageLoader.displayImage(url, holder.mIvPhotoView, options);
	}

	/**
	 * Builds a list dialog titled with mChatName whose chosen item index goes to the listener.
	 */
	private void ShowDialog(SecMessage msg, final String[] strs,
			ShowDialogListener listener) {
		new AlertDialog.Builder(mContext).setTitle(mChatName).setItems(strs,
				new DialogInterface.OnClickListener() {
					// which is the index of the chosen item
					public void onClick(DialogInterface dialog, int which) {
						listener.showWhich(which);
					}
				}).create().show();
	}

	/**
	 * Receives the index of the item chosen in ShowDialog's list.
	 */
	interface ShowDialogListener {
		void showWhich(int which);
	}

	private View fillConvertView(final ViewHolder holder, SecMessage msg,
			View convertView, MESSAGE_TYPE msgType) {
		// Both templates fill the shared fields the same way; only the direction's text, image and
		// voice areas differ, and the image, loading, voice and notice views use the same ids in
		// both templates. Any other direction gets the send layout with every holder field left
		// null.
		switch (msgType) {
		case RECEIVER:
			LogUtil.debugI(TAG, "\u8be5\u6761\u6d88\u606f\u662f\u63a5\u6536\u7684\u6d88\u606f");
			convertView = mInflater
					.inflate(R.layout.message_receive_template, null);
			holder.mLayoutMessageContainer = (LinearLayout) convertView
					.findViewById(R.id.chat_come_content_LL);
			holder.mLayoutTimeStampContainer = (RelativeLayout) convertView
					.findViewById(R.id.message_layout_timecontainer);
			holder.mHtvTimeStampTime = (TextView) convertView
					.findViewById(R.id.message_timestamp_htv_time);
			holder.mMessageFail = (ImageView) convertView
					.findViewById(R.id.chat_come_failed_IV);
			holder.mMessageSending = (ProgressBar) convertView
					.findViewById(R.id.chat_come_content_PB);
			holder.mIvPhotoView = (ImageView) convertView
					.findViewById(R.id.news_chat_come_img_IV);

			holder.chat_recieve_message_text = (TextView) convertView
					.findViewById(R.id.message_receiveetv_msgtext);
			LogUtil.debugI(TAG, "\u63a5\u6536\u6d88\u606f\u6587\u672c\u63a7\u4ef6==" + holder.chat_recieve_message_text);
			holder.chat_recieve_message_image = (RelativeLayout) convertView
					.findViewById(R.id.chat_receive_message_image);
			holder.chat_recieve_message_voice = (LinearLayout) convertView
					.findViewById(R.id.chat_receive_message_voice);

			holder.mIvImage = (ImageView) convertView
					.findViewById(R.id.message_iv_msgimage);
			holder.mLayoutLoading = (LinearLayout) convertView
					.findViewById(R.id.message_layout_loading);
			holder.mIvLoading = (ImageView) convertView
					.findViewById(R.id.message_iv_loading);
			holder.mIvDefImage = (ImageView) convertView
					.findViewById(R.id.message_layout_loading_def_IV);
			holder.mHtvLoadingText = (TextView) convertView
					.findViewById(R.id.message_htv_loading_text);

			holder.message_chat_voice_pb = (ProgressBar) convertView
					.findViewById(R.id.message_chat_voice_pb);
			holder.message_chat_voice_play_iv = (ImageView) convertView
					.findViewById(R.id.message_chat_voice_play_iv);
			holder.mTimerTv = (TextView) convertView
					.findViewById(R.id.message_tv_time);

			holder.message_receive_container_RL = (RelativeLayout) convertView
					.findViewById(R.id.message_receive_container_RL);
			holder.message_other_ll = (LinearLayout) convertView
					.findViewById(R.id.message_other_ll);
			holder.message_other_tv = (TextView) convertView
					.findViewById(R.id.message_other_tv);
			break;
		case SEND:
			LogUtil.debugI(TAG, "\u8be5\u6761\u6d88\u606f\u662f\u53d1\u9001\u7684\u6d88\u606f");
			convertView = mInflater.inflate(R.layout.message_send_template,
					null);
			holder.mLayoutMessageContainer = (LinearLayout) convertView
					.findViewById(R.id.chat_send_content_LL);
			holder.mLayoutTimeStampContainer = (RelativeLayout) convertView
					.findViewById(R.id.message_layout_timecontainer);
			holder.mHtvTimeStampTime = (TextView) convertView
					.findViewById(R.id.message_timestamp_htv_time);
			holder.mMessageFail = (ImageView) convertView
					.findViewById(R.id.chat_send_failed_IV);
			holder.mMessageSending = (ProgressBar) convertView
					.findViewById(R.id.chat_send_content_PB);
			holder.mIvPhotoView = (ImageView) convertView
					.findViewById(R.id.chat_send_user_img_IV);
			holder.chat_send_message_text = (TextView) convertView
					.findViewById(R.id.message_sendetv_msgtext);
			LogUtil.debugI(TAG, "\u6587\u672c\u63a7\u4ef6==" + holder.chat_send_message_text);
			holder.chat_send_message_image = (RelativeLayout) convertView
					.findViewById(R.id.chat_send_message_image);
			holder.chat_send_message_voice = (LinearLayout) convertView
					.findViewById(R.id.chat_send_message_voice);

			holder.mIvImage = (ImageView) convertView
					.findViewById(R.id.message_iv_msgimage);
			holder.mLayoutLoading = (LinearLayout) convertView
					.findViewById(R.id.message_layout_loading);
			holder.mIvLoading = (ImageView) convertView
					.findViewById(R.id.message_iv_loading);
			holder.mIvDefImage = (ImageView) convertView
					.findViewById(R.id.message_layout_loading_def_IV);
			holder.mHtvLoadingText = (TextView) convertView
					.findViewById(R.id.message_htv_loading_text);

			holder.message_chat_voice_pb = (ProgressBar) convertView
					.findViewById(R.id.message_chat_voice_pb);
			holder.message_chat_voice_play_iv = (ImageView) convertView
					.findViewById(R.id.message_chat_voice_play_iv);
			holder.mTimerTv = (TextView) convertView
					.findViewById(R.id.message_tv_time);

			holder.message_receive_container_RL = (RelativeLayout) convertView
					.findViewById(R.id.message_receive_container_RL);
			holder.message_other_ll = (LinearLayout) convertView
					.findViewById(R.id.message_other_ll);
			holder.message_other_tv = (TextView) convertView
					.findViewById(R.id.message_other_tv);
			break;
		default:
			convertView = mInflater.inflate(R.layout.message_send_template,
					null);
			break;
		}
		return convertView;
	}

	/**
	 * Caches one row's views so a recycled row needs no findViewById; only the area fields of the
	 * row's own direction are set.
	 */
	static class ViewHolder {
		ProgressBar mMessageSending;
		ImageView mMessageFail;
		ImageView mIvPhotoView;
		RelativeLayout mLayoutTimeStampContainer;
		TextView mHtvTimeStampTime;
		LinearLayout mLayoutMessageContainer;
		// text
		TextView chat_recieve_message_text;
		TextView chat_send_message_text;

		// image
		RelativeLayout chat_recieve_message_image;
		RelativeLayout chat_send_message_image;

		// voice
		LinearLayout chat_recieve_message_voice;
		LinearLayout chat_send_message_voice;

		RelativeLayout message_receive_container_RL;
		LinearLayout message_other_ll;
		TextView message_other_tv;

		ProgressBar message_chat_voice_pb;
		ImageView message_chat_voice_play_iv;
		TextView mTimerTv;

		ImageView mIvImage;
		LinearLayout mLayoutLoading;
		ImageView mIvLoading;
		TextView mHtvLoadingText;
		ImageView mIvDefImage;
	}

	/**
	 * Avatars are cached in memory and on disk, use the default picture for loading, an empty URI
	 * and failure, and get corners rounded with radius 5.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.myschool_default_pic)
			.showImageForEmptyUri(R.drawable.myschool_default_pic)
			.showImageOnFail(R.drawable.myschool_default_pic)
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(5)).build();

}
