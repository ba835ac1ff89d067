/*
 * Tracks lock state for the activity. Screen-off sets YayoGameMidlet.isscreenoff. Unlock (user
 * present) clears it and resumes engine sound only if the activity is in front. Screen-on changes
 * nothing, so sound waits for the unlock rather than resuming behind the lock screen.
 */
package com.dortanor.yanyuxy.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tangram.engine.tools.systools;

/**
 * 广播判断手机屏幕
 */
final class ScreenReceiver extends BroadcastReceiver
{  
  private String action = null;
  final YayoGameMidlet midlet;
  
  ScreenReceiver(final YayoGameMidlet midlet)
  {
      super();
      this.midlet = midlet;
   }

  public final void onReceive(Context context, Intent intent)
  {  
      action = intent.getAction();  
      if (Intent.ACTION_SCREEN_ON.equals(action))  
      {             //开屏  
    	  
    	  
      } 
      else if(Intent.ACTION_SCREEN_OFF.equals(action))
      {               //锁屏                
    	  YayoGameMidlet.isscreenoff = true;
      } 
      else if(Intent.ACTION_USER_PRESENT.equals(action))
      {         //解锁              
    	  YayoGameMidlet.isscreenoff = false;
    	  if(YayoGameMidlet.inFront)
    	  {
    		  systools.tt_sound.resume();
    	  }
    	  
      }  
  }
}
