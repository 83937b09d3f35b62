/*
 * Runs one side-scrolling runner game as an OpenGL renderer. The player speeds up on their own,
 * taps to jump over obstacles that spawn on a timer, and scores by a long jump started inside the
 * goal zone. The score is twice the distance landed past the zone's end. A status field moves
 * title → game → finish → result: step advances physics one tick, and onDrawFrame draws every
 * object offset by _scrollPos and handles any pending touch with the GL context at hand.
 * createResource must run first, because it loads persisted state, builds the textures and object
 * pools, and calls dynamicInitialize (player and ground for the mode) before gameInitialize
 * (per-run state). High score, unlocks and the chosen mode live in SharedPreferences, and requests
 * for the activity go through a Handler.
 */
package jp.fenmevel.odeburun;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.DecimalFormat;

import javax.microedition.khronos.opengles.GL10;

import jp.dortarex.gl.GLProp;
import jp.dortarex.gl.GLSprite;
import jp.dortarex.gl.GLTexture;
import jp.dortarex.gl.GLUtil;
import jp.dortarex.gl.OpenGLRenderer;
import jp.dortarex.gl.TextureDrawer;

public class OdeburunRenderer extends OpenGLRenderer {

	private static final String TAG = "OdeburunRenderer";

	private static final boolean DEBUG_SHOW_RENDER_FPS = false;
	private static final boolean DEBUG_NO_DAMAGE = false;

	private static final String SHARED_PREFERENCES_NAME = "DORTAREX_ONJIRUN";
	private static final String FILE_SCORE = "file_score";
	private static final String FILE_UNLOCK_ONJIRUN = "file_unlock_onjirun";
	private static final String FILE_UNLOCK_ODEBU2 = "file_unlock_odebu2";
	private static final String FILE_GAME_MODE = "file_game_mode";

	/**
	 * Values stored under FILE_GAME_MODE. changeGameMode cycles through them in this order,
	 * skipping locked ones.
	 */
	private static final int GAME_MODE_CLARARUN = 0;
	private static final int GAME_MODE_ONJIRUN = 1;
	private static final int GAME_MODE_ODEBU2 = 2;
	
	/**
	 * Added to _screenAppendY and scaled by the display scale in createResource, then sent to the
	 * activity as the ad banner's position.
	 */
	public static final float AD_BANNER_Y = 124.0f;
	private static final int POS_CLARA_DEFAULT_Y = 260;
	/**
	 * Capacity of the obstacle ring buffer. When the write index wraps, the oldest slot is
	 * overwritten whether or not it is still active.
	 */
	private static final int HURDLE_SIZE = 64;
	/**
	 * Per-hit penalties on a long jump: each hit lowers its upward speed by 2 and its horizontal
	 * boost by 1.6. With 3 hits, moving.y starts at -60+6=-54 and moving.x gets 4.8 less.
	 */
	private static final float DAMAGE_RATE_Y = 2.0f;
	private static final float DAMAGE_RATE_X = 1.6f;
	/**
	 * Afterimage ring of 12 slots. During a long jump one is added every 2nd step, but only while
	 * rising faster than 40 or falling faster than 12 per step.
	 */
	private static final int BLUR_SIZE = 12;
	private static final int BLUR_JUMP_INTERVAL = 2;
	private static final float BLUR_JUMPUP_MIN = -40.0f;
	private static final float BLUR_JUMPDOWN_MAX = 12.0f;

	/**
	 * step acts only on STATUS_GAME and STATUS_FINISH, so title and result screens are static
	 * scenes that only react to touches.
	 */
	private static final int STATUS_TITLE = 0;
	private static final int STATUS_GAME = 1;
	private static final int STATUS_FINISH = 2;
	private static final int STATUS_RESULT = 3;

	private static final float POS_GROUND_Y = 330.0f;

	private static final float POS_HURDLE_Y = 260.0f;

	/**
	 * Obstacles stop spawning once the player passes x=9000. A tap between 12000 and 12400 gives
	 * the long jump, and the score is measured from 12400.
	 */
	private static final float POS_HURDLE_END_X = 9000.0f;
	private static final float POS_GOAL_START_X = 12000.0f;
	private static final float POS_GOAL_END_X = 12400.0f;

	/**
	 * Scales world distance into score units. Those units are shown multiplied by 0.01, so 1000
	 * units display as 10.00.
	 */
	private static final float JUMP_DIST_RATE = 2.0f;

	private static final float PLAYER_MAX_SPEED = 15f;

	/**
	 * Message kind codes. They travel in Message.arg1, while what carries the ad height and obj
	 * carries strings.
	 */
	private static final int HANDLER_MESSAGE_AD_HEIGHT = 1;
	private static final int HANDLER_MESSAGE_SHOW_CPI = 2;
	private static final int HANDLER_MESSAGE_RANKPARK_SEND = 3;
	private static final int HANDLER_MESSAGE_RANKPARK_VIEW = 4;
	private static final int HANDLER_MESSAGE_SHARE = 5;
	
	/**
	 * Ids returned by getNotifiStatus and accepted by changeGameModeFromNotifi.
	 */
	public static final int NOTIFI_ID_ONJIRUN = 1;
	public static final int NOTIFI_ID_ODEBU2 = 2;

	/**
	 * Also used as frame indices: LANG_CODE selects a sheet's row for the language, and
	 * LANG_CODE+3 selects the second menu item.
	 */
	private static final int LANG_CODE_JP = 0;
	private static final int LANG_CODE_EN = 1;
	private static final int LANG_CODE_CH = 2;

	/**
	 * Steps step_game waits before any motion, and touches during the game are ignored until it
	 * reaches zero. Being static, it is shared by every renderer instance.
	 */
	private static int startWaitTime = 10;

	private static int LANG_CODE = LANG_CODE_JP;

	private int status;

	/**
	 * Best score in raw units (distance × 2), loaded and saved with FILE_SCORE.
	 */
	private float _highScore;

	/**
	 * Camera offset added to every world position when drawing. step_game keeps x ≤ 0 and y ≥ 0.
	 */
	private PointF _scrollPos;

	/**
	 * Parallax copy of _scrollPos: 1% of x moves the mountains, and 40% of y shifts the background
	 * only during a long jump.
	 */
	private PointF _scrollFar;

	/**
	 * Screen-space box the player is kept inside; the camera moves by however far the player
	 * leaves it. The right edge closes in by 0.8 per running step down to 60 px of width, and
	 * during a long jump it opens again up to 150 px.
	 */
	private RectF _scrollRect;

	private CharaData _odebuProp;

	/**
	 * Fixed scenery drawn from the obstacle sheet; they never take part in collisions.
	 */
	private GLProp _chairProp;
	private GLProp _yagiProp;

	/**
	 * Spawn timing: the first obstacle comes 3000 ms after gameInitialize, then one every 2000 ms
	 * of wall-clock time.
	 */
	private int _hurdleAddIndex;
	private long _lastHurdleTime;
	private int _hurdleRestTime;
	private boolean _firstHurdle;
	/**
	 * Steps left of the hit flash. While positive, afterimages are hidden and the player shows
	 * frame 8.
	 */
	private int _hitEffectTime;

	private int _damageCount = 0;

	/**
	 * Obstacle and helper pool. A slot counts as free when its sprite is null.
	 */
	private CharaData[] _hurdles;

	private int _blurAddIndex;
	private int _blurRenderTime;
	private CharaData[] _blurs;

	/**
	 * Steps spent in STATUS_FINISH; the result screen appears at 60.
	 */
	private int _resultTime;
	/**
	 * Set when the predicted long-jump score reaches the threshold in touch. It draws the floating
	 * picture while the camera is high, and it counts toward _goodScoreCount on retry.
	 */
	private boolean _showAirJiji;

	private GLSprite _skySprite;
	private GLSprite _mountainSprite;
	private GLSprite _flowersSprite;
	private GLSprite _groundSprite;
	private GLSprite _roadSSprite;
	private GLSprite _roadLSprite;
	private GLSprite _moveRoadSSprite;
	private GLSprite _moveRoadLSprite;
	private GLSprite _jumpLineSprite;
	private GLSprite _numsSprite;

	private GLSprite _playerSprite;

	private GLTexture _skyTexture;
	private GLTexture _mountainTexture;
	private GLTexture _flowersTexture;
	private GLTexture _jumpLineTexture;
	private GLTexture _groundTexture;
	private GLTexture _roadSTexture;
	private GLTexture _roadLTexture;
	private GLTexture _moveRoadSTexture;
	private GLTexture _moveRoadLTexture;
	private GLTexture _numsTexture;

	private GLTexture _playerTexture;
	private GLTexture _jijiNormalTexture;
	private GLTexture _jijiHageTexture;

	/**
	 * Mode modifiers that change the sky, the obstacle patterns and, for _miniMode, the player's
	 * size and ground line.
	 */
	private boolean _jijiMode;
	private boolean _miniMode;

	/**
	 * Retries in a row whose run set _showAirJiji; at 3 the retry handler moves to the next stage.
	 */
	private int _goodScoreCount;

	/**
	 * Taps on the floating picture in classic mode. At 3 the next retry switches to odebu2 mode
	 * for a single run.
	 */
	private int _airJijiTapCount;

