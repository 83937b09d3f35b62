/*
 * Draws textured sprites and digit strings with OpenGL ES 2.0 in a logical space 320 units wide,
 * whose height follows the screen's aspect ratio. setDisplaySize and setGL20RenderStatus fill
 * static fields that every draw reads, so both must run before any drawing. Every overload ends in
 * the seven-argument drawTexture, which builds a model matrix and draws one quad. drawNum and
 * drawFloatNum select a sprite frame for each character and draw the characters left to right.
 */
package jp.dortarex.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;
import java.text.DecimalFormat;

import javax.microedition.khronos.opengles.GL10;

public class TextureDrawer
{
	private static float		_iOSDisplayHeight;
	private static float		_iOSDisplayScale;
	private static int			_displayWidth;
	private static int			_displayHeight;
	private static int			_sglPosition;
	private static int			_sglTexcoord;
	private static int			_sglTexture;
	private static int			_sglMVPMatrix;
	/**
	 * Quad from -1 to 1 in triangle-strip order: top-left, bottom-left, top-right, bottom-right.
	 */
	private static final FloatBuffer	vertexBuffer = GLUtil.makeFloatBuffer(
									new float[]{ -1.0f, 1.0f, 0.0f, 
												 -1.0f, -1.0f, 0.0f, 
												  1.0f, 1.0f, 0.0f, 
												  1.0f, -1.0f, 0.0f});

	/**
	 * Scratch matrix that each drawTexture call rebuilds, shared by all calls.
	 */
	private static final float[] mMMatrix = new float[16];
	
	public static void setDisplaySize(int width, int height)
	{
		_displayWidth = width;
		_displayHeight = height;
		// For example, 720x1280 gives a scale of 2.25 and a logical height of 320/720*1280 ≈
		// 568.9.
		_iOSDisplayScale = _displayWidth / 320.0f;
		_iOSDisplayHeight = 320.0f / _displayWidth * _displayHeight;
		Log.i( "TextureDrawer", "width:" + width + " height:" + height + " iOSDisplayScale:" + _iOSDisplayScale );
	}

	public static void setGL20RenderStatus(int position, int texcoord, int texture, int MVPMatrix)
	{
		_sglPosition = position;
		_sglTexcoord = texcoord;
		_sglTexture = texture;
		_sglMVPMatrix = MVPMatrix;
	}

	public static float getiOSDisplayHeight() {
		return _iOSDisplayHeight;
	}

	public static float getiOSDisplayScale() {
		return _iOSDisplayScale;
	}

	public static void drawTextureExt( GL10 gl, GLSprite sprite, int x, int y, float scale_x, float scale_y )
	{
		drawTexture( gl, sprite, x, y, 0, scale_x, scale_y );
	}

