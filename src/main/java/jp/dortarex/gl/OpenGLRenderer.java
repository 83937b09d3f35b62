/*
 * Base GLSurfaceView renderer that builds a textured-quad shader program and runs a separate loop
 * thread calling step about every 16 ms. onSurfaceCreated compiles the program and caches
 * attribute and uniform locations. onSurfaceChanged runs its setup once per surface: it sizes the
 * viewport, sets the touch scale, calls createResource and starts the loop. onPause stops and
 * joins the loop and clears the once-flag, so the next onSurfaceChanged repeats the setup.
 * onResume has to set isRepeat again before that happens. step, createResource and onDrawFrame are
 * empty here; subclasses can override them.
 */
package jp.dortarex.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer{
	private static final String TAG = "OpenGLRenderer";
	
    /**
     * Each vertex is transformed by uMVPMatrix and passes its texture coordinate on; the fragment
     * shader only samples the bound texture.
     */
    private static final String VERTEX_SHADER = 
            "uniform mat4 uMVPMatrix;" +
            "attribute vec4 position;" + 
            "attribute vec2 texcoord;" +
            "varying vec2 texcoordVarying;" +
            "void main()" +
            "{" +
            "gl_Position = uMVPMatrix * position;" +
            "texcoordVarying = texcoord;" +
            "}";
    
    private static final String FRAGMENT_SHADER = 
            "precision mediump float;" +
            "varying vec2 texcoordVarying;" +
            "uniform sampler2D texture;" +
            "void main()" +
            "{" +
            "gl_FragColor = texture2D(texture, texcoordVarying);" +
            "}";
	
   protected final Context _context;
	
   protected int _program;
   protected int _glposition;
   protected int _gltexcoord;
   protected int _gltexture;
   protected int _glMVPMatrix;
   protected volatile Thread thread;
   protected volatile boolean isRepeat = true;
   
   // iOSと座標揃える用
   protected boolean _surfaceChanged = false;
   protected float _screenAppendY = 0f;
   // タッチポイント(4.0インチ以上のモデルではiOSのユニットと違うのでこの値で実機と座標を合わせる)
   protected float _touchX;
   protected float _touchY;
   // タッチフラグ
   protected boolean _touchDisplayFlg = false;
   // タッチディスプレイ座標と、iOS上の座標との比率
   protected float _touchDisplayRate;
   	
	public OpenGLRenderer(Context context){
		_context = context;
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig conf) {
    	Log.i(TAG, TAG + " onSurfaceCreated");
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        
        // シェーダー読み込み
        _program = GLES20Utils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);

        // A program id of 0 is treated as a failed build and aborts setup.
        if (_program == 0) {
            throw new IllegalStateException();
        }

        GLES20.glUseProgram(_program);
        GLES20Utils.checkGLError("glUseProgram");
        
        _glposition = GLES20.glGetAttribLocation(_program, "position");
        GLES20Utils.checkGLError("glGetAttribLocation position");
        // A location of -1 means the name is absent or unused in the linked program, and each
        // lookup here treats that as fatal.
        if (_glposition == -1) {
            throw new IllegalStateException("Could not get attrib location for position");
        }
        GLES20.glEnableVertexAttribArray(_glposition);
        
        _gltexcoord = GLES20.glGetAttribLocation(_program, "texcoord");
        GLES20Utils.checkGLError("glGetAttribLocation texcoord");
        if (_gltexcoord == -1) {
            throw new IllegalStateException("Could not get attrib location for texcoord");
        }
        GLES20.glEnableVertexAttribArray(_gltexcoord);
        
        _gltexture = GLES20.glGetUniformLocation(_program, "texture");
        GLES20Utils.checkGLError("glGetUniformLocation texture");
        if (_gltexture == -1) {
            throw new IllegalStateException("Could not get uniform location for texture");
        }
        
        _glMVPMatrix = GLES20.glGetUniformLocation(_program, "uMVPMatrix");
        GLES20Utils.checkGLError("glGetUniformLocation uMVPMatrix");
        if (_glMVPMatrix == -1) {
            throw new IllegalStateException("Could not get uniform location for model viewport matrix");
        }
        
        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard alpha blending, so textures with transparency draw over what is behind them.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	protected void step(){
		
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The flag keeps resources and the loop thread from being created twice for one surface,
		// until onPause clears it.
		if(!_surfaceChanged) {
			_surfaceChanged = true;
			Log.i(TAG, TAG + " onSurfaceChanged");
        	GLES20.glViewport(0, 0, width, height);
            GLES20Utils.checkGLError("glViewport");
        	
            TextureDrawer.setDisplaySize(width, height);
            // Offset of the display height from TextureDrawer over 480; a height of 568 gives 88.
            // The touch rate below maps to a 320-unit width: a 720-pixel-wide surface gives 0.444,
            // so a touch at x 360 becomes 160.
            _screenAppendY = TextureDrawer.getiOSDisplayHeight() - 480f;
            /*画面の比率*/
            _touchDisplayRate = 320f / width;
            _touchDisplayFlg = false;
        	
            createResource(gl);
            
            Runnable looper = new Runnable(){
	    		public void run(){
	    			// isRepeat is volatile, so this thread sees the write made in onPause. If
	    			// isRepeat is already false when the thread starts, the loop exits at once.
	    			// step runs on this thread, not on the GL thread.
	    			while(isRepeat){
	    				try {
							// Gives about 60 steps per second, plus the time step itself takes; an
							// interrupt is logged and the loop carries on.
							Thread.sleep(16);
						} catch (InterruptedException e) {
							Log.e("looper", "InterruptedException");
						}
	    				step();
	    			}
	    			Log.i("looper", "game thread stop");
	    		}
	    	};
	    	thread = new Thread(looper);
	        thread.start();
		}
	}
	
	protected void createResource(GL10 gl){
		
	}

	public void onDrawFrame(GL10 gl) {
		
	}
	
	public void onResume(){
		Log.i(TAG, TAG + " onResume");
		isRepeat = true;
	}
	
	public void onPause(){
		Log.i(TAG, TAG + " onPause");
		isRepeat = false;
		if(thread != null){
			try {
				// Joining waits for the current step to finish, so no step runs after onPause
				// returns.
				thread.join();
			} catch (InterruptedException e) {
				Log.e(TAG, "InterruptedException");
			}
		}
		thread = null;
		_surfaceChanged = false;
		_touchDisplayFlg = true;
	}
	
	public void onTouchEvent(float touchX, float touchY) {
		// Both axes use the same width-based rate, so y ends up in the same units as x.
		_touchX = _touchDisplayRate * touchX;
		_touchY = _touchDisplayRate * touchY;
		_touchDisplayFlg = true;
		Log.i(TAG, "touch X:" + _touchX + "  Y:" + _touchY);
    }
}