	private GLSprite _titleRogoSprite;
	private GLSprite _titleMenuSprite;
	private GLSprite _resultMenuSprite;
	private GLSprite _resultDispSprite;
	private GLSprite _hurdlesSprite;
	private GLTexture _titleRogoTexture;
	private GLTexture _titleMenuTexture;
	private GLTexture _resultMenuTexture;
	private GLTexture _resultDispTexture;
	private GLTexture _hurdlesTexture;

	private GLSprite _omohideSprite;
	private GLTexture _omohideTexture;

	private OdebuRunActivity _odeburunActivity;

	/**
	 * Ground line of the player for the current mode: 250, or 290 in mini mode, in onji-run,
	 * otherwise 260, and 180 after the odebu2 enlargement.
	 */
	private int POS_CLARA_Y;

	/**
	 * Walk-cycle timer and phase, shared by the running and over-goal states.
	 */
	private int cllWalkTime = 0;
	private int cllWalkFrame = 0;

	/**
	 * Persisted unlocks read in createResource; the mode switch honours them.
	 */
	private boolean _unlockedOnjiRun;
	private boolean _unlockedOdebu2Mode;

	/**
	 * Current mode flags, set from the persisted mode or changed by touch and changeGameMode.
	 */
	private boolean _gameOnjiRun;
	private boolean _odebu2Mode;

	private boolean _jijiHage;

	/**
	 * True when odebu2 mode was entered by tapping; the next retry turns it back off.
	 */
	private boolean _onceModeOdebu2;

	private boolean _titleShowFlg;

	/**
	 * Helper runners trigger at most once per run. Starting true in onji-run mode means they never
	 * appear there.
	 */
	private boolean _useHelp;

	/**
	 * Whether the current jump started inside the goal zone. It picks the jump's physics, the
	 * afterimages and the vertical parallax.
	 */
	private boolean isLongJump = false;

	private long mFpsCountStartTime = System.currentTimeMillis();

	private int mFramesInSecond = 0;
	private int mFps = 0;

	public OdeburunRenderer(Context context) {
		super(context);

	}

	/**
	 * Must be called before createResource, which reads a string resource through this reference.
	 */
	public void setActivityReference(OdebuRunActivity activity) {
		_odeburunActivity = activity;
	}

	/**
	 * Chooses which unlock notification to offer from persisted state alone. In classic mode with
	 * onji-run still locked it returns NOTIFI_ID_ONJIRUN. In onji-run mode with odebu2 locked it
	 * returns NOTIFI_ID_ODEBU2. Otherwise it returns -1.
	 */
	public int getNotifiStatus() {
		boolean unlockedOnjiRun = loadBoolean(FILE_UNLOCK_ONJIRUN, false);
		boolean unlockedOdebu2 = loadBoolean(FILE_UNLOCK_ODEBU2, false);

		int mainGameMode = loadInt(FILE_GAME_MODE, GAME_MODE_CLARARUN);
		
		int notifiID = -1;
		
		if(mainGameMode != GAME_MODE_CLARARUN || unlockedOnjiRun){
			if(mainGameMode == GAME_MODE_ONJIRUN && !unlockedOdebu2){
				notifiID = NOTIFI_ID_ODEBU2;
			}else{
				notifiID = -1;
			}
		}else{
			notifiID = NOTIFI_ID_ONJIRUN;
		}
		return notifiID;
	}
	
	/**
	 * Unlocks and selects a mode in storage only. The fields pick it up the next time
	 * createResource reads the stored values, and any other id does nothing.
	 */
	public void changeGameModeFromNotifi(int notifiID) {
		if (notifiID == NOTIFI_ID_ONJIRUN) {
			saveBoolean(FILE_UNLOCK_ONJIRUN, true);
			saveInt(FILE_GAME_MODE, GAME_MODE_ONJIRUN);
		} else if (notifiID == NOTIFI_ID_ODEBU2) {
			saveBoolean(FILE_UNLOCK_ODEBU2, true);
			saveInt(FILE_GAME_MODE, GAME_MODE_ODEBU2);
		}
	}

	/**
	 * Builds everything for a new GL context: the mode flags come from storage first, because
	 * dynamicInitialize and gameInitialize branch on them.
	 */
	@Override
	protected void createResource(GL10 gl) {

		TextureDrawer.setGL20RenderStatus(_glposition, _gltexcoord,
				_gltexture, _glMVPMatrix);

		_unlockedOnjiRun = loadBoolean(FILE_UNLOCK_ONJIRUN, false);
		_unlockedOdebu2Mode = loadBoolean(FILE_UNLOCK_ODEBU2, false);

		int mainGameMode = loadInt(FILE_GAME_MODE, GAME_MODE_CLARARUN);

		if (mainGameMode == GAME_MODE_CLARARUN) {
			_gameOnjiRun = false;
			_odebu2Mode = false;
		} else if (mainGameMode == GAME_MODE_ONJIRUN) {
			_gameOnjiRun = true;
			_odebu2Mode = false;
		} else if (mainGameMode == GAME_MODE_ODEBU2) {
			_gameOnjiRun = false;
			_odebu2Mode = true;
		}

		_jijiMode = false;
		_miniMode = false;
		_goodScoreCount = 0;

		_onceModeOdebu2 = false;

		_titleShowFlg = true;

		// Any language value other than "jp" or "ch" falls back to English.
		String strings_language = _odeburunActivity.getString(R.string.language);
		if (strings_language.equals("jp")) {
			LANG_CODE = LANG_CODE_JP;
		} else if (strings_language.equals("ch")) {
			LANG_CODE = LANG_CODE_CH;
		} else {
			LANG_CODE = LANG_CODE_EN;
		}

		Log.i(TAG, "Language:" + strings_language + " / " + LANG_CODE);

		// Player and ground textures depend on the mode flags just set, so they are built here
		// before the shared art.
		dynamicInitialize(gl);

		_flowersTexture = GLTexture.create(gl, _context, R.drawable.flower01, 256, 256);
		_flowersTexture.setGridBuffer(2, 2, 0.5f, 0.5f);

		_jumpLineTexture = GLTexture.create(gl, _context, R.drawable.jump_line01, 64, 64);

		_roadSTexture = GLTexture.create(gl, _context, R.drawable.road_s01, 128, 128);
		_roadLTexture = GLTexture.create(gl, _context, R.drawable.road_l01, 256, 256);
		_moveRoadSTexture = GLTexture.create(gl, _context, R.drawable.move_road_s01, 64, 64);
		_moveRoadLTexture = GLTexture.create(gl, _context, R.drawable.move_road_l01, 64, 64);

		_numsTexture = GLTexture.create(gl, _context, R.drawable.nums01, 256, 256);
		_numsTexture.setGridBuffer(4, 4, 0.25f, 0.25f);
		_mountainTexture = GLTexture.create(gl, _context, R.drawable.mountain01, 512, 512);
		// Four source rectangles. Frame 3 is the mountain background, while frames 1 and 2 are
		// drawn as the finish message in onDrawFrame.
		_mountainTexture.setBufferList(new float[]{0, 0, 0, 0,
				0, 0.24f, 1, 0.2f, 0, 0.45f, 1, 0.33f,
				0, 0.78f, 1, 0.22f
			});

		_titleRogoTexture = GLTexture.create(gl, _context, R.drawable.titlerogo02, 512, 512);
		_titleRogoTexture.setGridBuffer(1, 3, 1.0f, 0.25f);
		_titleMenuTexture = GLTexture.create(gl, _context, R.drawable.titlemenu01, 512, 512);
		_titleMenuTexture.setGridBuffer(1, 6, 1.0f, 0.166f);
		_resultMenuTexture = GLTexture.create(gl, _context, R.drawable.resultmenu02, 512, 512);
		_resultMenuTexture.setGridBuffer(1, 6, 1.0f, 0.166f);
		_resultDispTexture = GLTexture.create(gl, _context, R.drawable.resultdisp02, 512, 512);
		_resultDispTexture.setBufferList(new float[]{0, 0, 0.5f, 0.156f,
			0.5f, 0, 0.25f, 0.156f,
			0.75f, 0, 0.25f, 0.156f,
			0.031f, 0.171f, 0.460f, 0.183f
		});
		_hurdlesTexture = GLTexture.create(gl, _context, R.drawable.hurdles14, 1024, 1024);
		// Eight source rectangles used by frame index. 0 is the chair, 1 the goat and goal marker,
		// 2 and 3 small obstacles, 5 the hit flash, and 6 and 7 the wide obstacles; frame 4 is not
		// drawn here.
		_hurdlesTexture.setBufferList(new float[]{0, 0, 0.25f, 0.3125f,
			0.25f, 0, 0.25f, 0.3125f,
			0.5f, 0, 0.25f, 0.3125f,
			0.75f, 0, 0.25f, 0.3125f,

			0, 0.3125f, 0.25f, 0.3125f,
			0.25f, 0.3125f, 0.25f, 0.3125f,

			0, 0.6250f, 0.5f, 0.3125f,
			0.5f, 0.5f, 0.5f, 0.5f
		});

		_omohideTexture = GLTexture.create(gl, _context, R.drawable.omohide01, 1024, 1024);
		_omohideTexture.setGridBuffer(2, 1, 0.5f, 0.625f);

		_flowersSprite = new GLSprite(_flowersTexture, 0.5f);
		_jumpLineSprite = new GLSprite(_jumpLineTexture, 1.0f);
		_roadSSprite = new GLSprite(_roadSTexture, 0.5f);
		_roadLSprite = new GLSprite(_roadLTexture, 1.0f);
		_moveRoadSSprite = new GLSprite(_moveRoadSTexture, 1.0f);
		_moveRoadLSprite = new GLSprite(_moveRoadLTexture, 1.0f);
		_numsSprite = new GLSprite(_numsTexture, 1.0f);
		_mountainSprite = new GLSprite(_mountainTexture, 0.5f);

		// Background frame; onDrawFrame sets it back to 3 after drawing the finish message with
		// the same sprite.
		_mountainSprite.setFrame(3);

		_titleRogoSprite = new GLSprite(_titleRogoTexture, 0.5f);
		_titleRogoSprite.setFrame(LANG_CODE);
		_titleMenuSprite = new GLSprite(_titleMenuTexture, 0.5f);
		_resultMenuSprite = new GLSprite(_resultMenuTexture, 0.5f);
		_resultDispSprite = new GLSprite(_resultDispTexture, 0.5f);
		_hurdlesSprite = new GLSprite(_hurdlesTexture, 0.5f);

		_omohideSprite = new GLSprite(_omohideTexture, 0.5f);

		// Sprites drawn with drawTextureExt or at screen positions take the base renderer's
		// vertical extra space.
		_flowersSprite.screenAppendY = _screenAppendY;
		_jumpLineSprite.screenAppendY = _screenAppendY;
		_roadSSprite.screenAppendY = _screenAppendY;
		_roadLSprite.screenAppendY = _screenAppendY;
		_moveRoadSSprite.screenAppendY = _screenAppendY;
		_moveRoadLSprite.screenAppendY = _screenAppendY;
		_mountainSprite.screenAppendY = _screenAppendY;
		_titleMenuSprite.screenAppendY = _screenAppendY;
		_resultMenuSprite.screenAppendY = _screenAppendY;
		_hurdlesSprite.screenAppendY = _screenAppendY;

		// Pools are allocated once and their slots reused, so nothing is allocated per obstacle
		// during play.
		_hurdles = new CharaData[HURDLE_SIZE];
		for (int i = 0; i < HURDLE_SIZE; i++) {
			_hurdles[i] = new CharaData();
		}

		_blurs = new CharaData[BLUR_SIZE];
		for (int i = 0; i < BLUR_SIZE; i++) {
			_blurs[i] = new CharaData();
		}

		_highScore = loadFloat(FILE_SCORE, 0);

		//広告の位置調整
		Message msg = new Message();
		msg.arg1 = HANDLER_MESSAGE_AD_HEIGHT;
		// Ad position = (124 + _screenAppendY) × display scale, truncated to int and carried in
		// what.
		msg.what = (int) ((AD_BANNER_Y + _screenAppendY) * TextureDrawer.getiOSDisplayScale());
		handler.sendMessage(msg);

		// gameInitialize sets STATUS_GAME, so the title status must be assigned after it. The
		// scene is built, but nothing moves until a start touch.
		gameInitialize(gl);

		status = STATUS_TITLE;

	}

