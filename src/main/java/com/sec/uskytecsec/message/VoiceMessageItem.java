/*
 * Renders one voice chat message in a chat row. onInitViews inflates a left (received) or right
 * (sent) bubble and makes its container the click target. onFillMessage then either starts a
 * download or upload for a message still marked first, or shows the wave icon and duration right
 * away. The network callbacks set the first flag and a "success" or "fail" state, save the message
 * through the application database and refresh the status. A click toggles playback through the
 * AudioHelper and runs a frame animation on the wave image, which ChatAudioSupport stops when
 * playback ends.
 */
package com.sec.uskytecsec.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.baseserver.application.GaldatiaApplication;
import com.sec.uskytecsec.domain.SecMessage;
import com.sec.uskytecsec.net.RequestServerData;
import com.sec.uskytecsec.utility.AudioHelper;
import com.sec.uskytecsec.utility.ImageUtil;
import com.sec.uskytecsec.utility.LogUtil;
import com.sec.uskytecsec.utility.GaldaTiaData;
import com.jalsalor.http.task.AjaxCallBack;
import com.jalsalor.http.task.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 语音聊天
 * 
 */
public class VoiceMessageItem extends MessageItem implements View.OnClickListener {
	private static final String TAG = "VoiceMessageItem";
	private ImageView mLeftWaveContainer;
	private ImageView mRightWaveContainer;
	private TextView mTimerTv;
	private AnimationDrawable animationDrawable;
	private AudioHelper mAudioHelper;
	private static VoiceMessageItem mVoiceItem = null;
	/**
	 * Local file path of a received voice message, set in onFillMessage; onClick plays from it, so
	 * the fill must run before a received bubble can play.
	 */
	private String audioTarget;

	public static VoiceMessageItem getInMessageItem(SecMessage msg,
			Context context, AudioHelper mAudio) {
		// Each call creates a new item for its own message, context and helper.
		return new VoiceMessageItem(msg, context, mAudio);
	}

	public VoiceMessageItem(SecMessage msg, Context context, AudioHelper mAudio) {
		super(msg, context);
		this.mAudioHelper = mAudio;
	}

	@Override
	protected void onInitViews() {
		// Only the views for the current direction are looked up; the other side's wave field
		// stays null, so later code touches mLeftWaveContainer only on the receiver path and
		// mRightWaveContainer only on the send path.
		switch (msgType) {
		case RECEIVER:
			View view = mInflater.inflate(R.layout.message_voice_left, null);
			mLayoutMessageContainer.addView(view);

			// 得到左边的波形图片
			mLeftWaveContainer = (ImageView) view
					.findViewById(R.id.message_iv_left_wave);
			LogUtil.debugI(TAG, "mLeftWaveContainer==" + mLeftWaveContainer);
			// 得到时间
			mTimerTv = (TextView) view.findViewById(R.id.message_tv_time);

			// onClick dispatches on the clicked view's id, so the container's id decides which
			// branch runs.
			mLayoutMessageContainer.setOnClickListener(this);
			break;
		case SEND:
			View view2 = mInflater.inflate(R.layout.message_voice, null);
			mLayoutMessageContainer.addView(view2);
			mRightWaveContainer = (ImageView) view2
					.findViewById(R.id.message_iv_right_wave);
			// 得到时间
			mTimerTv = (TextView) view2.findViewById(R.id.message_tv_time);
			mLayoutMessageContainer.setOnClickListener(this);
			break;
		}
	}

	@Override
	protected void onFillMessage() {
		// 语音的路径
		String audioPath = mMsg.getVoice();
		switch (msgType) {
		case RECEIVER:
			// Target is the per-user voice directory plus the md5 of the remote path plus ".amr",
			// so one remote path always maps to the same local file.
			audioTarget = ImageUtil.getChatVoicePath(mMsg.getUserId())
					.concat(ImageUtil.md5(audioPath)) + ".amr";
			LogUtil.debugI(TAG, "语音聊天的下载地址==" + audioTarget);
			// isFirst marks a message not yet transferred; a failed download sets it back to true,
			// so the next fill retries.
			if (mMsg.isFirst()) {
				downloadVoice(audioPath, mMsg.getVoiceTimes());
			} else {
				setLayoutParams(0);
				mLeftWaveContainer.setVisibility(View.VISIBLE);
				mTimerTv.setVisibility(View.VISIBLE);

				mTimerTv.setText(getSpanTime(mMsg.getVoiceTimes()));
				fillStatus();
			}
			break;
		case SEND:
			File file = new File(audioPath);
			LogUtil.debugI(TAG, "录音时长是==" + mMsg.getVoiceTimes());
			// Upload only when the recorded file still exists; otherwise the bubble is drawn as is
			// with its stored state.
			if (mMsg.isFirst() && file.exists()) {
				sendVoice(file, mMsg.getVoiceTimes());
			} else {
				setLayoutParams(0);
				mRightWaveContainer.setVisibility(View.VISIBLE);
				mTimerTv.setVisibility(View.VISIBLE);
				mTimerTv.setText(getSpanTime(mMsg.getVoiceTimes()));
				fillStatus();
			}
			break;
		}

	}

