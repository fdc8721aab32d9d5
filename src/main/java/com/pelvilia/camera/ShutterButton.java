/*
 * An ImageView that reports two kinds of event to one optional listener: each change of its
 * pressed state, found in drawableStateChanged by comparing with the last state seen, and each
 * click, after the framework's own click handling. With no listener set, both events are dropped.
 */
package com.pelvilia.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The shutter. A click, by touch or by the D-pad centre on the focused button, reaches
 * onShutterButtonClick; each change of the pressed state reaches onShutterButtonFocus.
 */
public class ShutterButton extends ImageView {

	public interface OnShutterButtonListener {
		void onShutterButtonFocus(ShutterButton button, boolean pressed);
		void onShutterButtonClick(ShutterButton button);
	}

	/**
	 * Holds one listener; a later call to the setter replaces it, and null turns reporting off.
	 */
	OnShutterButtonListener mListener = null;
	/**
	 * The last pressed state reported, so that drawable refreshes which leave the pressed state
	 * unchanged send no focus event.
	 */
	boolean mOldPressed = false;

	public ShutterButton(Context context) {
		super(context);
	}

	public ShutterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShutterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnShutterButtonListener(OnShutterButtonListener listener) {
		mListener = listener;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		boolean pressed = isPressed();
		if (pressed != mOldPressed) {
			mOldPressed = pressed;
			if (mListener != null) {
				mListener.onShutterButtonFocus(this, pressed);
			}
		}
	}

	@Override
	public boolean performClick() {
		// The superclass click runs first, so any OnClickListener fires before the shutter
		// listener, and its result is returned unchanged.
		boolean result = super.performClick();
		if (mListener != null) {
			mListener.onShutterButtonClick(this);
		}
		return result;
	}
}
