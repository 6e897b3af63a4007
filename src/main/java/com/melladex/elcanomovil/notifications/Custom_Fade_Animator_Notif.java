/*
 * Shows the messages queued in QueueNotification one after another in a FontFitTextView, as a
 * chain of alpha animations: fade in, hold, fade out, pause, then fade in again. Each animation's
 * end listener starts the next, so callers only call startAnimation once. The queue is shared
 * state. The fade-in shows its head, the pause removes it, and the fade-out's start checks whether
 * a single message is left. In that case it removes the message and finishes the hosting activity,
 * so the context passed in must be an Activity.
 */
package com.melladex.elcanomovil.notifications;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.utils.Debugger;
import com.melladex.elcanomovil.utils.FontFitTextView;

public class Custom_Fade_Animator_Notif {

	public Animation fadeInAnimationObject;
	public Animation textDisplayAnimationObject;
	public Animation fadeOutAnimationObject;
	public Animation delayBetweenAnimations;
	public FontFitTextView blobText;
	
	public int fadeEffectDuration;
	public int delayDuration;
	public int displayFor;
	public int position = 0;
	public boolean end = false;
	
	public Context myContext;
	
	public Custom_Fade_Animator_Notif(FontFitTextView blobText, Context applicationContext){
		// Defaults are a 1500 ms fade, a 700 ms pause and a 4000 ms hold.
		this (blobText, 1500, 700, 4000, applicationContext);
	}
	
	public Custom_Fade_Animator_Notif(FontFitTextView blobText, 
			int fadeEffectDurationMilliSeconds, int delayDurationMilliSeconds, int displayForMilliSeconds, Context applicationContext){
		
		this.blobText = blobText;
		fadeEffectDuration = fadeEffectDurationMilliSeconds;
		delayDuration = delayDurationMilliSeconds;
		displayFor = displayForMilliSeconds;
		myContext = applicationContext;
		initializeAnimation();
		
	}
	
	private void initializeAnimation(){
		
		fadeInAnimationObject = new AlphaAnimation (0.0f, 1.0f);
		fadeInAnimationObject.setDuration (fadeEffectDuration);
		
		// Running alpha from 1.0 to 1.0 keeps the text fully visible, so this animation acts
		// purely as a displayFor timer between fade-in and fade-out.
		textDisplayAnimationObject = new AlphaAnimation (1.0f, 1.0f);
		textDisplayAnimationObject.setDuration (displayFor);
		
		// This pause is itself an alpha animation, running from 1 to 0 over delayDuration.
		delayBetweenAnimations = new AlphaAnimation (1.0f, 0.0f);
		delayBetweenAnimations.setDuration (delayDuration);
		
		fadeOutAnimationObject = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimationObject.setDuration (fadeEffectDuration);
		
		fadeInAnimationObject.setAnimationListener (new Animation.AnimationListener() 
		{
				@Override
				public void onAnimationEnd(Animation arg0) 
				{
					blobText.startAnimation(textDisplayAnimationObject);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationStart(Animation animation) {
					
					// getFirst throws if the list is empty, so a message must be queued before
					// each fade-in starts. The text shown is the head of the queue, not anything
					// passed to this class.
					blobText.setText(QueueNotification.getInstance().getListaNotif().getFirst());
				}
		});
				
		textDisplayAnimationObject.setAnimationListener (new Animation.AnimationListener() 
		{
				@Override
					public void onAnimationEnd(Animation arg0) 
					{
						blobText.startAnimation(fadeOutAnimationObject);
					}
			
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
	
		
		
		fadeOutAnimationObject.setAnimationListener(new Animation.AnimationListener() {
	
			@Override
			public void onAnimationEnd(Animation arg0) 
			{
				blobText.startAnimation(delayBetweenAnimations);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
					
			}
			@Override
			public void onAnimationStart(Animation animation) {
				// last queued message: close the notification activity
				if(QueueNotification.getInstance().getListaNotif().size() == 1){
					// Emptying the queue here leaves nothing for a later fade-in to read. The exit
					// transition passes 0 for the enter animation and slides the closing activity
					// down.
					QueueNotification.getInstance().getListaNotif().removeFirst();
					((Activity)myContext).finish();
					((Activity)myContext).overridePendingTransition(0, R.anim.anim_slide_down_to_bottom);
				}else{
					onAnimationEnd(fadeOutAnimationObject);
				}
			}
		});
		
		
		delayBetweenAnimations.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {

				try{
					// Drops the message just shown, so the next fade-in displays the following
					// one. If this throws, for example on an empty list, the error is logged and
					// the chain stops, because the fade-in is never restarted.
					QueueNotification.getInstance().getListaNotif().removeFirst();
					blobText.startAnimation(fadeInAnimationObject);
				}catch(Exception e){
					Debugger.logError("exception in Custom_Fade_Animator_Notif.onAnimationEnd: " + e.getMessage());
				}
								
			}
		});
		
		

	}
	
	/**
	 * Only the fade-in is started here; every later step is driven by the listeners set up in
	 * initializeAnimation.
	 */
	public void startAnimation(){
		blobText.startAnimation(fadeInAnimationObject);
	}	
}
