/*
 * Single screen of the game: a full-screen window stacks an ad backing image, an ad view and a
 * translucent OpenGL ES 2 surface whose drawing is done by OdeburunRenderer. The renderer is
 * created first and receives this activity through setActivityReference. Lifecycle and touch-down
 * events go to it, and it is asked for game-mode changes, the notification to schedule, share text
 * and the high score. Local notifications are read, reset and rescheduled once per onCreate. The
 * public methods for ad position, score posting, leaderboard, share and more-apps are how code
 * holding this activity drives the surrounding UI.
 */
package jp.fenmevel.odeburun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.PaintDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ad_stir.AdstirView;

import jp.dortarex.apptable.XMLTableActivity;
import jp.dortarex.localnotification.LocalNotificationControl;
import jp.maru.scorecenter.ScoreCenter;

public class OdebuRunActivity extends Activity{
	private GLSurfaceView _glSurfaceView;
	private OdeburunRenderer _renderer;
	private ScoreCenter _scoreCenter;
	private ImageView adBaseView;
	private AdstirView adstirView;

	private static final String GAME_CENTER_ID = "YOUR_SCORECENTER_LEADERBOARD_ID";
	private static final int MENU_ID_RANKING = Menu.FIRST + 1;
	private static final int MENU_ID_SHARE = Menu.FIRST + 2;
	private static final int MENU_ID_MORE_APPS = Menu.FIRST + 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Log.i("OdebuRunActivity","---- APP START ----");

		// ステータスバー消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before any content view is added, so this runs ahead
		// of every addContentView call.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		PaintDrawable paint = new PaintDrawable(Color.rgb(163, 163, 163));
		getWindow().setBackgroundDrawable(paint);

		// AdStir
		adBaseView = new ImageView(this);
		adBaseView.setImageResource(R.drawable.ad_base01);
		adBaseView.setVisibility(View.INVISIBLE);
		// Each addContentView stacks over the previous one, so the ad image lies under the ad
		// view, and both lie under the GL surface added later.
		addContentView(adBaseView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		adstirView = new AdstirView(this, "YOUR_ADSTIR_MEDIA_ID", 1);
		addContentView(adstirView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		_renderer = new OdeburunRenderer(getApplicationContext());
		_renderer.setActivityReference(this);
		// Must follow the renderer's construction, because the notification handling calls into
		// _renderer.
		_setLocalNotifi();
		
		_glSurfaceView = new GLSurfaceView(this);
		_glSurfaceView.setEGLContextClientVersion(2);
		// Eight bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil.
		// The alpha channel, the TRANSLUCENT format and setZOrderOnTop together let transparent GL
		// pixels show the ad views beneath.
		_glSurfaceView.setEGLConfigChooser(8,8,8,8,16,0); 		//rgb 透過　深度
		_glSurfaceView.setRenderer(_renderer);
		_glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		_glSurfaceView.setZOrderOnTop(true);
		addContentView(_glSurfaceView,
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));

		// ランキング　ini
		// Get a instance of ScoreCenter(Singleton).
		_scoreCenter = ScoreCenter.getInstance();
		// Call initialize() except getting instance.
		_scoreCenter.initialize(this.getApplicationContext());
		// You can see debug log. true : output log
		_scoreCenter.setLogEnable(BuildConfig.DEBUG);
		_scoreCenter.setKeepViewCacheEnable(true);
		_scoreCenter.hello();
	}