	/**
	 * Rebuilds the player and ground textures and sprites for the current mode, deleting the
	 * previous GL textures first. It creates a new _playerSprite, so gameInitialize must follow
	 * it, since the player's data keeps a reference to that sprite.
	 */
	private void dynamicInitialize(GL10 gl) {

		float playerScale = 0.5f;

		int res_ground_id = 0;

		if (_gameOnjiRun) {
			res_ground_id = R.drawable.jiji_ground02;
		} else if (_odebu2Mode) {
			res_ground_id = R.drawable.odebu2_ground01;
		} else {
			res_ground_id = R.drawable.ground01;
		}

		{
			// The two onji-run textures are created together, so they are deleted together.
			if (_jijiNormalTexture != null) {
				_jijiNormalTexture.delete(gl);
				_jijiNormalTexture = null;
				_jijiHageTexture.delete(gl);
				_jijiHageTexture = null;
			}
			if (_playerTexture != null) {
				_playerTexture.delete(gl);
				_playerTexture = null;
			}
		}

		if (_gameOnjiRun) {
			// Mini mode draws the player at half scale and lowers the ground line by 40.
			POS_CLARA_Y = (_miniMode) ? 290 : 250;
			playerScale = (_miniMode) ? 0.25f : 0.5f;

			_jijiNormalTexture = GLTexture.create(gl, _context, R.drawable.jiji_normal02, 1024, 1024);
			// Both onji-run sheets use the same rectangles, so switching texture in step_game
			// changes the look without changing frames. Frames 3 and 4 share one rectangle.
			_jijiNormalTexture.setBufferList(new float[]{
				0.000f, 0.000f, 0.226f, 0.348f,
				0.226f, 0.000f, 0.179f, 0.348f,
				0.406f, 0.000f, 0.234f, 0.348f,

				0.773f, 0.616f, 0.226f, 0.384f,
				0.773f, 0.616f, 0.226f, 0.384f,
				0.000f, 0.348f, 0.224f, 0.302f,
				0.224f, 0.348f, 0.228f, 0.302f,
				0.854f, 0.000f, 0.146f, 0.376f,
				0.640f, 0.000f, 0.214f, 0.348f,

				0.000f, 0.651f, 0.279f, 0.348f,
				0.279f, 0.651f, 0.214f, 0.348f,
				0.494f, 0.651f, 0.279f, 0.348f,
			});

			_jijiHageTexture = GLTexture.create(gl, _context, R.drawable.jiji_hage02, 1024, 1024);
			_jijiHageTexture.setBufferList(new float[]{
				0.000f, 0.000f, 0.226f, 0.348f,
				0.226f, 0.000f, 0.179f, 0.348f,
				0.406f, 0.000f, 0.234f, 0.348f,

				0.773f, 0.616f, 0.226f, 0.384f,
				0.773f, 0.616f, 0.226f, 0.384f,
				0.000f, 0.348f, 0.224f, 0.302f,
				0.224f, 0.348f, 0.228f, 0.302f,
				0.854f, 0.000f, 0.146f, 0.376f,
				0.640f, 0.000f, 0.214f, 0.348f,

				0.000f, 0.651f, 0.279f, 0.348f,
				0.279f, 0.651f, 0.214f, 0.348f,
				0.494f, 0.651f, 0.279f, 0.348f,
			});

			_playerSprite = new GLSprite(_jijiNormalTexture, playerScale);
		} else if (_odebu2Mode) {
			POS_CLARA_Y = POS_CLARA_DEFAULT_Y;

			if (_playerTexture == null) {
				_playerTexture = GLTexture.create(gl, _context, R.drawable.player08, 1024, 1024);
				_playerTexture.setBufferList(new float[]{
					0.000f, 0.000f, 0.250f, 0.3125f,
					0.250f, 0.000f, 0.250f, 0.3125f,
					0.500f, 0.000f, 0.250f, 0.3125f,
					0.750f, 0.000f, 0.250f, 0.3125f,

					0.000f, 0.3125f, 0.250f, 0.3125f,
					0.250f, 0.3125f, 0.250f, 0.3125f,
					0.500f, 0.3125f, 0.250f, 0.3125f,
					0.750f, 0.3125f, 0.250f, 0.3125f,

					0.000f, 0.62500f, 0.250f, 0.3125f,
					0.250f, 0.62500f, 0.250f, 0.375f,
					0.500f, 0.62500f, 0.250f, 0.375f,
					0.750f, 0.62500f, 0.250f, 0.375f,
				});

			}

			_playerSprite = new GLSprite(_playerTexture, playerScale);
		} else {
			POS_CLARA_Y = POS_CLARA_DEFAULT_Y;

			if (_playerTexture == null) {
				_playerTexture = GLTexture.create(gl, _context, R.drawable.player06, 1024, 1024);
				_playerTexture.setGridBuffer(4, 3, 0.25f, 0.3125f);
			}

			_playerSprite = new GLSprite(_playerTexture, playerScale);
		}
		_playerSprite.screenAppendY = _screenAppendY;

		_playerSprite.setFrame(0);

		if (_groundTexture != null) {
			_groundTexture.delete(gl);
			_groundTexture = null;
		}
		// A 16×16 texture stretched by scale 20 to cover the ground band.
		_groundTexture = GLTexture.create(gl, _context, res_ground_id, 16, 16);

		_groundSprite = new GLSprite(_groundTexture, 20.0f);
		_groundSprite.screenAppendY = _screenAppendY;
	}

