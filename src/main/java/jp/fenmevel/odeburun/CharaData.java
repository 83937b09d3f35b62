/*
 * Game-entity record built on GLProp, holding a sprite prop plus public fields for motion, hit
 * box, landing height, animation frame, step count and a linked target entity. Its integer status
 * codes come in a player group and a hurdle group.
 */
package jp.fenmevel.odeburun;

import android.graphics.PointF;
import android.graphics.Rect;

import jp.dortarex.gl.GLProp;
import jp.dortarex.gl.GLSprite;

public final class CharaData extends GLProp {

	public static final int PLAYER_STATUS_RUN			=0;
	public static final int PLAYER_STATUS_JUMP			=1;
	public static final int PLAYER_STATUS_OVER_GOAL	=2;
	
	public static final int HURDLE_STATUS_NORMAL		=0;
	public static final int HURDLE_STATUS_HIT			=1;
	public static final int HURDLE_STATUS_JUMP			=2;
	public static final int HURDLE_STATUS_HELP			=3;
	public static final int HURDLE_STATUS_HELP_COMP	=4;

	int 		stepCount;
	public CharaData	hitTargetCharaData;
	public PointF		moving;
	public PointF		addSpeed;
	public Rect		atlas;
	public float		hitRect;
	public float		hitCenterAddY;
	public float		jumpingLandY;
	public int			frame;
	public int 		status;
	
	/**
	 * Leaves every added field at its Java default: null references and numeric zeros, so status
	 * starts at 0, which is both PLAYER_STATUS_RUN and HURDLE_STATUS_NORMAL.
	 */
	public CharaData(){}
	public CharaData(GLSprite sprite, float x, float y){
		super(sprite, x, y);
	}

}
