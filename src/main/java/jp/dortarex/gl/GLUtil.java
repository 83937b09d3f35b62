/*
 * Helpers that build native-order buffers for GL and rectangles from an origin and a size.
 */
package jp.dortarex.gl;

import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class GLUtil {

	public static IntBuffer makeIntBuffer(int[] value) {
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(value.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		IntBuffer ib = byteBuffer.asIntBuffer();

	    ib.put(value); 
	    ib.position(0);
	    
	    return ib;
	}
	
	public static FloatBuffer makeFloatBuffer(float[] value) {
		// GL reads client arrays as direct, native-order data at 4 bytes per value; position is
		// reset to 0 so reads start at the first value.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(value.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer fb = byteBuffer.asFloatBuffer();
		
		fb.put(value);
		fb.position(0);
	    
	    return fb;
	}
	
	public static RectF Rectangle(float x, float y, float _width, float _height){
		RectF rect = new RectF();
		rect.left = x;
		rect.top = y;
		rect.right = x + _width;
		rect.bottom = y + _height;
		return rect;
	}
	
	// 点が矩形内(境界含む)にあるか
	public static boolean RectContainsPoint(float x, float y, float left, float top, float width, float height){
		// Edges count as inside: with left 10 and width 5, any x from 10 through 15 is accepted.
		return !(x < left) && !(x > left + width) && !(y < top) && !(y > top + height);
	}
	
}