	/**
	 * Resets all per-run state, builds the sky for the current mode and starts a run in
	 * STATUS_GAME. Callers that want the title screen set the status back afterwards.
	 */
	private void gameInitialize(GL10 gl) {
		status = STATUS_GAME;

		int res_sky_id = 0;

		// _jijiMode takes priority over the mode's own sky.
		if (_jijiMode) {
			res_sky_id = R.drawable.sky_jiji01;
		} else if (_gameOnjiRun) {
			res_sky_id = R.drawable.jiji_sky02;
		} else if (_odebu2Mode) {
			res_sky_id = R.drawable.odebu2_sky01;
		} else {
			res_sky_id = R.drawable.sky02;
		}

		if (_skyTexture != null) {
			_skyTexture.delete(gl);
			_skyTexture = null;
		}
		_skyTexture = GLTexture.create(gl, _context, res_sky_id, 16, 16);
		_skySprite = new GLSprite(_skyTexture, 36.0f);
		_skySprite.screenAppendY = _screenAppendY;

		_scrollPos = new PointF();
		_scrollFar = new PointF();
		_scrollRect = GLUtil.Rectangle(10.0f, 160.0f, 200f, 80.0f);

		// Undoes the odebu2 enlargement (ground 180); onji-run keeps the value dynamicInitialize
		// chose.
		if (!_gameOnjiRun) {
			POS_CLARA_Y = POS_CLARA_DEFAULT_Y;
		}

		// The player starts at world x=120 with speed 1 and gains 0.02 per running step. Without
		// hits it reaches the 15 cap after 700 steps.
		_odebuProp = new CharaData(_playerSprite, 120.0f, POS_CLARA_Y);
		_odebuProp.frame = 0;
		_odebuProp.moving = new PointF(1.0f, 0);
		_odebuProp.addSpeed = new PointF(0.02f, 0.0f);
		_odebuProp.status = CharaData.PLAYER_STATUS_RUN;
		_odebuProp.hitCenterAddY = 0.0f;

		_chairProp = new GLProp(_hurdlesSprite, 80.0f, POS_HURDLE_Y);
		_yagiProp = new GLProp(_hurdlesSprite, 260.0f, POS_HURDLE_Y - 40.0f);

		_hurdleAddIndex = 0;
		_firstHurdle = true;
		_lastHurdleTime = System.currentTimeMillis();
		_hurdleRestTime = 3000;
		_hitEffectTime = 0;

		_damageCount = 0;

		_blurAddIndex = 0;
		_blurRenderTime = 0;
		_showAirJiji = false;

		_resultTime = 0;
		_jijiHage = false;

		_useHelp = _gameOnjiRun;

		_airJijiTapCount = 0;

		if (_gameOnjiRun) {
			_playerSprite.texture = _jijiNormalTexture;
		}

		// Picture frame 1 in onji-run mode, frame 0 otherwise.
		_omohideSprite.setFrame(((_gameOnjiRun) ? 1 : 0));

		// Frees every obstacle slot; the write index was reset above.
		for (CharaData h : _hurdles) {
			h.sprite = null;
		}

		clearBlur();

	}

	@Override
	public void onDrawFrame(GL10 gl) {

		//画面クリア●
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		//タッチ表示▲
		if (_touchDisplayFlg) {
			// Pending touches are handled here on the GL thread, since starting a run or switching
			// modes creates textures.
			touch(gl, _touchX, _touchY);
		}

		float scrX = 0;
		float scrY = 0;

		_scrollFar.x = _scrollPos.x * 0.01f;
		_scrollFar.y = _scrollPos.y * 0.40f;

		// Background layers move with vertical scroll only during a long jump; otherwise they stay
		// put while the road follows.
		float yOfst = (isLongJump) ? _scrollFar.y : 0f;

		scrX = 160f;
		scrY = yOfst - 164f;

		// Keeps the sky from sliding down past the top of the extra screen area.
		if (scrY > 284f - _screenAppendY) {
			scrY = 284f - _screenAppendY;
		}

		TextureDrawer.drawTextureExt(gl, _skySprite, (int) scrX, (int) scrY);

		if (_scrollPos.y > 400 && _showAirJiji) {
			TextureDrawer.drawTexture(gl, _omohideSprite, 160f * 1.5f, 136f);
		}

		TextureDrawer.drawTexture(gl, _mountainSprite,
			(int) (320 + _scrollFar.x),
			(int) (96f + yOfst));

		scrY = yOfst + 334;

		TextureDrawer.drawTextureExt(gl, _groundSprite, 160, (int) (scrY));
		TextureDrawer.drawTextureExt(gl, _roadSSprite, 160, (int) (POS_GROUND_Y + _scrollPos.y), 6f, 1.0f);

		// Screen x of the wide road piece at world 12560, clamped to 160 and drawn only while left
		// of 640.
		scrX = _scrollPos.x + 12560f;
		if (scrX < 160) {
			scrX = 160;
		}

		if (scrX < 640.0f) {
			TextureDrawer.drawTextureExt(gl, _roadLSprite, (int) (scrX), (int) (POS_GROUND_Y + _scrollPos.y + 5f), 1.5f, 0.45f);
		}

		// Three road tiles 150 px apart that wrap with scroll. Java's % keeps the sign, so at
		// scroll x=-12500 movBaseX is -50+100=50. That is world x 12550, past the goal end, so
		// wide tiles are drawn.
		int movBaseX = (int) (_scrollPos.x % 150) + 150 - 50;
		for (int i = 0; i < 3; i++) {
			int addX = 150 * i;
			if (movBaseX + addX - _scrollPos.x > POS_GOAL_END_X) {
				TextureDrawer.drawTextureExt(gl, _moveRoadLSprite, movBaseX + addX, (int) (POS_GROUND_Y + _scrollPos.y + 4f), 1.0f, 1.65f);
			} else {
				TextureDrawer.drawTextureExt(gl, _moveRoadSSprite, movBaseX + addX, (int) (POS_GROUND_Y + _scrollPos.y - 1f), 1.0f, 0.87f);
			}
		}

		// Reused as a horizontal offset: -scroll x is never negative, so this is 0..319 and the
		// flower row repeats every 320 px.
		yOfst = (int) (-_scrollPos.x) % 320;

		scrX = 320 - yOfst;
		scrY = _scrollPos.y + 430;

		_flowersSprite.setFrame(0);
		TextureDrawer.drawTexture(gl, _flowersSprite, scrX, scrY);

		_flowersSprite.setFrame(1);
		TextureDrawer.drawTexture(gl, _flowersSprite, scrX - 80, scrY);
		TextureDrawer.drawTexture(gl, _flowersSprite, 240 + scrX, scrY);

		_flowersSprite.setFrame(2);
		TextureDrawer.drawTexture(gl, _flowersSprite, scrX - 160, scrY);
		TextureDrawer.drawTexture(gl, _flowersSprite, 160 + scrX, scrY);

		_flowersSprite.setFrame(3);
		TextureDrawer.drawTexture(gl, _flowersSprite, 80 + scrX, scrY);
		TextureDrawer.drawTexture(gl, _flowersSprite, scrX - 240, scrY);

		_hurdlesSprite.setFrame(1);
		TextureDrawer.drawTexture(gl, _hurdlesSprite,
			_yagiProp.position.x + _scrollPos.x,
			_yagiProp.position.y + _scrollPos.y);

		TextureDrawer.drawTexture(gl, _hurdlesSprite,
			POS_GOAL_START_X + _scrollPos.x,
			_yagiProp.position.y + _scrollPos.y);

		TextureDrawer.drawTextureExt(gl, _jumpLineSprite, (int) (POS_GOAL_START_X + _scrollPos.x), (int) (POS_GROUND_Y + _scrollPos.y), 0.28f, 1.0f);

		// During the hit flash the afterimages are skipped and the flash frame is drawn over the
		// player.
		if (_hitEffectTime <= 0) {
			// Afterimages are blended additively, then the usual blend is restored for the rest of
			// the frame.
			gl.glBlendFunc(GL10.GL_ONE_MINUS_DST_ALPHA, GL10.GL_ONE);

			for (CharaData ch : _blurs) {
				if (ch.sprite != null) {
					ch.sprite.setFrame(ch.frame);
					TextureDrawer.drawTexture(gl, ch.sprite, ch.position.x + _scrollPos.x, ch.position.y + _scrollPos.y, ch.angle, ch.scale.x, ch.scale.y);
				}
			}

			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

			// The running frame is reapplied here, while step_game's frame 8 stays in place during
			// the flash.
			_playerSprite.setFrame(_odebuProp.frame);

		} else {
			_hurdlesSprite.setFrame(5);
			TextureDrawer.drawTexture(gl, _hurdlesSprite, _odebuProp.position.x + _scrollPos.x, _odebuProp.position.y + _scrollPos.y);
		}

		TextureDrawer.drawTexture(gl, _odebuProp.sprite,
			_odebuProp.position.x + _scrollPos.x,
			_odebuProp.position.y + _scrollPos.y,
			_odebuProp.angle,
			_odebuProp.scale.x,
			_odebuProp.scale.y);

		_hurdlesSprite.setFrame(0);

		TextureDrawer.drawTexture(gl, _chairProp.sprite,
			_chairProp.position.x + _scrollPos.x,
			_chairProp.position.y + _scrollPos.y);

		for (CharaData h : _hurdles) {
			if (h.sprite != null) {

				h.sprite.setFrame(h.frame);
				TextureDrawer.drawTexture(gl, h.sprite,
					h.position.x + _scrollPos.x,
					h.position.y + _scrollPos.y,
					h.angle,
					h.scale.x,
					h.scale.y);

			}
		}

		if (status != STATUS_RESULT) {
			_resultDispSprite.setFrame(0);
			TextureDrawer.drawTexture(gl, _resultDispSprite, 60f, 20f);
			TextureDrawer.drawFloatNum(gl, _numsSprite, _highScore * 0.01f, 2, 126, 20f, 0.25f, false, 10, 7, true, 12);
		}

		if (_scrollPos.x > -320 && _titleShowFlg) {
			TextureDrawer.drawTexture(gl, _titleRogoSprite, 160f + _scrollPos.x, 80f);
		}

		// Goal prompt shown only while running inside the zone, not once the jump has begun.
		if (_odebuProp.position.x > POS_GOAL_START_X && _odebuProp.position.x < POS_GOAL_END_X && _odebuProp.status == CharaData.PLAYER_STATUS_RUN) {
			_resultDispSprite.setFrame(3);
			TextureDrawer.drawTexture(gl, _resultDispSprite, 200f, 200f);
		}

		// Negative until the player passes 12400, so no number shows before then. At x=12900 the
		// score is 1000, drawn as 10.00.
		float distF = getScoreDistance();

		if (distF > 0) {
			distF = distF * 0.01f;

			if (status == STATUS_RESULT) {
				TextureDrawer.drawFloatNum(gl, _numsSprite, distF, 2, 170f, 60f, 0.75f, true, 30, 21, true, 36);
			} else {
				TextureDrawer.drawFloatNum(gl, _numsSprite, distF, 2, _odebuProp.position.x + _scrollPos.x, _odebuProp.position.y + _scrollPos.y - 80f + _screenAppendY, 0.25f, true, 10, 7, true, 12);
			}
		}

		if (status == STATUS_TITLE) {
			_titleMenuSprite.setFrame(LANG_CODE);
			TextureDrawer.drawTexture(gl, _titleMenuSprite, 160f, 390f);

			_titleMenuSprite.setFrame(LANG_CODE + 3);
			TextureDrawer.drawTexture(gl, _titleMenuSprite, 160f, 450f);
		} else if (status == STATUS_FINISH) {

			// The finish message comes from the mountain sheet: frame 1 for Chinese, frame 2
			// otherwise. Frame 3 is then restored for the background.
			int lang = (LANG_CODE == LANG_CODE_CH) ? 1 : 2;

			_mountainSprite.setFrame(lang);
			TextureDrawer.drawTexture(gl, _mountainSprite, 160f, 380f);
			_mountainSprite.setFrame(3);
		} else if (status == STATUS_RESULT) {
			_resultMenuSprite.setFrame(LANG_CODE);
			TextureDrawer.drawTexture(gl, _resultMenuSprite, 160f, 370f);

			_resultMenuSprite.setFrame(LANG_CODE + 3);
			TextureDrawer.drawTexture(gl, _resultMenuSprite, 160f, 440f);

			_resultDispSprite.setFrame(2);
			TextureDrawer.drawTexture(gl, _resultDispSprite, 260f, 300f + _screenAppendY);
		}

	}