	private void _setLocalNotifi(){
		LocalNotificationControl.initialize(getApplicationContext(), this,  R.string.app_name);
		// The boot ID is read before the reset below clears it for the next launch.
		int localNotifiBootID = LocalNotificationControl.getLocalNotificationAppStart();
		LocalNotificationControl.resetNotificationBootID();		// 次回起動用にリセット
		LocalNotificationControl.cancel();
		// The renderer's mode changes only when the app was opened from one of the two known
		// notifications; any other ID leaves the mode unchanged.
		if(localNotifiBootID == OdeburunRenderer.NOTIFI_ID_ONJIRUN){
			_renderer.changeGameModeFromNotifi(localNotifiBootID);
		}else if(localNotifiBootID == OdeburunRenderer.NOTIFI_ID_ODEBU2){
			_renderer.changeGameModeFromNotifi(localNotifiBootID);
		}
		// ローカル通知予約処理(このアプリを起動）
		int needNotifiID = _renderer.getNotifiStatus();
		if(needNotifiID == OdeburunRenderer.NOTIFI_ID_ONJIRUN){
			LocalNotificationControl.setup(OdeburunRenderer.NOTIFI_ID_ONJIRUN, R.drawable.icon_odebu02,
					getString(R.string.notifi_onji_msg),					// tickerText
					getString(R.string.app_name),							// contentTitle
					getString(R.string.notifi_onji_msg),		// contentText
					OdebuRunActivity.class);				// activityClass
			// Fires after 60*24*7 = 10080 minutes, which is seven days.
			LocalNotificationControl.setAlarm(LocalNotificationControl.CALENDAR_TYPE_MINUTE, 60*24*7);
		}else if(needNotifiID == OdeburunRenderer.NOTIFI_ID_ODEBU2){
			LocalNotificationControl.setup(OdeburunRenderer.NOTIFI_ID_ODEBU2, R.drawable.icon_odebu02,
					getString(R.string.notifi_odebu2_msg),					// tickerText
					getString(R.string.app_name),							// contentTitle
					getString(R.string.notifi_odebu2_msg),		// contentText
					OdebuRunActivity.class);				// activityClass
			// Fires after 60*24*14 = 20160 minutes, which is fourteen days. A status matching
			// neither ID schedules nothing here.
			LocalNotificationControl.setAlarm(LocalNotificationControl.CALENDAR_TYPE_MINUTE, 60*24*14);
		}
		
	}
	
	public void setAdPosition(int posY){
		// The backing image sits 13 pixels above the ad view, so posY 800 puts it at 787. It stays
		// invisible until this is first called.
		adBaseView.setPadding(0, posY-13, 0, 0);
		adBaseView.setVisibility(View.VISIBLE);
		// Adstir
		adstirView.setPadding(0, posY, 0, 0);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		_renderer.onResume();
		_glSurfaceView.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		_renderer.onPause();
		_glSurfaceView.onPause();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Only the press is forwarded, so a touch reaches the renderer once however long it lasts.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			_renderer.onTouchEvent(event.getX(), event.getY());
		}
		return super.onTouchEvent(event);
	}

	// CPI表示用
	public void showGameFeatCPI() {
		Intent intent = new Intent(getApplicationContext(),
				XMLTableActivity.class);
		startActivity(intent);
	}

	public void rankParkSendScore(String score) {
		Log.i("OdebuRunActivity","スコア送信:"+score);
		_scoreCenter.postScore(GAME_CENTER_ID,score);
	}

	public void rankParkLeaderBoard() {
		_scoreCenter.show(GAME_CENTER_ID);
	}

	public void share(String msg) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		shareIntent.setType("text/plain");
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ID_RANKING, 0, "Ranking").setIcon(
				android.R.drawable.ic_menu_myplaces);
		menu.add(0, MENU_ID_SHARE, 0, "Share")
				.setIcon(android.R.drawable.ic_menu_share);
		menu.add(0, MENU_ID_MORE_APPS, 0, "More Apps").setIcon(
				android.R.drawable.ic_menu_info_details);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Our three items count as handled. Any other ID is left to the superclass result.
		boolean ret = true;
		switch (item.getItemId()) {
		case MENU_ID_RANKING:
			rankParkLeaderBoard();
			break;
		case MENU_ID_SHARE:
			// The stored high score is scaled by 0.01 before formatting, so 12345 becomes 123.45.
			share(_renderer.createShareText(_renderer.getHighScore()*0.01f));
			break;
		case MENU_ID_MORE_APPS:
			showGameFeatCPI();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	
}
