/*
 * Wraps a GL texture id and a set of prebuilt texture-coordinate buffers, one per frame, which
 * GLSprite.setFrame picks by index.
 */
package jp.dortarex.gl;

import android.content.Context;
import android.graphics.PointF;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GLTexture {
	public final int textureID;
	public final int width;
	public final int height;
	public FloatBuffer[] buffers;
	public PointF[] uvSizes;
		
	public GLTexture(int _textureID, int _width, int _height){
		textureID = _textureID;
		width = _width;
		height = _height;
	}
	
	public static GLTexture create(GL10 gl, Context context, int resource_id, int width, int height){
		return new GLTexture(TextureLoader.loadTexture(gl, context, resource_id), width, height);
	}
	
	public void setGridBuffer(int locH, int locV, float uvWidth, float uvHeight){
	    // Frames are numbered row by row. With locH 4, locV 2, uvWidth 0.25 and uvHeight 0.5,
	    // index 5 is column 1, row 1, at UV (0.25, 0.5).
	    buffers = new FloatBuffer[locH * locV];
	    uvSizes = new PointF[locH * locV];
		
		for(int i = 0; i < locV; i++){
			for(int k = 0; k < locH; k++){
				float x = uvWidth * k;
				float y = uvHeight * i;
				int index = k + i * locH;
				buffers[index] = floatBuffer(x, y, uvWidth, uvHeight);
				uvSizes[index] = new PointF(uvWidth, uvHeight);
			}
		}
	}
	
	public void setBufferList(float[] list){
		// Each frame takes four values: x, y, width and height. Values left over past a multiple
		// of four are dropped by the integer division.
		int len = list.length / 4;
	    buffers = new FloatBuffer[len];
	    uvSizes = new PointF[len];
		for(int i = 0; i < len; i++){
			buffers[i] = floatBuffer(list[i * 4], list[i * 4 + 1], list[i * 4 + 2], list[i * 4 + 3]);
			uvSizes[i] = new PointF(list[i * 4 + 2], list[i * 4 + 3]);
		}
	}
	
	public void delete(GL10 gl) {
		// Issues a GL call, so it needs the GL context current on the calling thread.
		int[] texId = { textureID };
		gl.glDeleteTextures(1, texId, 0); 
	}
	
	/**
	 * Corners go in the order (x,y), (x,y+h), (x+w,y), (x+w,y+h), the same order as GLSprite's
	 * full-texture buffer.
	 */
	public static FloatBuffer floatBuffer(float x, float y, float width, float height){
		return GLUtil.makeFloatBuffer(new float[]{
				x, y, 
				x, y + height, 
				x + width, y, 
				x + width, y + height
			});
	}
}