	@Override
	public void step() {

		if (status == STATUS_GAME) {

			step_game();

		} else if (status == STATUS_FINISH) {

			step_finish();

		}

	}

	/**
	 * One game tick: it updates the player's state machine (run, jump, over goal), then the hit
	 * flash, camera, mode-specific changes, afterimages, spawning and obstacles, in that order.
	 */
	private void step_game() {

		boolean runRenderBlurFlg = false;

		if (startWaitTime > 0) {
			startWaitTime--;
		} else {

			if (_odebuProp.status == CharaData.PLAYER_STATUS_RUN) {

				runAnimation();

				// Inside and past the goal zone an afterimage is added every running step.
				if (_odebuProp.position.x > POS_GOAL_START_X) {
					runRenderBlurFlg = true;
					addBlur();
				}

				_odebuProp.moving.x += _odebuProp.addSpeed.x;
				if (_odebuProp.moving.x > PLAYER_MAX_SPEED) {
					_odebuProp.moving.x = PLAYER_MAX_SPEED;
				}

				// Narrowing the box while running moves the camera so the player sits further
				// left, leaving more room ahead.
				_scrollRect.right -= 0.8f;
				if (_scrollRect.right - _scrollRect.left < 60f) {
					_scrollRect.right = _scrollRect.left + 60f;
				}

				// Running past the zone without jumping switches to braking. At speed 15 it loses
				// 0.3 per step and finishes after about 50 steps.
				if (_odebuProp.position.x > POS_GOAL_END_X) {
					_odebuProp.status = CharaData.PLAYER_STATUS_OVER_GOAL;
				}

			} else if (_odebuProp.status == CharaData.PLAYER_STATUS_OVER_GOAL) {
				runAnimation();

				_odebuProp.moving.x -= 0.3f;
				if (_odebuProp.moving.x < 0) {
					status = STATUS_FINISH;
				}

			} else if (_odebuProp.status == CharaData.PLAYER_STATUS_JUMP) {

				// The afterimage is taken before the position update, so it shows last step's
				// pose.
				if (isLongJump &&
					(_odebuProp.moving.y < BLUR_JUMPUP_MIN || _odebuProp.moving.y > BLUR_JUMPDOWN_MAX)) {
					_blurRenderTime++;
					if (_blurRenderTime >= BLUR_JUMP_INTERVAL) {
						_blurRenderTime = 0;
						addBlur();
					}
				}

				runRenderBlurFlg = true;

				// Position moves by the current speed before gravity is added. A jump with -20 and
				// +1 per step rises for 20 steps.
				_odebuProp.position.y += _odebuProp.moving.y;

				_odebuProp.moving.y += _odebuProp.addSpeed.y;
				// Landing is detected once the player is below the ground line; it snaps back and
				// afterimages are cleared.
				if (_odebuProp.position.y > POS_CLARA_Y) {
					clearBlur();

					_odebuProp.position.y = POS_CLARA_Y;
					_odebuProp.status = CharaData.PLAYER_STATUS_RUN;
					// Landing past the goal end ends the run with the landing frame 7.
					if (_odebuProp.position.x > POS_GOAL_END_X) {
						status = STATUS_FINISH;

						_odebuProp.frame = 7;
						_playerSprite.setFrame(_odebuProp.frame);
					}
				}

				// Jump frames go 3 → 4 (next step) → 5 once upward speed drops below 12, spinning
				// 24° per step. They switch to 6 within 60 px of the ground.
				int frame = _odebuProp.frame;

				if (frame == 3) {
					frame = 4;
				} else if (frame == 4) {
					if (_odebuProp.moving.y > -12.0f) {
						frame = 5;
					}
				} else if (frame == 5) {
					_odebuProp.angle += 24.0f;
					if (_odebuProp.position.y > (POS_CLARA_Y - 60f)) {
						_odebuProp.angle = 0f;
						frame = 6;
					}
				}

				if (_odebuProp.frame != frame) {
					_odebuProp.frame = frame;
					_playerSprite.setFrame(_odebuProp.frame);
				}

				if (isLongJump) {
					_scrollRect.right += 0.8f;
					if (_scrollRect.right - _scrollRect.left > 150f) {
						_scrollRect.right = _scrollRect.left + 150f;
					}
				}

			}

			// The flash shows frame 8 and puts the stored frame back on its last step.
			if (_hitEffectTime > 0) {
				_hitEffectTime--;

				int frame = 8;

				if (_hitEffectTime == 0) {
					frame = _odebuProp.frame;
				}
				_playerSprite.setFrame(frame);
			}

			// Screen position is taken before x advances, so the camera follows one step behind.
			float scrX = _odebuProp.position.x + _scrollPos.x;
			float scrY = _odebuProp.position.y + _scrollPos.y;

			_odebuProp.position.x += _odebuProp.moving.x;

			// Moves the camera by the overshoot. With scrX=220 and right=210, scroll x drops by 10
			// and the player appears at 210.
			if (scrX > _scrollRect.right) {
				_scrollPos.x += (_scrollRect.right - scrX);
			} else if (scrX < _scrollRect.left) {
				_scrollPos.x += (_scrollRect.left - scrX);
			}

			if (scrY > _scrollRect.bottom) {
				_scrollPos.y += (_scrollRect.bottom - scrY);
			} else if (scrY < _scrollRect.top) {
				_scrollPos.y += (_scrollRect.top - scrY);
			}

			if (_scrollPos.y < 0) {
				_scrollPos.y = 0;
			}

			if (_scrollPos.x > 0) {
				_scrollPos.x = 0;
			}

			// Only reachable when the speed goes negative, for example when a -1.5 hit comes at
			// low speed and the player runs back past -120. In odebu2 mode that doubles the
			// player's size, raises its ground line and moves its collision centre down.
			if (_odebuProp.position.x < -120 && _odebu2Mode) {

				_odebuProp.scale.x = 2f;
				_odebuProp.scale.y = 2f;

				POS_CLARA_Y = 180;

				_odebuProp.hitCenterAddY = 80.0f;
			}

			if (_gameOnjiRun) {
				// The onji-run texture swap happens once per run, 1500 past the last spawn point.
				if (!_jijiHage && _odebuProp.position.x > POS_HURDLE_END_X + 1500) {
					_jijiHage = true;
					_playerSprite.texture = _jijiHageTexture;
				}

			}

			if (runRenderBlurFlg) {
				blurStep();
			}

			// Spawning uses wall-clock milliseconds, not steps, so the interval does not depend on
			// the tick rate.
			long nowTime = System.currentTimeMillis();
			int spanTime = (int) (nowTime - _lastHurdleTime);
			if (spanTime > _hurdleRestTime) {
				_lastHurdleTime = nowTime;

				_hurdleRestTime = 2000;

				addHurdle();
			}

			hurdlesStep();

		}

	}

