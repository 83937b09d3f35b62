/*
 * Stand-in for the ScoreCenter ranking SDK: keeps the scores posted to each board in memory and
 * logs what it is handed; show logs the board instead of opening the ranking screen. It reaches
 * no ranking server.
 */
package jp.maru.scorecenter;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreCenter {
	private static final String TAG = "ScoreCenter";
	private static ScoreCenter instance;
	private final Map<String, List<String>> boards = new HashMap<String, List<String>>();

	public static synchronized ScoreCenter getInstance() {
		if (instance == null) {
			instance = new ScoreCenter();
		}
		return instance;
	}

	public void initialize(Context context) {
		Log.i(TAG, "initialize " + context.getPackageName());
	}

	public void setLogEnable(boolean enable) {
		Log.i(TAG, "setLogEnable " + enable);
	}

	public void setKeepViewCacheEnable(boolean enable) {
		Log.i(TAG, "setKeepViewCacheEnable " + enable);
	}

	public void hello() {
		Log.i(TAG, "hello");
	}

	public synchronized void postScore(String boardId, String score) {
		if (!boards.containsKey(boardId)) {
			boards.put(boardId, new ArrayList<String>());
		}
		boards.get(boardId).add(score);
		Log.i(TAG, "postScore " + boardId + ": " + score);
	}

	public synchronized void show(String boardId) {
		Log.i(TAG, "show " + boardId + ": " + boards.get(boardId));
	}
}
