/*
 * Hosts the password keypad panel and hands the entered PIN back to the caller. initData parses
 * the JSON "request_data" extra into a RequestData. When the panel reports a full PIN, it is
 * returned unchanged if encryptFlag is "0". Otherwise it is encrypted locally with saltVal and
 * sent to the encryptPin service, and that service's encryptedData is returned instead. Results go
 * out both as the activity result and through the callback in ResultCallbackHolder, which is
 * cleared after use; cancelling sends code 0 through that callback.
 */
package com.galdara.inputpasswdlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdara.inputpasswdlib.R;
import com.galdara.inputpasswdlib.core.RequestData;
import com.galdara.inputpasswdlib.core.ResultCallbackHolder;
import com.galdara.inputpasswdlib.net.observer.HttpObserver;
import com.galdara.inputpasswdlib.net.params.PinEncryptParams;
import com.galdara.inputpasswdlib.shrink.JsonParser;
import com.galdara.inputpasswdlib.shrink.PasswordEncryptor;
import com.galdara.netconnect.actionParams.BaseResponse;
import com.galdara.netconnect.manager.NetConnectManager;
import com.galdara.netconnect.util.LogUtil;

import io.reactivex.disposables.Disposable;

/**
 * 自定义密码输入弹出框
 */
public class KeyBoardView extends BaseActivity implements com.galdara.inputpasswdlib.view.KeyBoardView.KeyBoardListener {

    private com.galdara.inputpasswdlib.view.KeyBoardView keyBoardView;
    private RequestData request;

    @Override
    int getLayoutId() {
        return R.layout.layout_passwd_input_panel_passwdlib;
    }

    @Override
    public void onPasswordComplete(final String password) {
        LogUtil.print("password input complete");
        // Any other value, including a null flag, takes the encryption path.
        if ("0".equals(request.encryptFlag)) {
            finishWithResult(password);
        } else {
            /*加密*/
            final String salt = request.saltVal;
            // The salt used here is also sent in the request alongside the encrypted PIN.
            final String encryptPwd = PasswordEncryptor.encrypt(password, salt);
            /*密码加密接口*/
            Disposable disposable = apiService.encryptPin(
                    request.cardNo,
                    encryptPwd,
                    salt,
                    request.clientDateTime,
                    request.sign,
                    request.appid,
                    request.userName
            ).subscribeWith(new HttpObserver(true, this,true) {
                public void handleResponse(BaseResponse response) {
                    super.onNext(response);
                    final PinEncryptParams.ResponseParams rsp = (PinEncryptParams.ResponseParams) response;
                    // Without a data body the keypad is cleared for retyping and a toast is shown,
                    // and the activity stays open.
                    if (rsp != null && response != null && rsp.getData() != null) {
                        finishWithResult(rsp.getData().encryptedData);
                    } else {
                        keyBoardView.clearInput();
                        showToast("密码加密失败，请重试");
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onError(Throwable t) {
                    // Errors clear the input and show the exception message, leaving the screen
                    // open for another try.
                    super.onError(t);
                    keyBoardView.clearInput();
                    showToast(t.getMessage());
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((BaseResponse) o);
                }
            });
            // Registered so that onDestroy disposes the request if the screen closes before the
            // answer arrives.
            addDisposable(disposable);
        }

    }

    @Override
    void initData() {
        String requestDataStr = getIntent().getStringExtra("request_data");
        // A missing or empty extra gives result code 10011 with an "error_Info" message.
        if (TextUtils.isEmpty(requestDataStr)) {
            setResult(10011, new Intent().putExtra("error_Info", "输入参数错误"));
            finish();
        }
        request = JsonParser.fromJson(requestDataStr, RequestData.class);
    }

    void finishWithResult(final String data) {
        // Success code is 10010; the callback bundle carries the same "encry_data" key and value
        // as the result intent.
        setResult(10010, new Intent().putExtra("encry_data", data));
        /*同步回调结果*/
        Bundle bundle = new Bundle();
        bundle.putString("encry_data", data);
        finish();
        if (ResultCallbackHolder.getCallback() != null) {
            ResultCallbackHolder.getCallback().onResult(10010, bundle);
            ResultCallbackHolder.setCallback(null);
        }
    }

    @Override
    void initViews() {
        // Sets up the networking manager with the Application before any PIN entry can start a
        // request.
        NetConnectManager.getInstance().init(getApplication());
        keyBoardView = (com.galdara.inputpasswdlib.view.KeyBoardView) findViewById(R.id.ll_key_input_board);
        keyBoardView.setOnPasswordListener(this);
    }

    @Override
    public void onCancel() {
        // Cancel goes through the back-press path, so both routes report to the callback the same
        // way.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (ResultCallbackHolder.getCallback() != null) {
            // Result code 0 with a null bundle tells the callback the entry was cancelled.
            ResultCallbackHolder.getCallback().onResult(0, null);
            ResultCallbackHolder.setCallback(null);
        }
    }
}
