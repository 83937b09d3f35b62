/*
 * Binds a texture to one rectangle of texture coordinates and to the vertex size derived from it.
 */
package jp.dortarex.gl;

import java.nio.FloatBuffer;

public final class GLSprite {
	public GLTexture texture;
	public boolean fullUV;
	public FloatBuffer texcoordBuffer;
	public float vertexWidth;
	public float vertexHeight;
	public float screenAppendY = 0f;
	private float defaultScale;
	
	/**
	 * Shared by every sprite whose UV rectangle covers the whole texture, so no buffer is
	 * allocated for each of those sprites.
	 */
	private static final FloatBuffer fullUVBuffer = 
			GLUtil.makeFloatBuffer(new float[]{ 
				0, 0,
				0, 1,
				1, 0,
				1, 1
			});
	
	public GLSprite(GLTexture _texture, float deScale){
		texture = _texture;
		defaultScale = deScale;
		setUV(0f, 0f, 1f, 1f);
	}
	
	public GLSprite(GLTexture _texture, float deScale, float _x, float _y, float _w, float _h){
		texture = _texture;
		defaultScale = deScale;
		setUV(_x, _y, _w, _h);
	}
	
	/**
	 * Requires setGridBuffer or setBufferList to have run on the texture, with index inside those
	 * arrays.
	 */
	public void setFrame(int index){
		texcoordBuffer = texture.buffers[index];
		fullUV = false;
		vertexWidth = texture.uvSizes[index].x * defaultScale;
		vertexHeight = texture.uvSizes[index].y * defaultScale;
	}
	
	public void setUV(float _x, float _y, float _w, float _h){
		// Vertex size is defaultScale times the UV span. With defaultScale 256, setUV(0.5, 0, 0.5,
		// 0.25) gives 128 by 64, with corners (0.5,0), (0.5,0.25), (1,0) and (1,0.25).
		fullUV = _x == 0f && _y == 0f && _w == 1f && _h == 1f;
		vertexWidth = defaultScale * _w;
		vertexHeight = defaultScale * _h;
		if(fullUV){
			texcoordBuffer = fullUVBuffer;
		}else{
			texcoordBuffer = GLUtil.makeFloatBuffer(new float[]{
					_x, _y, 
					_x, _y + _h, 
					_x + _w, _y, 
					_x + _w, _y + _h
				});
		}
	}
}
