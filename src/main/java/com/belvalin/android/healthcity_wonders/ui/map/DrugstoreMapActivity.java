package com.belvalin.android.healthcity_wonders.ui.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.module.utils.LogUtils;

import me.yokeyword.fragmentation.SupportActivity;

public class DrugstoreMapActivity extends SupportActivity {

    private static final String TAG = "DrugstoreMapActivity";

    @BindView(R.id.flContainer)
    FrameLayout flContainer;

    /**
     * A null context is only logged, so callers need not check for null first. Starting from a
     * non-activity context would still need FLAG_ACTIVITY_NEW_TASK, which is not set here.
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, DrugstoreMapActivity.class);
            context.startActivity(intent);
        } else {
            LogUtils.e(TAG, "context is null!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugstore_map);
        ButterKnife.bind(this);

        // The layout must be set and bound first, because the root fragment goes into flContainer
        // from that layout. After a recreation the fragment is restored there already.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.flContainer,DrugstoreMapFragment.newInstance("药店"));
        }
    }

}
