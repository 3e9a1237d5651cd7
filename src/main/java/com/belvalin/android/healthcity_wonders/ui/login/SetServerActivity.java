/*
 * Lets the user edit the server address kept in AppUrls and then relaunches the app. onCreate
 * binds the views and fills the text field with the current address; the button click validates
 * the trimmed input, stores it through AppUrls.setServerAddress, closes this screen and starts the
 * package's launch activity.
 */
package com.belvalin.android.healthcity_wonders.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvalin.android.healthcity_wonders.AppUrls;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.module.utils.ToastUtils;
import com.belvalin.android.module.utils.ValidateUtils;

import me.yokeyword.fragmentation.SupportActivity;

public class SetServerActivity extends SupportActivity {
    private static final String TAG = "SetServerActivity";
    @BindView(R.id.etServerIp)
    EditText etServerIp;
    @BindView(R.id.btnSetIp)
    Button btnSetIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_server);
        ButterKnife.bind(this);
        // Pre-fills the field with the address currently held in AppUrls.serverAddress.
        etServerIp.setText(AppUrls.serverAddress);
    }

    @OnClick(R.id.btnSetIp)
    public void onViewClicked() {
        saveServerAndRestart();
    }

    private void saveServerAndRestart() {
        // Leading and trailing spaces are dropped, so an input of only spaces becomes empty and is
        // rejected below.
        String server = etServerIp.getText().toString().trim();
        // Saves only when the text is non-empty and passes ValidateUtils.isServerAddress;
        // otherwise nothing is stored and the else branch shows an error toast.
        if (!TextUtils.isEmpty(server) && ValidateUtils.isServerAddress(server)) {
            AppUrls.setServerAddress(server);
            ToastUtils.show(this, "设置成功！正在重新打开APP");
            // Closes this screen before the relaunch, so it is not left on the back stack.
            finish();
            Intent i = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            // getLaunchIntentForPackage can return null; in that case the address is still saved
            // and this screen still closes, but nothing is started.
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }

        } else {
            ToastUtils.show(this, "地址为空或不合法！");
        }
    }
}
