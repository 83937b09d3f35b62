/*
 * Holds a drawable's position, scale, rotation angle, alpha, visibility and sprite.
 */
package jp.dortarex.gl;

import android.graphics.PointF;

public class GLProp {
	public float alpha;
	public PointF position;
	public PointF scale;
	public float angle;
	public boolean visible;
	
	// sprite
	public GLSprite sprite;
	
	public GLProp(){
		identity();
	}
	
	/**
	 * Starts at the given point with angle 0, alpha 1, scale 1 and visible.
	 */
	public GLProp(GLSprite _sprite, float x, float y){
		property(x, y, 0f, 1f, 1f, 1f, true);
		sprite = _sprite;
	}

	public void identity(){
		property(0f, 0f, 0f, 1f, 1f, 1f, true);
	}
	
	/**
	 * Existing PointF objects are updated in place rather than replaced, so code holding a
	 * reference to position or scale sees the new values.
	 */
	public void property(float x, float y, float _angle, float _alpha, float scaleX, float scaleY, boolean _visible){
		if(position == null){
			position = new PointF(x, y);
		}else{
			position.x = x;
			position.y = y;
		}
		if(scale == null){
			scale = new PointF(scaleX, scaleY);
		}else{
			scale.x = scaleX;
			scale.y = scaleY;
		}
		angle = _angle;
		alpha = _alpha;
		visible = _visible;
	}
	
	/* 中心点基準オーバーライド */
	public void setCenterX(float addX){
		
	}
	
	public void setCenterY(float addY){
		
	}
	
	public void fitCenter(float addX, float addY){
		
	}
	
}
