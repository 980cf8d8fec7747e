package com.sec.uskytecsec.core.view.video;

import android.media.MediaPlayer;

import java.util.HashSet;
import java.util.Set;

/**
 * The videos playing in the lists: a player registers while it plays, and leaving the list
 * releases them all.
 */
public class JCVideoPlayer {

	private static final Set<MediaPlayer> players = new HashSet<MediaPlayer>();

	public static synchronized void releaseAllVideos() {
		for (MediaPlayer player : players) {
			player.release();
		}
		players.clear();
	}
}
