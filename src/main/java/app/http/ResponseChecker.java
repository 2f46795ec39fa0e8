/*
 * Decides whether a server response counts as success and toasts a message when it does not.
 * checkResponse returns true only for a JSON body whose status reads "0". A parse failure toasts a
 * generic network error. A non-zero status toasts the ErrorMessages text when one exists. An empty
 * body toasts a NetErrorMessages text built from the error number and message.
 */
package app.http;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.yr.gamesdk.R;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import network.NetErrorMessages;

public class ResponseChecker {

    private static final String TAG = "ResponseChecker";

    public static final String KEY_STATUS = "status";
    public static final String KEY_MSG = "msg";
    public static final String SUCCESS_CODE = "0";    //  code 为 0 表示返回成功

    public static void showToast(final String msg) {
        Toast.makeText(ContextUtil.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A body without a status key, or with a code that ErrorMessages does not list, returns false
     * with no toast.
     */
    public static boolean checkResponse(final String response, final int errorNo, final String errorMsg) {

        if (!Utility.isNullOrEmpty(response)) {
            JSONObject json = null;
            try {
                json = JSONObject.parseObject(response);
            } catch (Exception e) {
                SDKLoggerUtil.getLogger().e(TAG, "Json解析异常");
            }
            if (json == null) {
                showToast(ContextUtil.getApplicationContext().getString(R.string.yr_sdk_neterror));
            } else if (json.containsKey(KEY_STATUS)) {
                String code = json.getString(KEY_STATUS);
                //  业务返回
                if (SUCCESS_CODE.equals(code)) {
                    return true;
                } else if (!Utility.isNullOrEmpty(code)) {
                    //显示服务器返回的错误信息
                    String errorStr = ErrorMessages.getErrorMessage(code);  // 通过code 从错误映射表中  取出错误 提示文案
                    if (!Utility.isNullOrEmpty(errorStr)) {
                        showToast(errorStr);
                    }
                }
            }
        } else {
            //  网络错误
            showToast(NetErrorMessages.getErrorMessage(errorNo, errorMsg));
            SDKLoggerUtil.getLogger().e(TAG, "netnet-error:errorNo=" + errorNo + "  errorMsg=" + errorMsg);
        }
        return false;
    }

}