	/**
	 * Position is in logical units with y growing downward. Angle is in degrees and is negated, so
	 * a positive value turns the sprite clockwise on screen.
	 */
	public static void drawTexture(GL10 gl, GLSprite sprite, float x, float y, float angle, float scale_x, float scale_y)
	{
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);	// GL_TEXTURE0 ~GL_TEXTURE31
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sprite.texture.textureID);
        GLES20.glUniform1i(_sglTexture, 0);

        // With vertexWidth and scale_x at 1, a 160-pixel texture gives 0.5, so the -1..1 quad
        // spans 1.0 in clip space, which is 160 of the 320 logical units.
        float twidth = sprite.vertexWidth * scale_x * sprite.texture.width / 320.0f;
		float theight = sprite.vertexHeight * scale_y * sprite.texture.height / 320.0f;

	    Matrix.setIdentityM(mMMatrix, 0);
	    // x runs 0..320 to -1..1, so x=160 gives 0. y is flipped: y plus screenAppendY equal to 0
	    // lands at the top (+1), and equal to the logical height lands at the bottom (-1).
	    Matrix.translateM(mMMatrix, 0, x / 320.0f * 2.0f - 1.0f, (_iOSDisplayHeight - ( sprite.screenAppendY + y )) / _iOSDisplayHeight * 2.0f - 1.0f, 0.0f);
	    // Vertices see these steps in reverse. The quad is sized, then rotated in uniform units,
	    // then stretched in y by width/height so a logical unit stays square on screen, then
	    // translated.
	    Matrix.scaleM(mMMatrix, 0, 1.0f, (float)_displayWidth / _displayHeight, 1.0f);
	    Matrix.rotateM(mMMatrix, 0, -angle, 0.0f, 0.0f, 1.0f);
	    Matrix.scaleM(mMMatrix, 0, twidth, theight, 1.0f);
	    GLES20.glUniformMatrix4fv(_sglMVPMatrix, 1, false, mMMatrix, 0);

		GLES20.glVertexAttribPointer(_sglTexcoord, 2, GLES20.GL_FLOAT, false, 0, sprite.texcoordBuffer);
		GLES20.glVertexAttribPointer(_sglPosition, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
	    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_TEXTURE_2D);
	}
	
	public static void drawTexture( GL10 gl, GLSprite sprite, GLProp prop ) {
		drawTexture( gl, sprite, prop.position.x, prop.position.y, prop.angle, prop.scale.x, prop.scale.y );
	}

	public static void drawTexture( GL10 gl, GLSprite sprite, float x, float y )
	{
		drawTexture( gl, sprite, x, y, 0, 1, 1 );
	}

	public static void drawTextureExt( GL10 gl, GLSprite sprite, GLProp prop )
	{
		drawTextureExt( gl, sprite, ( int )prop.position.x, ( int )prop.position.y, prop.scale.x, prop.scale.y );
	}

	public static void drawTextureExt( GL10 gl, GLSprite sprite, int x, int y )
	{
		drawTextureExt( gl, sprite, x, y, 1, 1 );
	}

	/**
	 * With centering, x first moves left by half the run. For example, 123 with between 40 starts
	 * 60 units left.
	 */
	public static void drawNum( GL10 gl, GLSprite sprite, int num, float x, float y, float scale, int between, boolean centering ) {
		String str = "" + num;
		int i, len = str.length();
		
		if ( centering ) {
			x -= len * between * 0.5f;
		}
		for( i = 0; i < len; i++ ) {
			// 数字コーナーの描画
			int nn = Integer.parseInt( str.substring( i, i + 1 ) );
			sprite.setFrame( nn );
			drawTexture( gl, sprite, x, y, 0, scale, scale );

			x += between;
		}

	}

	public static void drawFloatNum( GL10 gl, GLSprite sprite, float num, int digit,
									 float x, float y, float scale, 
									 boolean centering, 
									 int between, int dotBetween, boolean unit, int unitBetween ) {

		DecimalFormat num_fmt = new DecimalFormat("0.00");
		String str = num_fmt.format( num ),
			_char;
		int i, keta = str.length(),
			size,
			nn;

		
		if ( centering ) {
			// The width allows for exactly one point. "3.50" with between 40 and dotBetween 28
			// gives 3*40+28=148, so x moves left 74.
			size = ( keta - 1 ) * between + dotBetween;
			if ( unit ) {
				size += unitBetween;
			}
			x += -size / 2;
		}
		for( i = 0; i < keta; i++ ) {
			_char = str.substring( i, i + 1 );

			if ( _char.equals( "." ) ) {
				// 小数点の描画
				sprite.setFrame( 10 );
				drawTexture( gl, sprite, x, y, 0, scale, scale );
				x += dotBetween;
				continue;
			}

			// 数字コーナーの描画
			try {
				nn = Integer.parseInt( _char );
			}catch( NumberFormatException nfe ) {
				nn = 10;
				sprite.setFrame( nn );
				drawTexture( gl, sprite, x, y, 0, scale, scale );
				x += dotBetween;
				continue;
			}
			sprite.setFrame( nn );
			drawTexture( gl, sprite, x, y, 0, scale, scale );
	        x += between;
		}
		// 単位の描画
		if ( unit ) {
			// The loop already stepped by between after the last digit, so this swaps that step
			// for unitBetween.
			x += unitBetween - between;
			sprite.setFrame( 11 );
			drawTexture( gl, sprite, x, y, 0, scale, scale );
		}
	}

	public static void drawFloatNum( GL10 gl, GLSprite sprite, float num, int digit,
									 float x, float y, float scale, 
									 boolean centering )
	{
		// At scale 1.0, digits are 40 apart, the point step is 28, and no unit is drawn.
		int between = ( int )( 40.0f * scale );
		drawFloatNum( gl, sprite, num, digit,
					  x, y, scale, 
					  centering, 
					  between, ( int )( between * 0.7 ), false, 0 );
	}

}
