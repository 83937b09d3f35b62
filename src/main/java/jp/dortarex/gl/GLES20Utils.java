package jp.dortarex.gl;

import android.opengl.GLES20;
import android.util.Log;

public final class GLES20Utils {
	private static final String TAG = "GLES20Utils";

	/**
	 * Compiles both shaders and links them. Returns the program, or 0 when a shader does not
	 * compile or the program does not link; the GL's log says why.
	 */
	public static int createProgram(String vertexSource, String fragmentSource) {
		int program = GLES20.glCreateProgram();
		int[] types = { GLES20.GL_VERTEX_SHADER, GLES20.GL_FRAGMENT_SHADER };
		String[] sources = { vertexSource, fragmentSource };
		int[] status = new int[1];
		for (int i = 0; i < types.length; i++) {
			int shader = GLES20.glCreateShader(types[i]);
			GLES20.glShaderSource(shader, sources[i]);
			GLES20.glCompileShader(shader);
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
			if (status[0] == 0) {
				Log.e(TAG, "Could not compile shader " + types[i] + ": " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				GLES20.glDeleteProgram(program);
				return 0;
			}
			GLES20.glAttachShader(program, shader);
			checkGLError("glAttachShader");
		}
		GLES20.glLinkProgram(program);
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	// Logs each error the GL holds after op.
	public static void checkGLError(String op) {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e(TAG, op + ": glError " + error);
		}
	}
}
