/*
 * Lets the user edit the server host. The field starts with the current UrlConfig.host. Saving
 * stores the trimmed text under "serverUrl", rebuilds the shared URLs and relaunches the app's
 * launch activity. LoginActivity and LoginFragment read the same key on start, so the new host
 * also applies after the restart.
 */
package com.belvalin.android.healthcity_wonders.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.UrlConfig;
import com.belvalin.android.healthcity_wonders.ui.base.BaseBackFragment;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.SpUtils;
import com.belvalin.android.module.utils.ToastUtils;

public class SetServerFragment extends BaseBackFragment {
    private Button setServerButton;
    private EditText serverEditText;

    private void bindViews(View view) {
        setServerButton = view.findViewById(R.id.setserver_btn);
        serverEditText = view.findViewById(R.id.setserver_edittext);
        // Prefilled with the host in use, which may already come from an earlier save.
        serverEditText.setText(UrlConfig.host);
    }

    public static SetServerFragment newInstance() {
        return new SetServerFragment();
    }

    private void setupSaveButton() {
        setServerButton.setOnClickListener(v -> {
            // Whatever remains after trimming is stored and used as entered. Each URL field is
            // rebuilt by appending its path resource to this host.
            UrlConfig.host = serverEditText.getText().toString().trim();
            LogUtils.i("setIp", UrlConfig.host);
            SpUtils.put(AppApplication.getAppContext(),"serverUrl",UrlConfig.host);

            UrlConfig.loginUrl = UrlConfig.host + getString(R.string.loginPath);
            UrlConfig.homeUrl = UrlConfig.host + getString(R.string.homePath);
            UrlConfig.treatmentUrl = UrlConfig.host + getString(R.string.treatPath);
            UrlConfig.selfTestUrl = UrlConfig.host + getString(R.string.tzPath);
            UrlConfig.personalUrl = UrlConfig.host + getString(R.string.personPath);

            ToastUtils.show(getContext(),"设置成功！正在重新打开...");
            Activity activity = getActivity();
            if (activity != null) {
                // The launch intent, with FLAG_ACTIVITY_CLEAR_TOP added, reopens the launch
                // activity. If no launch intent exists, only the current activity is finished.
                Intent intent = activity.getPackageManager()
                        .getLaunchIntentForPackage(activity.getPackageName());
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                activity.finish();
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_server, container, false);
        // Views are bound before the save listener is set because the listener reads
        // serverEditText.
        bindViews(view);
        setupSaveButton();
        return attachToSwipeBack(view);
    }


}
