/*
 * Turns touch events into a pan or a pinch zoom by changing the view's translation and scale, not
 * its image matrix. One finger drags once it moves past the touch slop. Two fingers scale between
 * 1 and MAX_SCALE, based on the distance measured when the second finger went down. limit keeps
 * the scaled view within the sizes given to setScreen_W and setScreen_H, and a touch that never
 * moves ends in performClick.
 */
package com.ralranor.autoparts.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动、可两指缩放的ImageView；放大后拖动范围以屏幕大小为界，轻点一下按普通点击处理
 */
public class DragImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private Activity mActivity;
	private int screen_W;
	private int screen_H;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;
	private boolean moved;
	private float lastX, lastY;
	private float startDistance;
	private float startScale;
	private final int touchSlop;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 所在的Activity */
	public void setmActivity(Activity activity) {
		this.mActivity = activity;
	}

	/** 可见区域宽度(像素) */
	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	/** 可见区域高度(像素，已除去状态栏) */
	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			moved = false;
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// A zero distance would divide by zero in the zoom step, so zoom only starts with two
			// separate finger positions.
			if (startDistance > 0) {
				mode = ZOOM;
				moved = true;
				startScale = getScaleX();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM && event.getPointerCount() >= 2) {
				// Example: startScale 1, startDistance 200 and a current distance of 300 give 1.5;
				// the result is clamped to the range 1 to 4.
				float scale = startScale * distance(event) / startDistance;
				scale = Math.max(1f, Math.min(MAX_SCALE, scale));
				setScaleX(scale);
				setScaleY(scale);
				// Translations are limited again because a smaller scale shrinks the allowed
				// range.
				setTranslationX(limit(getTranslationX(), getWidth(), screen_W));
				setTranslationY(limit(getTranslationY(), getHeight(), screen_H));
			} else if (mode == DRAG) {
				float dx = event.getRawX() - lastX;
				float dy = event.getRawY() - lastY;
				// Until the summed horizontal and vertical travel reaches touchSlop the touch
				// still counts as a tap; lastX and lastY are not updated, so small moves add up.
				if (!moved && Math.abs(dx) + Math.abs(dy) < touchSlop) {
					break;
				}
				moved = true;
				lastX = event.getRawX();
				lastY = event.getRawY();
				setTranslationX(limit(getTranslationX() + dx, getWidth(), screen_W));
				setTranslationY(limit(getTranslationY() + dy, getHeight(), screen_H));
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 松开一指后不再拖动，防止图片跳动
			mode = NONE;
			break;
		case MotionEvent.ACTION_UP:
			if (mode == DRAG && !moved) {
				performClick();
			}
			mode = NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		// Every event is consumed, so parents never receive these touches.
		return true;
	}

	/**
	 * 平移量限制在放大后超出屏幕的那一半之内，不放大时不能移动
	 */
	private float limit(float translation, int size, int screen) {
		// Example: width 500, scale 2 and screen 720 give (1000 - 720) / 2 = 140, so translation
		// stays within -140 to 140. Before the screen sizes are set they are 0, and the range is
		// then half the scaled size.
		float max = Math.max(0, (size * getScaleX() - screen) / 2);
		return Math.max(-max, Math.min(max, translation));
	}

	/**
	 * 两指在屏幕上的距离(事件坐标是缩放后控件内的坐标，乘回缩放倍数)
	 */
	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y) * getScaleX();
	}
}
