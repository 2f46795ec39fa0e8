/*
 * Builds centered, untitled dialogs with a transparent window background around a caller-supplied
 * view. There are three sizing modes: a fraction of the screen width, a pixel height stored in
 * user prefs, or width and height fractions chosen by screen orientation. Each builder shows the
 * dialog, reads the window's layout params, sets the size, applies the params, installs the view
 * as content and then hides the SDK's floating widget. Two small helpers give an input field focus
 * and check email format.
 */
package com.yr.gamesdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.yr.gamesdk.R;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import storage.UserPrefs;

public class DialogUtil {

	public static Dialog showOrientationDialog(Activity activity, View view) {
		Dialog dialog = new Dialog(activity, R.style.YYSDKAlertDialogStyle);
		// Touching outside closes this dialog, unlike the two builders below.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		// The size is set after show(). The width and height written below replace the window's
		// current values when setAttributes runs.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();


		int screenOrientation = YRGameSDKManager.getScreenOrientation();
		int screenPixels_width = ContextUtil.getScreenWidthPixels();
		int screenPixels_width1 = 0;

		// Landscape uses 70% of the screen width and portrait uses 50%. For example, portrait on a
		// 1080-pixel-wide screen gives 540. Any other orientation value leaves the width at 0.
		if (screenOrientation == YRGameSDKManager.ORIENTATION_LANDSCAPE) {
			screenPixels_width1 = (int) (screenPixels_width * 0.7);
		} else if (screenOrientation == YRGameSDKManager.ORIENTATION_PORTRAIT) {
			screenPixels_width1 = (int) (screenPixels_width * 0.5);
		}
		params.width = screenPixels_width1;
		// Only the width is fixed; the height follows the content view.
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
		// The floating widget is hidden while the dialog is up.
		YRGameSDKManager.getInstance().hideFloat();
		return dialog;
	}

	/**
	 * Both focus modes are enabled before requestFocus, so the field can take focus even if it was
	 * made unfocusable earlier.
	 */
	public static void focusEditText(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}

	public static boolean isValidEmail(String email) {
		// Null and empty input are rejected before the pattern is compiled.
		if (null == email || "".equals(email))
			return false;

		String patternString = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"; // Email正则表达式字符串
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	public static Dialog showDialogWithHeight(Activity activity, View view) {
		Dialog dialog = new Dialog(activity, R.style.YYSDKAlertDialogStyle);
		// Touches outside do not close this dialog or the responsive one.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The height is a stored pixel value rather than a screen fraction, while the width wraps
		// the content.
		int dialogHeight = UserPrefs.getDialogHeight();
		SDKLoggerUtil.getLogger().e("dialogHeight:"+dialogHeight);
		params.height = dialogHeight;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
		YRGameSDKManager.getInstance().hideFloat();
		return dialog;
	}

	/**
	 * 自动适配
	 * @param activity
	 * @param view
     * @return
     */
	public static Dialog showResponsiveDialog(Activity activity, View view) {
		Dialog dialog = new Dialog(activity, R.style.YYSDKAlertDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int screenOrientation = YRGameSDKManager.getScreenOrientation();
		int screenPixels_height = ContextUtil.getScreenHeightPixels();
		int screenPixels_width = ContextUtil.getScreenWidthPixels();
		int screenPixels_width1 = 0;
		int screenPixels_height1 = 0;
        	// Landscape uses 90% of the width and 70% of the height; portrait uses 70% and 85%.
        	// For example, a 2400x1080 landscape screen gives 2160 by 756. Any other orientation
        	// value leaves both sizes at 0.
        	if (screenOrientation == YRGameSDKManager.ORIENTATION_LANDSCAPE) {
            screenPixels_width1 = (int) (screenPixels_width * 0.9);
            screenPixels_height1= (int) (screenPixels_height *0.7 );
        } else if (screenOrientation == YRGameSDKManager.ORIENTATION_PORTRAIT) {
            screenPixels_width1 = (int) (screenPixels_width * 0.7);
            screenPixels_height1 = (int)(screenPixels_height * 0.85);
        }
		params.width =screenPixels_width1;
		params.height =screenPixels_height1;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
		YRGameSDKManager.getInstance().hideFloat();
		return dialog;
	}
}
