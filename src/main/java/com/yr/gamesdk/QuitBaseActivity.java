/*
 * Quit confirmation: any activity extending this one turns the Back key into a dialog, and
 * createQuitDialog can also be called with any other activity. In the dialog, the
 * setting_BtnCancel view, labelled yr_sdk_sure, finishes the activity and ends the whole process.
 * The setting_BtnConfirm view, labelled yr_sdk_cancel, only closes the dialog.
 */
package com.yr.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yr.gamesdk.utils.DialogUtil;

public class QuitBaseActivity extends Activity {
	
	public static void createQuitDialog(final Activity activity) {
		
		LayoutInflater inflate=LayoutInflater.from(activity);
    	View settingView=inflate.inflate(R.layout.yr_sdk_dialog_setting, null);
    	// Kept final so the second button's listener can dismiss this same dialog instance.
    	final Dialog mSettingDialog=DialogUtil.showOrientationDialog(activity, settingView);
    	
    	//对话框标题
        TextView titleTextView=settingView.findViewById(R.id.tv_dialog_title);
        titleTextView.setText(R.string.yr_sdk_exitgame);
    	
    	//对话框内容
    	TextView content=settingView.findViewById(R.id.setting_TvTitle);
    	content.setText(R.string.yr_sdk_exitgametip);
    	TextView cancelTextView=settingView.findViewById(R.id.setting_BtnCancel);
    	TextView comfinTextView=settingView.findViewById(R.id.setting_BtnConfirm); 
    	cancelTextView.setText(R.string.yr_sdk_sure);
    	comfinTextView.setText(R.string.yr_sdk_cancel);
    	
    	cancelTextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Any exception thrown by these calls is only printed, and the app keeps running.
				try	{
					activity.finish();
					//此方法是杀死进程
					android.os.Process.killProcess(android.os.Process.myPid()); 
					//这是退出系统调用 
					System.exit(0);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
    		
    	});
    	comfinTextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// With the null and isShowing checks, a tap after the dialog is already dismissed
				// does nothing.
				if(mSettingDialog !=null && mSettingDialog.isShowing()) {
					mSettingDialog.dismiss();
				}
			}
    		
    	});
	}
		
	
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		createQuitDialog(QuitBaseActivity.this);
		// Back is consumed, so only the quit dialog decides whether the activity finishes.
		return true;
	}
	return super.onKeyDown(keyCode, event);
}
}