	/**
	 * Waits 60 steps, saves the run's score if it beats the best, and then reports the best score
	 * (not this run's) as a string in display units.
	 */
	private void step_finish() {
		_resultTime++;
		if (_resultTime >= 60) {

			//ハイスコア
			float score = getScoreDistance();
			if (score > _highScore) {
				_highScore = score;
				saveFloat(FILE_SCORE, _highScore);
			}

			Message msg = new Message();
			msg.arg1 = HANDLER_MESSAGE_RANKPARK_SEND;
			msg.obj = String.valueOf(_highScore * 0.01f);
			handler.sendMessage(msg);

			status = STATUS_RESULT;
		}
	}

	/**
	 * Spawns one obstacle pattern just off the right edge (screen x 440, converted to world x),
	 * unless the player is past 9000. r is uniform over 0..20, and each branch below takes a slice
	 * of it. hitRect is a squared radius, so 80×80 means contact within 80 px.
	 */
	private void addHurdle() {

		if (_odebuProp.position.x > POS_HURDLE_END_X) {
		} else {

			float baseX = 440f - _scrollPos.x;
			float baseY = POS_HURDLE_Y;

			int r = (int) (Math.random() * 21.0);
			if (_jijiMode) {
				// Odebu2 with jiji: 2/21 chance of a two-piece stack, 3/21 of a wide piece plus a
				// small one above, otherwise one wide piece.
				if (_odebu2Mode && !_firstHurdle) {
					if (r < 2) {
						CharaData c = _makeHurdleData(_hurdlesSprite, baseX, baseY, CharaData.HURDLE_STATUS_NORMAL, 6);
						c.hitRect = 80.0f * 80.0f;
						_appendHurdleArray(c);

						c = _makeHurdleData(_hurdlesSprite, baseX, baseY - 20.0f - 30.0f, CharaData.HURDLE_STATUS_NORMAL, 7);
						c.hitRect = 80.0f * 80.0f;
						_appendHurdleArray(c);
					} else if (r < 5) {
						CharaData c = _makeHurdleData(_hurdlesSprite, baseX, baseY - 20.0f, CharaData.HURDLE_STATUS_NORMAL, 7);
						c.hitRect = 80.0f * 80.0f;
						_appendHurdleArray(c);
						c = _makeHurdleData(_hurdlesSprite, baseX + 30f, baseY - 70.0f, CharaData.HURDLE_STATUS_NORMAL, 2);
						_appendHurdleArray(c);
					} else {
						CharaData c = _makeHurdleData(_hurdlesSprite, baseX, baseY - 20.0f, CharaData.HURDLE_STATUS_NORMAL, 7);
						c.hitRect = 80.0f * 80.0f;
						_appendHurdleArray(c);
					}
				} else {
					// Other jiji runs: 2/21 chance of three wide pieces stacked 30 px apart, never
					// on the first spawn.
					if (r < 2 && !_firstHurdle) {
						CharaData c = _makeHurdleData(_hurdlesSprite, baseX, baseY, CharaData.HURDLE_STATUS_NORMAL, 6);
						c.hitRect = 80.0f * 80.0f;
						_appendHurdleArray(c);

						c = _makeHurdleData(_hurdlesSprite, baseX, baseY - 30.0f, CharaData.HURDLE_STATUS_NORMAL, 6);
						c.hitRect = 80.0f * 80.0f;
						_appendHurdleArray(c);

						c = _makeHurdleData(_hurdlesSprite, baseX, baseY - 60.0f, CharaData.HURDLE_STATUS_NORMAL, 6);
						c.hitRect = 80.0f * 80.0f;
						_appendHurdleArray(c);
					} else {
						CharaData c = _makeHurdleData(_hurdlesSprite, baseX, baseY, CharaData.HURDLE_STATUS_NORMAL, 6);
						c.hitRect = 80.0f * 80.0f;
						_appendHurdleArray(c);
					}
				}
			} else {
				// A 1/21 chance, only above speed 10. 20% of those give two crossed pieces at
				// ±45°, the rest a four-piece tower.
				if (r == 0 && _odebuProp.moving.x > 10.0f) {
					int r2 = (int) (Math.random() * 10.0);
					if (r2 < 2) {
						CharaData c = _makeHurdleData(_hurdlesSprite, baseX - 40f, baseY - 30f, CharaData.HURDLE_STATUS_NORMAL, 6);
						c.angle = -45f;
						c.hitRect = 80.0f * 80.0f;
						_appendHurdleArray(c);

						c = _makeHurdleData(_hurdlesSprite, baseX + 40f, baseY - 30f, CharaData.HURDLE_STATUS_NORMAL, 6);
						c.angle = 45f;
						c.hitRect = 80.0f * 80.0f;
						_appendHurdleArray(c);
					} else {
						CharaData c = _makeHurdleData(_hurdlesSprite, baseX, baseY, CharaData.HURDLE_STATUS_NORMAL, 3);
						_appendHurdleArray(c);

						c = _makeHurdleData(_hurdlesSprite, baseX + 100f, baseY, CharaData.HURDLE_STATUS_NORMAL, 3);
						_appendHurdleArray(c);

						c = _makeHurdleData(_hurdlesSprite, baseX + 50f, baseY - 70.0f, CharaData.HURDLE_STATUS_NORMAL, 6);
						c.hitRect = 80.0f * 80.0f;
						_appendHurdleArray(c);

						c = _makeHurdleData(_hurdlesSprite, baseX + 50f, baseY - 120.0f, CharaData.HURDLE_STATUS_NORMAL, 2);
						_appendHurdleArray(c);
					}
				} else if (r < 5 && _odebuProp.position.x > 8.0f) {
					CharaData c = _makeHurdleData(_hurdlesSprite, baseX, baseY, CharaData.HURDLE_STATUS_NORMAL, 6);
					c.hitRect = 80.0f * 80.0f;
					_appendHurdleArray(c);
				} else {
					// Otherwise a small obstacle of frame 2 or 3. With 20% chance, after the first
					// spawn, the other small frame is stacked 70 px above with its hit centre
					// lowered by 12.
					r = 2 + (int) (Math.random() * 2.0);

					CharaData c = _makeHurdleData(_hurdlesSprite, baseX, baseY, CharaData.HURDLE_STATUS_NORMAL, r);
					_appendHurdleArray(c);

					if (Math.random() < 0.2f && !_firstHurdle) {

						if (r == 2) {
							r = 3;
						} else {
							r = 2;
						}

						baseY -= 70f;

						c = _makeHurdleData(_hurdlesSprite, baseX, baseY, CharaData.HURDLE_STATUS_NORMAL, r);
						c.hitCenterAddY = 12.0f;
						_appendHurdleArray(c);
					}
				}
			}

			// Once per run, when 16 or more slots are in use, twelve helpers are sent after the
			// twelve active slots with the highest indices.
			if (_getActiveHurdleCount() >= 16 && !_useHelp) {
				Log.i(TAG, "USE HELP----------------");
				_useHelp = true;

				int useCount = 12;

				int[] list = new int[useCount];
				int p = 0;
				for (int i = _hurdles.length - 1; i >= 0; i--) {
					if (_hurdles[i].sprite != null) {
						list[p] = i;
						p++;
						if (p == useCount) {
							break;
						}
					}
				}

				for (int i = 0; i < useCount; i++) {
					// Helpers run 3 faster than the player (or at 3 while the player moves
					// backward) and start 100 px or more left of the screen, 20 px apart.
					float x = (_odebuProp.moving.x >= 0) ? (_odebuProp.moving.x + 3f) : 3f;
					float baseX2 = -_scrollPos.x - 100.0F - i * 20;
					CharaData c = _makeHurdleData(_playerSprite, baseX2, POS_CLARA_Y, CharaData.HURDLE_STATUS_HELP, 1);
					c.scale.x = _odebuProp.scale.x;
					c.scale.y = _odebuProp.scale.y;
					c.moving = new PointF(x, 0f);
					c.hitTargetCharaData = _hurdles[list[i]];
					_appendHurdleArray(c);
				}
			}

			_firstHurdle = false;
		}

	}

	/**
	 * Claims the slot at _hurdleAddIndex without advancing it, so every call must be followed by
	 * _appendHurdleArray, or the next call reuses the same slot. Angle, scale and hit offset are
	 * reset; other fields not set here keep the values of the slot's previous occupant.
	 */
	private CharaData _makeHurdleData(GLSprite sprite, float x, float y, int status, int frame) {
		CharaData c = _hurdles[_hurdleAddIndex];
		c.identity();
		c.hitCenterAddY = 0f;
		c.sprite = sprite;
		c.position.x = x;
		c.position.y = y;
		c.status = status;
		c.frame = frame;
		c.hitRect = 60.0f * 60.0f;
		c.moving = new PointF();

		return c;
	}

	/**
	 * Stores the slot and advances the ring index, wrapping from 63 to 0. It must follow each
	 * _makeHurdleData call.
	 */
	private void _appendHurdleArray(CharaData c) {
		_hurdles[_hurdleAddIndex] = c;
		_hurdleAddIndex++;
		if (_hurdleAddIndex == HURDLE_SIZE) {
			_hurdleAddIndex = 0;
		}
	}

