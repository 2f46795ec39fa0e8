/*
 * Builds and runs the SDK's account login dialog: it inflates the layout, pre-fills the last valid
 * saved member, and offers account, guest and Facebook login, plus registration and password
 * change. Account and guest logins build a parameter set, sign it with ParamSigner and post it
 * asynchronously with this object as the HttpCallback. A tag placed first in the extra params
 * tells onHttpResult which request answered. Results are written into UserPrefs and MemberCache
 * and passed as a LoginResult to the SDK's user behavior listener, which must be set for a success
 * to close the dialog. Only one dialog is held at a time, in a static field shared by all
 * instances.
 */
package login;

import app.callback.HttpCallback;
import app.http.HttpRequest;
import app.http.RequestType;
import app.http.ResponseChecker;
import app.keyed.RequestParams;
import adapter.OptionItemAdapter;
import adapter.OptionItemAdapter.OptionClickListener;
import storage.MemberCache;
import storage.UserPrefs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.DialogUtil;
import com.yr.gamesdk.utils.FacebookLoginHelper;
import com.yr.gamesdk.utils.ParamSigner;
import com.yr.gamesdk.utils.UniqueIdentifierUtil;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.widget.DeleteEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginDialog implements HttpCallback {
	private static final String TAG = "LoginDialog";
	/**
	 * Tags sent as the first extra param of each request and echoed back to onHttpResult to route
	 * the response; REQ_LOGIN is followed by the account and password that were sent.
	 */
	private static final String REQ_LOGIN = "req_login";
	private static final String REQ_GUEST = "req_guest";
	private View dialogView;
	private DeleteEditText accountInput, pwdInput;
	private View accountLayout;
	/**
	 * Static so that dismissDialog can close the current dialog from other dialogs and callbacks;
	 * each new LoginDialog replaces it, so it refers to the most recently created one.
	 */
	private static Dialog dialog;
	private PopupWindow pwdPopup;
	private ImageView moreIcon;
	/**
	 * Names of saved valid members, filled by loadSavedAccounts; it is both the popup adapter's
	 * data and the index used to look up members by popup position.
	 */
	private List<String> savedAccounts = new ArrayList<String>();
	/**
	 * Count from the last loadSavedAccounts call; deletions through the popup shrink savedAccounts
	 * but leave this value as loaded.
	 */
	public int savedAccountCount = 0;
	/**
	 * True while the arrow points down; kept in step with the popup by its dismiss listener and
	 * the item handlers.
	 */
	private boolean moreCollapsed = true;
	private int pwdMistakeCount = 0;
	/**
	 * Guards the global layout listener so the dialog height is stored only on the first pass.
	 */
	private boolean firstLayout = true;
	private Activity activity;
	private OptionItemAdapter pwdAdapter;
	private View popupView;
	private View anchorView;

	/**
	 * Closes and drops any dialog left by an earlier instance before building a new one, so this
	 * class keeps no more than one login dialog on screen.
	 */
	public LoginDialog(Activity activity) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		this.activity = activity;
		createDialog();
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden.
	 */
	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Views are bound and saved accounts filled before the dialog is shown, which is why the focus
	 * calls in fillSavedAccount are posted with a delay.
	 */
	private void createDialog() {
		SDKLoggerUtil.getLogger().i("open login dialog!");
		LayoutInflater inflater = LayoutInflater.from(activity);
		dialogView = inflater.inflate(R.layout.yr_sdk_login_dialog,
				null);
		bindViews();
		// read history info
		fillSavedAccount();
		// create dialog
		dialog = DialogUtil.showDialogWithHeight(activity, dialogView);
		dialog.setCanceledOnTouchOutside(true);
		if (dialog != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SDKLoggerUtil.getLogger().i("close login dialog!");
				}
			});
		}
		// record the dialog height once, on the first layout pass
		dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener stays attached and fires on every layout; the flag turns later
				// passes into no-ops, so later size changes are not stored.
				if (firstLayout) {
					UserPrefs.setDialogHeight(dialogView.getHeight());
					firstLayout = false;
				}
			}
		});
	}

	private void bindViews() {
		TextView tvTitle = dialogView.findViewById(R.id.yr_sdk_tv_title);
		tvTitle.setText(R.string.yr_sdk_login_tile);
		accountInput = dialogView.findViewById(R.id.yr_sdk_login_item_login_ed_use);
		pwdInput = dialogView.findViewById(R.id.yr_sdk_login_item_login_ed_pwd);
		// Caps typing at 18 characters in both fields, matching the upper bound that
		// validateAccount and validatePassword check.
		InputFilter[] filter = {new InputFilter.LengthFilter(18) };
		accountInput.setFilters(filter);
		pwdInput.setFilters(filter);
		// The password variation hides typed characters; the IME options make the account field
		// move on with Next and the password field finish with Done, without the full-screen
		// extract editor.
		pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
		pwdInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		accountInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
		accountLayout = dialogView.findViewById(R.id.yr_sdk_re_account);
		moreIcon = dialogView.findViewById(R.id.yr_sdk_login_item_iv_more_use);
		moreIcon.setImageResource(R.mipmap.yr_sdk_icon_down);
		// Hidden until fillSavedAccount finds at least one saved member.
		moreIcon.setVisibility(View.INVISIBLE);
		moreIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening shows the popup only when accounts were loaded; the arrow still flips up
				// when there are none.
				if (moreCollapsed) {
					moreIcon.setImageResource(R.mipmap.yr_sdk_icon_up);
					if (savedAccountCount > 0) {
						togglePwdPopup(true);
					}
					moreCollapsed = false;
				} else {
					moreIcon.setImageResource(R.mipmap.yr_sdk_icon_down);
					moreCollapsed = true;
				}
			}
		});
		accountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the account field also clears the password, so a filled-in saved
				// password never stays under a different account.
				if (s.length() <= 0) {
					pwdInput.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		dialogView.findViewById(R.id.yr_sdk_login_item_iv_change_pwd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed account is handed to the new dialog, which is created before this
				// one is dismissed.
				String account = accountInput.getText().toString().trim();
				new ChangePasswordDialog(activity, account);
				LoginDialog.dismissDialog();
			}
		});
		dialogView.findViewById(R.id.yr_sdk_re_system_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// validatePassword runs the account checks first, so both fields must pass before
				// any request is sent.
				if (validatePassword()) {
					requestLogin();
				}
			}
		});
		dialogView.findViewById(R.id.yr_sdk_ll_fb_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// beginLogin with the activity is called before login, and the login dialog closes
				// without waiting for the Facebook result.
				FacebookLoginHelper fbLoginHelper = FacebookLoginHelper.getInstance();
				fbLoginHelper.beginLogin(activity);
				fbLoginHelper.login();
				LoginDialog.dismissDialog();
			}
		});
		dialogView.findViewById(R.id.yr_sdk_tv_tourist_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guest login skips input validation and needs no typed data.
				requestGuestLogin();
			}
		});
		dialogView.findViewById(R.id.yr_sdk_tv_use_register).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new RegisterDialog(activity);
				LoginDialog.dismissDialog();
			}
		});
		dialogView.findViewById(R.id.yr_sdk_iv_title_left).setVisibility(View.GONE);
	}

	/**
	 * Sends type 1 and userType "1" with the device id from UniqueIdentifierUtil and empty nsid
	 * and ext. The whole set is signed before posting, so any parameter must be added before the
	 * sign call. Only the REQ_GUEST tag travels as an extra param.
	 */
	private void requestGuestLogin() {
		RequestParams params = new RequestParams();
		params.put("appId", GameSDKConfig.getInstance().getAppId());
		params.put("type", 1);
		params.put("nuid", UniqueIdentifierUtil.getId());
		params.put("nsid", "");
		params.put("userType", "1");
		params.put("channelId", GameSDKConfig.getInstance().getChannelId());
		params.put("ext", "");
		RequestParams secureParams = ParamSigner.sign(params);
		HttpRequest.create().setExtraParams(new String[] {REQ_GUEST}).showDialog(activity, false).setParams(secureParams)
				.postAsync(RequestType.GUEST_LOGIN, this);
	}

	/**
	 * Reads the trimmed account and password and signs them with the app and channel ids. It
	 * passes the same two values as extra params after REQ_LOGIN, so onHttpResult stores what was
	 * sent rather than anything the server returns.
	 */
	private void requestLogin() {
		RequestParams params = new RequestParams();
		params.put("appId", GameSDKConfig.getInstance().getAppId());
		params.put("type", 1);
		String account = accountInput.getText().toString().trim();
		params.put("account", account);
		String password = pwdInput.getText().toString().trim();
		params.put("password", password);
		params.put("channelId", GameSDKConfig.getInstance().getChannelId());
		params.put("ext", "");
		RequestParams secureParams = ParamSigner.sign(params);
		HttpRequest.create().setExtraParams(REQ_LOGIN, account, password).showDialog(activity, false).setParams(secureParams)
				.postAsync(RequestType.LOGIN, this);
	}

	/**
	 * With no saved members, focus goes to the empty account field. Otherwise the arrow is shown,
	 * and the last valid member fills both fields with focus on the password and the cursor at its
	 * end. The 200 ms post lets the dialog appear before focusing.
	 */
	private void fillSavedAccount() {
		loadSavedAccounts();
		if (savedAccountCount <= 0) {
			dialogView.postDelayed(new Runnable() {
				@Override
				public void run() {
					DialogUtil.focusEditText(accountInput);
				}
			}, 200);
		} else {
			pwdMistakeCount = 0;
			moreIcon.setVisibility(View.VISIBLE);
			// Saved members may exist while this returns null; the fields then stay empty and
			// nothing is focused.
			Member default_member = MemberCache.getInstance().getLastLoginValidMember();
			if (default_member != null) {
				accountInput.setText(default_member.getUserName());
				pwdInput.setText(default_member.getUserPassword());
				dialogView.postDelayed(new Runnable() {
					@Override
					public void run() {
						DialogUtil.focusEditText(pwdInput);
						pwdInput.setSelection(pwdInput.length());
					}
				}, 200);
			}
		}
	}

	/**
	 * Returns true when the account is invalid, after showing a toast; callers treat false as
	 * passing. Checks run in order: blank, length outside 6 to 18, then characters other than
	 * letters, digits and underscore. For example "abc12" fails the length check, "player 01"
	 * fails the pattern because of the space, and "player_01" passes.
	 */
	private boolean validateAccount() {
		if (accountInput.getText().toString().trim().length() == 0) {
			Toast.makeText(activity, activity.getResources().getString(R.string.yr_sdk_login_input_user_blank), Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		if (accountInput.getText().toString().trim().length() > 18 || accountInput.getText().toString().trim().length() < 6) {
			Toast.makeText(activity, activity.getResources().getString(R.string.yr_sdk_login_hint), Toast.LENGTH_SHORT).show();
			return true;
		}
		if (!accountInput.getText().toString().trim().matches("^[A-Z_a-z0-9]{1,}$")) {
			Toast.makeText(activity, activity.getResources().getString(R.string.yr_sdk_accferror), Toast.LENGTH_SHORT).show();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Opens a tips dialog for a wrong password. Cancel only closes it, while confirm creates a
	 * DialogCloser with the trimmed account, then closes both the tips dialog and the login
	 * dialog.
	 */
	private void showPasswordError() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.yr_sdk_dialog_setting, null);
		final Dialog orientationDialog = DialogUtil.showOrientationDialog(activity, view);
		TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
		tvTitle.setText(R.string.yr_sdk_tips);
		TextView stTitle = view.findViewById(R.id.setting_TvTitle);
		stTitle.setText(R.string.yr_sdk_inputpwerr);
		view.findViewById(R.id.setting_BtnCancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View orientationView) {
				if (orientationDialog != null && orientationDialog.isShowing()) {
					orientationDialog.dismiss();
				}
			}
		});
		view.findViewById(R.id.setting_BtnConfirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new DialogCloser(activity, accountInput.getText().toString().trim());
				if (orientationDialog != null && orientationDialog.isShowing()) {
					orientationDialog.dismiss();
				}
				dismissDialog();
			}
		});
	}

	/**
	 * Refreshes savedAccounts from the cache's valid members and returns that list. A null list
	 * sets the count to 0 and returns null. An empty list also leaves savedAccounts as it was.
	 */
	public List<Member> loadSavedAccounts() {
		List<Member> members = MemberCache.getInstance().getValidMembers();
		savedAccountCount = 0;
		if (members == null) {
			return members;
		}
		savedAccountCount = members.size();
		if (savedAccountCount > 0) {
			savedAccounts.clear();
			for (int i = 0; i < savedAccountCount; i++) {
				Member member = members.get(i);
				savedAccounts.add(member.getUserName());
			}
		}
		return members;
	}

	public void setAnchorView(View v) {
		anchorView = v;
	}

	/**
	 * Focuses the field and asks the input method to show the keyboard; a null view is ignored.
	 */
	public void showKeyboard(EditText v) {
		if (v != null) {
			DialogUtil.focusEditText(v);
			InputMethodManager manager = ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
			manager.showSoftInput(v, 0);
		}
	}

	/**
	 * Shows the field's clear icon only while it has focus and holds text; losing focus always
	 * hides it.
	 */
	public void setClearIconFocusListener(final DeleteEditText editText) {
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean focused) {
				if (focused) {
					editText.setmDrawableRight(editText.getText().length() > 0);
				} else {
					editText.setmDrawableRight(false);
				}
			}
		});
	}

	/**
	 * Showing always rebuilds the popup: any old window is dismissed, and a fresh view and adapter
	 * are made from the current savedAccounts, so deletions are reflected. Hiding acts only when a
	 * popup exists.
	 */
	public void togglePwdPopup(boolean show) {
		if (show) {
			if (pwdPopup != null) {
				if (pwdPopup.isShowing()) {
					pwdPopup.dismiss();
				}
				pwdPopup = null;
			}
			if (popupView != null) {
				popupView = null;
			}
			LayoutInflater inf = activity.getLayoutInflater();
			popupView = inf.inflate(R.layout.yr_sdk_float_pwd_listview, null);
			ListView list = popupView.findViewById(R.id.yr_sdk_pwd_listview);
			pwdAdapter = new OptionItemAdapter(activity, savedAccounts);
			pwdAdapter.setListener(popupListener);
			list.setAdapter(pwdAdapter);
			popupView.setVisibility(View.VISIBLE);
			// Sized from the laid-out views: half the dialog height and 99 percent of the account
			// row width. For example a 600 px dialog and a 500 px row give a popup 495 px wide and
			// 300 px high; both sizes are 0 if called before layout.
			int height = (int) (dialogView.getHeight() * 0.5);
			int width = (int) (accountLayout.getWidth() * 0.99);
			pwdPopup = new PopupWindow(popupView, width, height, true);
			popupView.measure(0, 0);
			int popupWidth = popupView.getMeasuredWidth();
			int popupHeight = popupView.getMeasuredHeight();
			int[] location = new int[2];
			// A background drawable set together with outside touchable lets a touch outside the
			// popup close it.
			pwdPopup.setBackgroundDrawable(new BitmapDrawable());
			pwdPopup.setOutsideTouchable(true);
			// Resets the arrow whenever the popup closes, including by an outside touch, so the
			// next icon click opens it again.
			pwdPopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					moreIcon.setImageResource(R.mipmap.yr_sdk_icon_down);
					moreCollapsed = true;
				}
			});
			pwdPopup.setFocusable(true);
			accountLayout.getLocationOnScreen(location);
			// Drops down directly below the account row.
			pwdPopup.showAsDropDown(accountLayout);
			pwdPopup.update();
		} else if (pwdPopup != null) {
			pwdPopup.dismiss();
			pwdPopup.setFocusable(false);
		}
	}

	/**
	 * Handles taps in the popup list; the position indexes savedAccounts, which is the adapter's
	 * list.
	 */
	private OptionClickListener popupListener = new OptionClickListener() {
		@Override
		public void onItemClick(int position) {
			// If the name is no longer in the cache the fields are left unchanged, but the popup
			// still closes.
			Member member = MemberCache.getInstance().findMember(savedAccounts.get(position));
			if(member != null) {
				pwdInput.setText(member.getUserPassword());
				pwdMistakeCount = 0;
				accountInput.setText(member.getUserName());
				// The chosen member is passed back to addMember with its own name and password.
				MemberCache.getInstance().addMember(member.getUserName(), member.getUserPassword());
			}
			togglePwdPopup(false);
			DialogUtil.focusEditText(pwdInput);
			pwdInput.setSelection(pwdInput.length());
			accountInput.setmDrawableRight(false);
			moreIcon.setImageResource(R.mipmap.yr_sdk_icon_down);
			moreCollapsed = true;
		}

		@Override
		public void onDeleteClick(int position) {
			// Removes the member from the cache and the list by position, then clears both fields
			// so the deleted credentials are no longer shown; once the last name is gone the arrow
			// is hidden.
			if (savedAccounts.size() > 0) {
				MemberCache.getInstance().removeMember(savedAccounts.get(position));
				savedAccounts.remove(position);
				if (pwdAdapter != null) {
					pwdAdapter.notifyDataSetChanged();
				}
			}
			togglePwdPopup(false);
			DialogUtil.focusEditText(accountInput);
			pwdMistakeCount = 0;
			accountInput.setText("");
			pwdInput.setText("");
			moreIcon.setImageResource(R.mipmap.yr_sdk_icon_down);
			moreCollapsed = true;
			if (savedAccounts.size() == 0) {
				moreIcon.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Returns true only when the account passes validateAccount and the trimmed password is 6 to
	 * 18 characters long. An out-of-range password is also cleared, so "12345" is wiped, while a
	 * blank one only shows a toast.
	 */
	protected boolean validatePassword() {
		if (validateAccount()) {
			return false;
		}
		if (pwdInput.getText().toString().trim().length() == 0) {
			Toast.makeText(activity, activity.getResources().getString(R.string.yr_sdk_login_input_pwd_blank), Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		if (pwdInput.getText().toString().trim().length() > 18 || pwdInput.getText().toString().trim().length() < 6) {
			Toast.makeText(activity, activity.getResources().getString(R.string.yr_sdk_login_pwd_hint), Toast.LENGTH_SHORT).show();
			pwdInput.setText("");
			return false;
		}
		return true;
	}

	/**
	 * Runs for both request kinds, with extraParams[0] choosing the branch; an unknown tag reports
	 * a result with no status set and leaves the dialog open. Any exception, such as a missing
	 * JSON key, missing extra params or unparsable text, is caught and reported as a failed login.
	 * Prefs written before the throw stay written.
	 */
	@Override
	public void onHttpResult(String result, int status, String[] extraParams, String errorMsg) {
		GameSDKUserBehaviorListener listener = YRGameSDKManager.getInstance().getSdkUserBehaviorListener();
		LoginResult loginResult = new LoginResult();
		try {
			// Cleared on every failure and on an unknown tag; only successful responses close the
			// dialog.
			boolean isNeedClose = true;
			if (REQ_GUEST.equals(extraParams[0])) {
				if (ResponseChecker.checkResponse(result, status, errorMsg)) {
					JSONObject responseObj = new JSONObject(result);
					loginResult.setImpResultStatus(responseObj.getString("status"));
					loginResult.setLoginStatus(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_SUCCEED);
					loginResult.setLoginType(GameSDKUserBehaviorListener.LoginType.GUEST);
					String guestName = responseObj.getString("account");
					String state = responseObj.getString("flag");
					// Account and flag must both be non-empty for the guest to be saved; flag "1"
					// marks the guest as bound.
					if (!TextUtils.isEmpty(guestName) && !TextUtils.isEmpty(state)) {
						loginResult.setAccounts(guestName);
						UserPrefs.setUserName(guestName);
						boolean is_bind = state.equals("1");
						MemberCache.getInstance().saveMember(guestName, "", MemberCache.USER_TYPE_GUEST, is_bind);
						loginResult.setBindUser(is_bind);
					}
					String uidStr = responseObj.getString("uid");
					if (!TextUtils.isEmpty(uidStr)) {
						UserPrefs.setUserId(uidStr);
					}
					String sidStr = responseObj.getString("sid");
					if (!TextUtils.isEmpty(sidStr)) {
						UserPrefs.setUserSid(sidStr);
						loginResult.setUserSID(sidStr);
					}
					// A guest login clears the stored Facebook id and sid.
					UserPrefs.setFbUserSid("");
					UserPrefs.setFbUserId("");
				} else {
					loginResult.setLoginStatus(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_FAIRLY);
					loginResult.setLoginType(GameSDKUserBehaviorListener.LoginType.GUEST);
					loginResult.setBindUser(false);
					isNeedClose = false;
				}
			} else if (REQ_LOGIN.equals(extraParams[0])) {
				if (ResponseChecker.checkResponse(result, status, errorMsg)) {
					JSONObject responseObj = new JSONObject(result);
					loginResult.setImpResultStatus(responseObj.getString("status"));
					String sid = responseObj.getString("sid");
					if (!TextUtils.isEmpty(sid)) {
						UserPrefs.setUserSid(sid);
						loginResult.setUserSID(sid);
					}
					SDKLoggerUtil.getLogger().e(TAG, "login info Verification  ok!");
					// Account and password come from the request's extra params, which hold the
					// values that were typed and sent.
					String accountName = extraParams[1];
					String accountPwd = extraParams[2];
					MemberCache.getInstance().addMember(accountName, accountPwd);
					UserPrefs.setUserName(accountName);
					loginResult.setAccounts(accountName);
					loginResult.setLoginStatus(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_SUCCEED);
					loginResult.setLoginType(GameSDKUserBehaviorListener.LoginType.ACCOUNTS);
					loginResult.setBindUser(true);
					String uid = responseObj.getString("uid");
					if (!TextUtils.isEmpty(uid)) {
						UserPrefs.setUserId(uid);
						// A stored Facebook id is compared with the new uid: a different id clears
						// both Facebook prefs, and a matching id takes the new sid.
						String history_fb_uid = UserPrefs.getFbUserId();
						if (!Utility.isNullOrEmpty(history_fb_uid)) {
							if (!history_fb_uid.equals(uid)) {
								// 与当前授权的fb id不一致
								UserPrefs.setFbUserId("");
								UserPrefs.setFbUserSid("");
							} else if (!Utility.isNullOrEmpty(sid)) {
								UserPrefs.setFbUserSid(sid);
							}
						}
					}
					pwdMistakeCount = 0;
					SDKLoggerUtil.getLogger().e(TAG, "login request end");
				} else {
					loginResult.setLoginStatus(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_FAIRLY);
					loginResult.setLoginType(GameSDKUserBehaviorListener.LoginType.ACCOUNTS);
					loginResult.setBindUser(false);
					SDKLoggerUtil.getLogger().e(TAG, "pwdMistakeCount:" + pwdMistakeCount);
					// status 91004: wrong password, show the tips dialog
					if (!Utility.isNullOrEmpty(result)) {
						JSONObject obj = new JSONObject(result);
						String status_str = obj.getString("status");
						if (status_str.equals("91004")) {
							loginResult.setErrorInfo("PasswordError");
							SDKLoggerUtil.getLogger().e("pwdMistakeCount:" + pwdMistakeCount);
							showPasswordError();
						}
					}
					// A failed account login never closes the dialog, so the user can retry.
					isNeedClose = false;
				}
			} else {
				isNeedClose = false;
			}
			// Without a listener nothing is reported, and the dialog stays open even after a
			// success. On success the toast and the AppsFlyer af_login event are sent before
			// onLogin.
			if (listener != null) {
				if (loginResult.getLoginStatus() == GameSDKUserBehaviorListener.Status.LOGIN_TYPE_SUCCEED) {
					SDKLoggerUtil.getLogger().e(TAG, "loginResult LOGIN_TYPE_SUCCEED");
					ResponseChecker.showToast(activity.getString(R.string.yr_sdk_loginsuccess));
					AppsFlyerLib.getInstance().trackEvent(activity,"af_login", null);
				}
				listener.onLogin(loginResult);
				SDKLoggerUtil.getLogger().e(TAG, "loginResult isNeedClose:" + isNeedClose);
				if (isNeedClose) {
					dismissDialog();
				}
			} else {
				SDKLoggerUtil.getLogger().e(TAG, "sdkUserBehaviorListener  is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			SDKLoggerUtil.getLogger().e(TAG, "Exception msg:" + e.getMessage());
			// 应答无法解析时按登录失败通知
			loginResult.setLoginStatus(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_FAIRLY);
			if (listener != null) {
				listener.onLogin(loginResult);
			}
		}
	}
}
