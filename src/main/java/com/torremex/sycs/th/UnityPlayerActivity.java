/*
 * Activity that shows a Unity player view full screen and forwards lifecycle, configuration,
 * memory, focus and input events to it. onCreate and onStart wrap the usual setup in onCreateTH
 * and onStartTH. They add a Banner call before creation, ad-manager setup after it, and a "reward"
 * ad request on each start. Activity results go first to the game SDK manager, and a successful
 * top-up result is shown as a toast. Most callbacks use mUnityPlayer, so they need onCreateTH to
 * have created it.
 */
package com.torremex.sycs.th;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.yr.gamesdk.bean.PayResult;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.imp.GameSDKPayListener;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.JSONUtil;
import com.yr.gamesdk.utils.Utility;

import net.thdl.THAdsManager;

import ru.lenovo.Banner;

public class UnityPlayerActivity extends Activity
{
  private static final String TAG = "UnityPlayerActivity";
  /**
   * Null until onCreateTH runs.
   */
  protected UnityPlayer mUnityPlayer;
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // Other actions take the normal path, which reaches onKeyDown and onKeyUp.
    if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
      return this.mUnityPlayer.injectEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {	
      // The SDK manager sees each result before the superclass and before the top-up check below.
      YRGameSDKManager.getInstance().onActivityResult(requestCode, resultCode,  data);
      super.onActivityResult(requestCode, resultCode, data);
	  // Only the top-up help request with its matching result code is read, and a null intent or
	  // an empty payload is ignored.
	  if((requestCode == GameSDKConfig.TOP_UP_HELP_REQUEST_CODE) && (resultCode == GameSDKConfig.TOP_UP_HELP_RESULT_CODE))
      {
          if(data != null)
          {
              String payResultJson = data.getStringExtra(GameSDKConfig.TOP_UP_HELP_RESULT_DATA_KEY);
              if(!Utility.isNullOrEmpty(payResultJson))
              {
                  PayResult payResult = JSONUtil.jsonToObject(payResultJson, PayResult.class);
                  // Only a SUCCEED status shows a toast, with the text from PayResult's toString.
                  if(payResult.getPayStatus() == GameSDKPayListener.PayStatus.SUCCEED)
                  {              	  
                	  Toast.makeText(this, payResult.toString(), Toast.LENGTH_LONG).show();  
                  }
              }
          }
      }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    this.mUnityPlayer.configurationChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
      // Runs before onCreateTH, so before the superclass onCreate and before the player exists.
      Banner.lenovo(this);
      onCreateTH(savedInstanceState);

      // The ad manager is set up only after the player view is in place.
      THAdsManager.init(this);
  }
  
  /**
   * The superclass onCreate is reached only from here, so onCreate must call this method before
   * anything that uses mUnityPlayer.
   */
  public void onCreateTH(Bundle savedInstanceState) {
      // The title feature must be requested before setContentView.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      super.onCreate(savedInstanceState);
      this.mUnityPlayer = new UnityPlayer(this);
      setContentView(this.mUnityPlayer);
      this.mUnityPlayer.requestFocus();
  }
  
  @Override
  protected void onDestroy()
  {
    // The player quits before the superclass tears the activity down.
    this.mUnityPlayer.quit();
    super.onDestroy();
  }

  @Override
  public boolean onGenericMotionEvent(MotionEvent event)
  {
      return this.mUnityPlayer.injectEvent(event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) { return this.mUnityPlayer.injectEvent(event); }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
      return this.mUnityPlayer.injectEvent(event);
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    this.mUnityPlayer.lowMemory();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // This only replaces the intent that getIntent returns, and the player is not told.
    setIntent(intent);
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.mUnityPlayer.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.mUnityPlayer.resume();
  }
  
  @Override
  public void onStart() {
      onStartTH();
      // Requested after the player starts, each time the activity becomes visible again.
      THAdsManager.showAd("reward");
  }
  
  /**
   * The superclass onStart is reached only from here, so onStart must keep calling this method.
   */
  public void onStartTH()
  {
    super.onStart();
    this.mUnityPlayer.start();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    this.mUnityPlayer.stop();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
      return this.mUnityPlayer.injectEvent(event); }

  @Override
  public void onTrimMemory(int level)
  {
    super.onTrimMemory(level);
    // Other levels only reach the superclass.
    if (level == TRIM_MEMORY_RUNNING_CRITICAL)
      this.mUnityPlayer.lowMemory();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    this.mUnityPlayer.windowFocusChanged(hasFocus);
  }
}