	/**
	 * Updates each used slot by status: normal obstacles check contact with the player, knocked
	 * ones fly off, helpers chase their target, and finished helpers count down.
	 */
	private void hurdlesStep() {
		for (CharaData h : _hurdles) {
			if (h.sprite != null) {
				if (h.status == CharaData.HURDLE_STATUS_NORMAL) {

					float disX = h.position.x - _odebuProp.position.x;
					// Squared distance between hit centres. With dx=50 and dy=30 it is 3400, which
					// is under the default 3600, so it counts as a hit.
					float disY = (h.position.y + h.hitCenterAddY) - (_odebuProp.position.y + _odebuProp.hitCenterAddY);
					float dis = disX * disX + disY * disY;
					if (dis < h.hitRect) {
						// A hit knocks the obstacle ahead of the player with a random vertical
						// drift in -2..2, slows the player by 1.5 and starts a 30-step flash.
						h.moving.x = _odebuProp.moving.x + 8.0f;
						h.moving.y = 2.0f - (float) (Math.random() * 4.0);
						h.status = CharaData.HURDLE_STATUS_HIT;
						_hitEffectTime = 30;

						_odebuProp.moving.x += (-1.50f);

						if (!DEBUG_NO_DAMAGE) {
							_damageCount++;
						}

					} else {
						// Untouched obstacles are freed once their world x is below -100.
						if (h.position.x < -100f) {
							h.sprite = null;
						}
					}

				} else if (h.status == CharaData.HURDLE_STATUS_HIT) {
					h.position.x += h.moving.x;
					h.position.y += h.moving.y;
					// Knocked obstacles are freed once they fly past screen x 400.
					if (h.position.x + _scrollPos.x > 400) {
						h.sprite = null;
					}
				} else if (h.status == CharaData.HURDLE_STATUS_HELP) {
					// A helper runs until it is within sqrt(hitRect) of its target
					// horizontally. It then knocks the target away and shows frame 8 for 40 steps.
					// If the target's slot has already been cleared, the helper disappears.
					h.position.x += h.moving.x;
					if (h.hitTargetCharaData.sprite != null) {
						float disX = h.position.x - h.hitTargetCharaData.position.x;
						if (disX * disX < h.hitRect) {
							h.hitTargetCharaData.moving.x = (_odebuProp.moving.x > 0) ? _odebuProp.moving.x + 8.0f : 8f;
							// The target is knocked forward with a random vertical speed in -6..2.
							h.hitTargetCharaData.moving.y = (float) (Math.random() * 8.0 - 6.0);
							h.hitTargetCharaData.status = CharaData.HURDLE_STATUS_HIT;
							h.status = CharaData.HURDLE_STATUS_HELP_COMP;
							h.frame = 8;
							h.stepCount = 40;
						}
					} else {
						h.sprite = null;
					}
				} else if (h.status == CharaData.HURDLE_STATUS_HELP_COMP) {
					h.stepCount--;
					if (h.stepCount == 0) {
						h.sprite = null;
					}
				}
			}
		}

	}

	/**
	 * Copies the player's pose into the next ring slot, overwriting the oldest afterimage after
	 * 12.
	 */
	private void addBlur() {
		CharaData c = _blurs[_blurAddIndex];
		c.sprite = _playerSprite;
		c.position.x = _odebuProp.position.x;
		c.position.y = _odebuProp.position.y;
		c.status = status;
		c.frame = _odebuProp.frame;
		c.angle = _odebuProp.angle;
		c.alpha = 0.6f;
		
		_blurAddIndex++;
		if (_blurAddIndex == BLUR_SIZE) {
			_blurAddIndex = 0;
		}
	}

	private void clearBlur() {
		for(CharaData b : _blurs){
			b.sprite = null;
		}
	}

	/**
	 * Fades each afterimage by 0.05 per step and frees it at zero, so one lives for about 12
	 * steps.
	 */
	private void blurStep() {
		for (CharaData b : _blurs) {
			if (b.sprite != null) {
				b.alpha -= 0.05f;
				if (b.alpha <= 0) {
					b.sprite = null;
				}
			}

		}
	}