	/**
	 * 下载语音聊天消息
	 * 
	 * @param audioPath
	 * @param voiceTime
	 */
	private void downloadVoice(String audioPath, final String voiceTime) {
		RequestServerData.downloadVoice(audioPath, audioTarget,
				new AjaxCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
						// The flag is cleared as soon as the transfer starts, so a refill during
						// the download does not start a second one; the bubble shrinks to wrap
						// content with the wave and timer hidden until the transfer ends.
						mMsg.setFirst(false);
						setLayoutParams(1);

						mTimerTv.setVisibility(View.GONE);
						mLeftWaveContainer.setVisibility(View.GONE);
						fillStatus();
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						mMsg.setFirst(false);
						setLayoutParams(0);
						LogUtil.debugI(TAG, "下载成功以后，录音文件的地址==" + t.getPath());
						mMsg.setState("success");
						mLeftWaveContainer.setVisibility(View.VISIBLE);
						mTimerTv.setVisibility(View.VISIBLE);
						mTimerTv.setText(getSpanTime(voiceTime));
						// Saving keeps the new state and first flag when the list is rebuilt from
						// the database.
						GaldatiaApplication.appDB().update(mMsg);

						fillStatus();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						mMsg.setFirst(true);
						LogUtil.debugI(TAG, "服务器响应码==" + errorNo);
						mMsg.setState("fail");
						setLayoutParams(1);
						GaldatiaApplication.appDB().update(mMsg);
						fillStatus();
					}
				});
	}

	/**
	 * 发送语音聊天消息
	 * 
	 * @param file
	 * @param voiceTime
	 */
	private void sendVoice(File file, final String voiceTime) {
		AjaxParams params = new AjaxParams();
		params.put("userId", GaldaTiaData.getUserData().getUserId());
		params.put("reciever", mMsg.getReciever());
		// put with a File can throw FileNotFoundException; the message is then marked failed and
		// saved, and no request is sent.
		try {
			params.put("voice", file);
			params.put("voiceTimes", voiceTime);
		} catch (FileNotFoundException e) {
			LogUtil.debugE(TAG, "发送语音文件未找到" + e.toString());
			mMsg.setState("fail");
			GaldatiaApplication.appDB().update(mMsg);
			fillStatus();
			return;
		}
		params.put("type", mMsg.getType());
		// Concatenating with "" sends the text "null" when the nickname or photo is null.
		params.put("userName", GaldaTiaData.getUserData().getNickName() + "");
		params.put("userPhoto",
				GaldaTiaData.getUserData().getUserPhoto() + "");
		RequestServerData.sendVoiceMsg(params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				mMsg.setFirst(false);
				setLayoutParams(1);

				mRightWaveContainer.setVisibility(View.GONE);
				mTimerTv.setVisibility(View.GONE);
				fillStatus();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.debugI(TAG, "发送成功==" + t);
				setLayoutParams(0);
				mMsg.setState("success");
				mMsg.setFirst(false);
				mRightWaveContainer.setVisibility(View.VISIBLE);
				mTimerTv.setVisibility(View.VISIBLE);
				mTimerTv.setText(getSpanTime(voiceTime));
				GaldatiaApplication.appDB().update(mMsg);
				fillStatus();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mMsg.setState("fail");
				// Unlike a failed download, the bubble keeps its duration-based width with wave
				// and time shown; the first flag set to true makes the next fill resend.
				setLayoutParams(0);
				mMsg.setFirst(true);
				mRightWaveContainer.setVisibility(View.VISIBLE);
				mTimerTv.setVisibility(View.VISIBLE);
				mTimerTv.setText(getSpanTime(voiceTime));
				GaldatiaApplication.appDB().update(mMsg);
				fillStatus();
			}
		});
	}

	// 根据时长得到显示的时间文字（时长限制在1.5到10之间）
	private String getSpanTime(String voiceTime) {
		String time = "";
		if (!TextUtils.isEmpty(voiceTime)) {
			// A non-numeric duration makes Double.valueOf throw NumberFormatException; an empty
			// one yields "".
			double lx = Double.valueOf(voiceTime);
			if (lx < 1.5) {
				lx = 1.5;
			} else if (lx > 10) {
				lx = 10;
			}
			// The cast applies before the modulo: "0.8" clamps to 1.5 and shows 01", "4.7" shows
			// 04", "12" clamps to 10 and shows 10".
			int seconds = (int) lx % 60;
			time = String.format("%02d\"", seconds);
		}
		return time;
	}

	/**
	 * 根据时长设置控件的宽度
	 * 
	 * @param code
	 *            0 按时长设置宽度，1 自适应内容
	 */
	private void setLayoutParams(int code) {
		switch (code) {
		case 0:
			// Unlike getSpanTime there is no empty check, so this case needs a numeric duration.
			double lx = Double.valueOf(mMsg.getVoiceTimes());
			if (lx < 1.5) {
				lx = 1.5;
			} else if (lx > 10) {
				lx = 10;
			}
			ViewGroup.LayoutParams voiceLP = mLayoutMessageContainer
					.getLayoutParams();
			// Width grows 10 pixels per second: 1.5 s gives 175, 4.7 s gives 207, 10 s gives 260.
			voiceLP.width = (int) (160 + lx * 10);
			mLayoutMessageContainer.setLayoutParams(voiceLP);
			break;
		case 1:
			// New LinearLayout params replace the old ones; a later case 0 edits and reuses them.
			mLayoutMessageContainer.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			break;
		}

	}

	/**
	 * 播放语音聊天
	 * 
	 * @param audioTarget
	 *            真正播放的地址
	 * @param draw_wave
	 *            所设置帧动画的ID
	 * @param imageView
	 *            帧动画的显示控件
	 * @param wave_normal
	 *            原生模式ID
	 */
	private void playAudio(String audioTarget, int draw_wave,
			ImageView imageView, int wave_normal) {
		// Acts as a toggle: while the helper reports playing, a click stops playback and restores
		// this bubble's image instead of starting new audio.
		if (mAudioHelper.isPlaying()) {
			mAudioHelper.stopPlayer(true);
			stopWaveAnim(wave_normal, imageView);
		} else {
			mAudioHelper.startPlay(audioTarget, new ChatAudioSupport(
					wave_normal, imageView));
			// Stopping first resets the last animation held in animationDrawable before it is
			// replaced.
			stopWaveAnim(wave_normal, imageView);
			playWaveAnim(draw_wave, imageView);
		}
	}

	/**
	 * 播放帧动画
	 * 
	 * @param id
	 * @param imageView
	 */
	private void playWaveAnim(int id, ImageView imageView) {
		imageView.setImageResource(id);
		// The resource must be an animation-list, or the cast to AnimationDrawable fails.
		animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
	}

	/**
	 * 停止播放帧动画
	 * 
	 * @param wavenormal
	 * @param view
	 */
	private void stopWaveAnim(int wavenormal, ImageView view) {
		// animationDrawable stays null until the first playWaveAnim, so an earlier stop only logs.
		if (animationDrawable != null) {
			animationDrawable.stop();
			view.setImageResource(wavenormal);
		} else {
			LogUtil.debugI(TAG, "播放动画的类为null了");
		}

	}

	private class ChatAudioSupport implements AudioHelper.AudioSupport {

		private int mWave;
		private ImageView mView;

		public ChatAudioSupport(int wavenormal, ImageView view) {
			mWave = wavenormal;
			mView = view;
		}

		@Override
		public void setProgress() {

		}

		@Override
		public void onStop() {
			// Restores the normal wave image when the AudioHelper reports playback has stopped.
			stopWaveAnim(mWave, mView);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.chat_come_content_LL:
			// 接收消息的点击事件
			LogUtil.debugI(TAG, "接收消息的点击事件");
			// A received message plays only after its download succeeded, from the local target
			// file; a sent message plays its original recording path.
			if (mMsg.getState().equals("success")) {
				playAudio(audioTarget, R.anim.chat_voice_wave_left,
						mLeftWaveContainer, R.drawable.uschool_chat_voice_left_wave_bg);
			}

			break;
		case R.id.chat_send_content_LL:
			// 发送的消息的点击事件
			LogUtil.debugI(TAG, "发送的消息点击事件");
			playAudio(mMsg.getVoice(), R.anim.chat_voice_wave_right,
					mRightWaveContainer, R.drawable.uschool_chat_voice_right_wave_bg);
			break;
		}
	}

}
