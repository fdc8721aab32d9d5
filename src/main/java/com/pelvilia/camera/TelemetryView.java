/*
 * Draws an overlay with the zoom factor, optional timer and burst mode labels, a burst shots-left
 * count and a self-timer countdown. Setters store values that onDraw reads. A background thread
 * started on attach calls postInvalidate every 250 ms so the countdown keeps redrawing, and it is
 * stopped and joined on detach. setState must be called before the first draw, since onDraw reads
 * the burst preferences through it.
 */
package com.pelvilia.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvilia.camera.pref.PreferenceUtil;

public class TelemetryView extends View{

	int mFactor = 1;
	int mShotsLeft = 0;
	
	/**
	 * Absolute wall-clock end time in ms. A value of 0 means no timer, since any current time
	 * exceeds it.
	 */
	long mTimerEnd = 0;
	
	PreferenceUtil mStateUtil = null;
	
	
	public TelemetryView(Context context) {
		super(context);
	}

	public TelemetryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TelemetryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(mDrawThread == null){
			mDrawThread = new DrawThread();
			mDrawThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(mDrawThread != null){
			try {
				mDrawThread.shutDown();
				// join waits until the loop notices the cleared flag, which takes at most about
				// one 250 ms sleep.
				mDrawThread.join();
			} catch (InterruptedException e) {
				
			}
			mDrawThread = null;
		}
		
	}


	public void setFactor(int factor) {
		this.mFactor = factor;
	}


	public void setShotsLeft(int shotsLeft) {
		this.mShotsLeft = shotsLeft;
	}


	/**
	 * Takes a duration in ms from now, not an absolute time; e.g. 5000 ends the timer five seconds
	 * later.
	 */
	public void setTimerEnd(long timerend) {
		this.mTimerEnd = System.currentTimeMillis() + timerend;
	}
	
	public void setState(PreferenceUtil util){
		this.mStateUtil = util;
	}

	/**
	 * onDraw also calls this once the end time passes, so expiry resets the shots-left count too.
	 */
	public void cancelTimer(){
		this.mShotsLeft = 0;
		this.mTimerEnd = 0;
	}

	// Periodically forces a redraw so the countdown stays current
	class DrawThread extends Thread{

		/**
		 * volatile so that the stop request made on the UI thread is seen by this loop.
		 */
		volatile boolean mShouldRun = true;
		
		public void shutDown(){
			mShouldRun = false;
		}
		
		@Override
		public void run() {
			super.run();
			while(mShouldRun){
				// postInvalidate may be called off the UI thread; it schedules onDraw there.
				TelemetryView.this.postInvalidate();
				
				try{
					Thread.sleep(250);
				}catch (InterruptedException e) {
				}

			}
		}
		
	}

	DrawThread mDrawThread = null;
	Paint paintInfo = null;
	Paint paintTimer = null;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int timer = -1;
		long currentTime = System.currentTimeMillis();
		
		// Integer division truncates: 2700 ms left shows 2, and the final stretch under 1000 ms
		// gives 0, which is drawn as snapping.
		if(currentTime > mTimerEnd){
			timer = -1;
			cancelTimer();
		}else{
			timer = (int) ((mTimerEnd - currentTime) / 1000);
		}
		
		if(paintInfo == null){
			paintInfo = new Paint();
			paintInfo.setColor(Color.LTGRAY);
		}
		
		canvas.drawText(mFactor + "x", 10, 10, paintInfo);

		if(mStateUtil.getBurstPreference().isOnScreenInfoEnabled()){
			if(mStateUtil.getBurstPreference().isTimerEnabled()){
				canvas.drawText("Timer Mode: On", 10, 20, paintInfo);
			}else{
				canvas.drawText("Timer Mode: Off", 10, 20, paintInfo);
			}

			if(mStateUtil.getBurstPreference().isBurstEnabled()){
				canvas.drawText("Burst Mode: On", 10, 32, paintInfo);
			}else{
				canvas.drawText("Burst Mode: Off", 10, 32, paintInfo);
			}
		}
		
		if(paintTimer == null){
			paintTimer = new Paint();
			paintTimer.setColor(Color.GRAY);
			paintTimer.setAlpha(200);
			paintTimer.setTextSize(35f);
		}
		
		
		// Drawn only while the count is positive and the burst countdown preference is on. The x
		// position, width/2 minus width/4, is a quarter of the width from the left.
		if(mShotsLeft > 0 && mStateUtil.getBurstPreference().isBurstCountdownEnabled()){
			canvas.drawText("Shots left: " + mShotsLeft, (canvas.getWidth() / 2) - canvas.getWidth() /4, canvas.getHeight() / 2 - 30, paintTimer);
		}
		
		
		if(mStateUtil.getBurstPreference().isTimerCountdownEnabled()){
			if(timer > 0){
				canvas.drawText("Timer: " + timer, (canvas.getWidth() / 2) - canvas.getWidth() /4, canvas.getHeight() / 2, paintTimer);
			}else if(timer == 0){
				canvas.drawText("Timer: snapping", (canvas.getWidth() / 2) - canvas.getWidth() /4, canvas.getHeight() / 2, paintTimer);
			}
		}
		
		
		
	}


}