	/**
	 * Handles one pending touch according to the status; screen rectangles are shifted by
	 * _screenAppendY where the buttons follow the extra screen area. The flag is cleared first so
	 * the touch is handled once.
	 */
	public void touch(GL10 gl, float x, float y) {
		_touchDisplayFlg = false;
		if (status == STATUS_TITLE) {
			// ゲームスタートボタン
			if (GLUtil.RectContainsPoint(x, y, 80f, 340f + _screenAppendY, 160f, 60f)) {
				gameInitialize(gl);
			}
			// ゲームスタートジジボタン
			else if (GLUtil.RectContainsPoint(x, y, 100f, 200f + _screenAppendY, 120f, 120f)) {
				gameInitialize(gl);
			}
			// ランキングボタン
			else if (GLUtil.RectContainsPoint(x, y, 40f, 400f + _screenAppendY, 120f, 100f)) {
				Message msg = new Message();
				msg.arg1 = HANDLER_MESSAGE_RANKPARK_VIEW;
				msg.what = 0;
				handler.sendMessage(msg);
			}
			// よそボタン
			else if (GLUtil.RectContainsPoint(x, y, 160f, 400f + _screenAppendY, 120f, 100f)) {
				Message msg = new Message();
				msg.arg1 = HANDLER_MESSAGE_SHOW_CPI;
				msg.what = 0;
				handler.sendMessage(msg);
			}
			// ゲームモードの切替ボタン
			else if (GLUtil.RectContainsPoint(x, y, 20f, 40f, 280f, 80f)) {
				// The mode button does nothing until onji-run has been unlocked.
				if (_unlockedOnjiRun) {
					changeGameMode(gl);
				}
			}

		} else if (status == STATUS_GAME) {
			if (startWaitTime > 0) {
				return;
			}

			if (_odebuProp.status == CharaData.PLAYER_STATUS_RUN) {
				_odebuProp.status = CharaData.PLAYER_STATUS_JUMP;

				// A jump counts as long only when tapped between 12000 and 12400. It starts at -60
				// with 0.8 gravity instead of -20 with 1.0.
				isLongJump = (_odebuProp.position.x >= POS_GOAL_START_X && _odebuProp.position.x <= POS_GOAL_END_X);
				_odebuProp.moving.y = (isLongJump) ? -60 : -20f;
				_odebuProp.addSpeed.y = (isLongJump) ? .80f : 1.0f;

				_odebuProp.frame = 3;

				if (isLongJump) {
					// The long-jump boost is +2, +1 in jiji mode, and +1 in onji-run or +2 in
					// odebu2, minus 1.6 per hit, with a floor of 0.1.
					_odebuProp.moving.x += 2.0f + ((_jijiMode) ? 1.0f : 0);
					if (_gameOnjiRun) {
						_odebuProp.moving.x += 1.0f;
					} else if (_odebu2Mode) {
						_odebuProp.moving.x += 2.0f;
					}

					_odebuProp.moving.x -= (_damageCount * DAMAGE_RATE_X);
					if (_odebuProp.moving.x < 0.1f) {
						_odebuProp.moving.x = 0.1f;
					}

					// Hits weaken the launch by 2 each, but it is never weaker than -40 upward.
					_odebuProp.moving.y += (_damageCount * DAMAGE_RATE_Y);
					if (_odebuProp.moving.y > BLUR_JUMPUP_MIN) {
						_odebuProp.moving.y = BLUR_JUMPUP_MIN;
					}

					float nearDistF = getNearDistance();

					Log.i(TAG, "OdeburunRenderer 予測飛距離:" + nearDistF);

					// Thresholds in score units: 5000 (50.00 shown) in odebu2 or mini mode, else
					// 4000.
					float airDistF = (_odebu2Mode || _miniMode) ? 5000.0f : 4000.0f;
					_showAirJiji = (nearDistF >= airDistF);
				}
			} else if (_odebuProp.status == CharaData.PLAYER_STATUS_JUMP) {
				if (_scrollPos.y > 400) {
					// Taps on the floating picture count only in classic mode; the third one hides
					// it for the rest of the jump.
					if (_showAirJiji && GLUtil.RectContainsPoint(x, y, 160f, 56, 160f, 160f)) {
						if (!_odebu2Mode && !_gameOnjiRun) {
							_airJijiTapCount++;
							if (_airJijiTapCount == 3) {
								_showAirJiji = false;
							}
						}
					}

				}
			}
		} else if (status == STATUS_RESULT) {

			if (GLUtil.RectContainsPoint(x, y, 230, 270 + _screenAppendY, 60, 60)) {

				Message msg = new Message();
				msg.arg1 = HANDLER_MESSAGE_SHARE;
				// Shares the score of the run just finished, not the best score.
				msg.obj = createShareText(getScoreDistance() * 0.01f);
				handler.sendMessage(msg);
			}

			// リトライボタン
			if (GLUtil.RectContainsPoint(x, y, 80f, 340f + _screenAppendY, 160f, 60f)) {

				_titleShowFlg = false;

				// Counts retries in a row whose jump reached the threshold; a run that misses
				// resets both the count and jiji mode.
				if (_showAirJiji) {
					_goodScoreCount++;
				} else {
					_goodScoreCount = 0;
					_jijiMode = false;
				}

				// Three picture taps switch to odebu2 for the next run only, without saving it.
				// _onceModeOdebu2 switches it back on the retry after that.
				if (_airJijiTapCount == 3) {

					_goodScoreCount = 0;
					_jijiMode = false;

					_odebu2Mode = true;
					_onceModeOdebu2 = true;

					dynamicInitialize(gl);

				} else {

					if (_onceModeOdebu2) {
						_onceModeOdebu2 = false;
						_odebu2Mode = false;

						dynamicInitialize(gl);
					}

				}

				// Three good runs in a row turn on jiji mode; three more while it is on advance
				// the stage. Classic → onji-run (unlocked and saved, title shown), onji-run →
				// mini, mini → odebu2 (unlocked and saved), and odebu2 → classic (saved).
				if (_goodScoreCount == 3) {

					_goodScoreCount = 0;

					if (_jijiMode) {

						if (_miniMode) { //OdebuRun2

							_miniMode = false;
							_jijiMode = false;
							_gameOnjiRun = false;
							_odebu2Mode = true;

							_unlockedOdebu2Mode = true;
							saveBoolean(FILE_UNLOCK_ODEBU2, _unlockedOdebu2Mode);
							saveInt(FILE_GAME_MODE, GAME_MODE_ODEBU2);

							dynamicInitialize(gl);

						} else if (_gameOnjiRun) {

							_miniMode = true;
							_jijiMode = false;

							dynamicInitialize(gl);

						} else if (_odebu2Mode) {

							_odebu2Mode = false;
							_jijiMode = false;

							saveInt(FILE_GAME_MODE, GAME_MODE_CLARARUN);
							dynamicInitialize(gl);

						} else {

							_jijiMode = false;
							_gameOnjiRun = true;
							_unlockedOnjiRun = true;

							saveBoolean(FILE_UNLOCK_ONJIRUN, _unlockedOnjiRun);
							saveInt(FILE_GAME_MODE, GAME_MODE_ONJIRUN);

							dynamicInitialize(gl);
							_titleShowFlg = true;

						}

					} else {
						_jijiMode = true;
					}
				}

				// Runs after any dynamicInitialize above, so the new run uses the new player
				// sprite.
				gameInitialize(gl);

			}
			// ランキングボタン
			else if (GLUtil.RectContainsPoint(x, y, 40f, 400f + _screenAppendY, 120f, 100f)) {
				Message msg = new Message();
				msg.arg1 = HANDLER_MESSAGE_RANKPARK_VIEW;
				msg.what = 0;
				handler.sendMessage(msg);
			}
			// よそボタン
			else if (GLUtil.RectContainsPoint(x, y, 160f, 400f + _screenAppendY, 120f, 100f)) {
				Message msg = new Message();
				msg.arg1 = HANDLER_MESSAGE_SHOW_CPI;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Walk cycle 0,1,2,1. The counter must exceed the wait, so the phase advances every 9 steps,
	 * or every 5 when speed is over 12. Dashing uses frames 9..11.
	 */
	private void runAnimation() {
		cllWalkTime++;

		boolean isDash = _odebuProp.moving.x > 12;

		int waitTime = (isDash) ? 4 : 8;
		int framePlus = (isDash) ? 9 : 0;

		if (cllWalkTime > waitTime) {
			cllWalkTime = 0;
			cllWalkFrame++;
			if (cllWalkFrame > 3) {
				cllWalkFrame = 0;
			}
			if (cllWalkFrame == 0) {
				_odebuProp.frame = framePlus + 0;
			}
			if (cllWalkFrame == 1) {
				_odebuProp.frame = framePlus + 1;
			}
			if (cllWalkFrame == 2) {
				_odebuProp.frame = framePlus + 2;
			}
			if (cllWalkFrame == 3) {
				_odebuProp.frame = framePlus + 1;
			}
			_playerSprite.setFrame(_odebuProp.frame);
		}
	}

	/**
	 * Predicts the score of a long jump by replaying the jump's vertical motion step by step.
	 * Example: x=12200, moving.x=17, moving.y=-60, addSpeed.y=0.8 gives airSteps=152 and
	 * stepsToGoalEnd=200/17=11. The result is (152-12)*17*2 = 4760.
	 */
	private float getNearDistance() {
		float py = _odebuProp.position.y;
		float pmy = _odebuProp.moving.y;
		float pay = _odebuProp.addSpeed.y;

		// Whole steps left until the goal end at the current speed, truncated.
		int stepsToGoalEnd = (int) ((POS_GOAL_END_X - _odebuProp.position.x) / _odebuProp.moving.x);
		float speedX = (_odebuProp.moving.x >= 0.1f) ? _odebuProp.moving.x : 0.1f;

		int airSteps = 0;
		// Ends because touch has just set a positive addSpeed.y, so the simulated speed turns
		// downward and passes the ground line.
		while (py <= POS_CLARA_Y) {
			airSteps++;
			py += pmy;
			pmy += pay;
		}

		return ((airSteps - (stepsToGoalEnd + 1)) * speedX) * JUMP_DIST_RATE;
	}

	private float getScoreDistance() {
		// Floored raw score; negative before the goal end. At x=12650.7 it gives floor(501.4)=501.
		float score = (_odebuProp.position.x - POS_GOAL_END_X) * JUMP_DIST_RATE;
		return (float) Math.floor(score);
	}

	/**
	 * Counts every used slot, including knocked obstacles and helpers.
	 */
	private int _getActiveHurdleCount() {
		int res = 0;

		for (CharaData c : _hurdles) {
			if (c.sprite != null) {
				res++;
			}
		}
		return res;
	}

	/**
	 * Steps the persisted mode forward, falling back to classic when the next mode is locked or
	 * past the last. From classic with onji-run unlocked it goes to 1. From onji-run with odebu2
	 * locked it goes 2 → 0. If the mode is unchanged nothing happens; otherwise it saves, rebuilds
	 * and returns to the title.
	 */
	private void changeGameMode(GL10 gl) {
		int mode = loadInt(FILE_GAME_MODE, GAME_MODE_CLARARUN);
		int save = mode;

		mode++;
		if (mode == GAME_MODE_ONJIRUN && !_unlockedOnjiRun) {
			mode = GAME_MODE_CLARARUN;
		}
		if (mode == GAME_MODE_ODEBU2 && !_unlockedOdebu2Mode) {
			mode = GAME_MODE_CLARARUN;
		}
		if (mode == 3) {
			mode = GAME_MODE_CLARARUN;
		}

		if (mode != save) {

			if (mode == GAME_MODE_CLARARUN) {
				_gameOnjiRun = false;
				_odebu2Mode = false;
			} else if (mode == GAME_MODE_ONJIRUN) {
				_gameOnjiRun = true;
				_odebu2Mode = false;
			} else if (mode == GAME_MODE_ODEBU2) {
				_gameOnjiRun = false;
				_odebu2Mode = true;
			}

			_miniMode = false;

			saveInt(FILE_GAME_MODE, mode);

			dynamicInitialize(gl);
			gameInitialize(gl);

			status = STATUS_TITLE;
		}
	}

	public boolean isUnlockedOnjiRun() {
		return _unlockedOnjiRun;
	}

	/**
	 * Formats the score with two decimals and joins the localized parts, adding spaces between
	 * them only for English.
	 */
	public String createShareText(float score) {

		DecimalFormat format = new DecimalFormat("0.00");
		String scoreStr = format.format(score);

		String playerStr = "";
		if (_gameOnjiRun) {
			playerStr = _odeburunActivity.getString(R.string.share_player_jiji);
		} else {
			playerStr = _odeburunActivity.getString(R.string.share_player_odebu);
		}

		String blank = "";
		if (LANG_CODE == LANG_CODE_EN) {
			blank = " ";
		}

		return playerStr + blank //player
			+ _odeburunActivity.getString(R.string.share_text_a) + blank
			+ scoreStr + _odeburunActivity.getString(R.string.share_text_b) + " ";
	}

	public float getHighScore() {
		return _highScore;
	}

	/**
	 * Each save uses commit, which writes synchronously on the calling thread.
	 */
	private void saveFloat(String key, float value) {
		SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	private float loadFloat(String key, float defValue) {
		SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getFloat(key, defValue);
	}

	private void saveInt(String key, int value) {
		SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	private int loadInt(String key, int defValue) {
		SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getInt(key, defValue);
	}

	private void saveBoolean(String key, boolean value) {
		SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private boolean loadBoolean(String key, boolean defValue) {
		SharedPreferences pref = _context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, defValue);
	}

	/**
	 * Created during field initialisation with no Looper argument. It therefore delivers on the
	 * looper of the thread that builds this renderer, and the activity is called from there rather
	 * than from the GL thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			if (msg.arg1 == HANDLER_MESSAGE_AD_HEIGHT) {
				_odeburunActivity.setAdPosition(msg.what);
			} else if (msg.arg1 == HANDLER_MESSAGE_SHOW_CPI) {
				_odeburunActivity.showGameFeatCPI();
			} else if (msg.arg1 == HANDLER_MESSAGE_RANKPARK_SEND) {
				_odeburunActivity.rankParkSendScore((String) msg.obj);
			} else if (msg.arg1 == HANDLER_MESSAGE_RANKPARK_VIEW) {
				_odeburunActivity.rankParkLeaderBoard();
			} else if (msg.arg1 == HANDLER_MESSAGE_SHARE) {
				_odeburunActivity.share((String) msg.obj);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
