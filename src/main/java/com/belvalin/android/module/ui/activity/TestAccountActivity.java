/*
 * Shows test accounts grouped by area and returns the chosen phone and password to the launching
 * activity as a result. Callers use start, which needs an Activity context because it casts for
 * startActivityForResult. Each load reads a JSON asset, parses it with AccountListTypeToken,
 * flattens it into header and account rows, and passes them to setSections. setSections refills
 * the shared sections list behind a single adapter. Tab switches pick the asset file, and every
 * subscription goes into disposables so onDestroy can cancel it.
 */
package com.belvalin.android.module.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvalin.android.base_module.R;
import com.belvalin.android.module.BaseModuleApplication;
import com.belvalin.android.module.entity.TestAccountBean;
import com.belvalin.android.module.entity.TestAccountSectionBean;
import com.belvalin.android.module.view.adapter.SectionAdapter;
import com.belvalin.android.module.utils.RxTransformers;
import com.belvalin.android.module.utils.StatusBarUtils;
import com.belvalin.android.module.utils.AssetUtils;
import com.belvalin.android.module.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TestAccountActivity extends AppCompatActivity {
    private static final String TAG = "TestAccountActivity";
    private ImageView toolbarBack;
    private TextView toolbarTitle;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;

    private SectionAdapter adapter;
    /**
     * Collects each asset-load subscription, including ones still pending from earlier tab
     * switches, so onDestroy can dispose them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Handed to the adapter once; later loads clear and refill this same list rather than
     * replacing it.
     */
    private List<TestAccountSectionBean> sections = new ArrayList<>();

    private void setSections(List<TestAccountSectionBean> list) {
        if (!sections.isEmpty()) {
            sections.clear();
        }
        sections.addAll(list);
        // The adapter is built only on the first load; afterwards notifyDataSetChanged is enough
        // because the list it holds was refilled above.
        if (adapter == null) {
            adapter = new SectionAdapter(R.layout.item_section_content, R.layout.item_section_header, sections);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Set again on every load so it captures the newest list; positions in list match adapter
        // rows because sections was filled from it in the same order.
        adapter.setOnItemClickListener((adapterView, view, position) -> {
            TestAccountSectionBean sectionBean = list.get(position);
            // Header rows only label an area and carry no account, so taps on them are ignored.
            if (!sectionBean.isHeader) {
                TestAccountBean.AccountsBean account = sectionBean.account;
                String phone = account.getPhone();
                String password = account.getPassword();
                LogUtils.i(TAG, "phone===" + phone);
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                intent.putExtra("password", password);
                // The launching activity receives RESULT_OK with the phone and password extras in
                // onActivityResult under its request code.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadAccountsForTab(int position) {
        String fileName;
        // Position 0 maps to the customer file and 1 to the doctor file; any other position logs a
        // warning and leaves the current rows unchanged.
        switch (position) {
            case 0:
                fileName = "CustomerAccount.json";
                break;
            case 1:
                fileName = "DoctorAccount.json";
                break;
            default:
                LogUtils.warn(TAG, "Current position invalid!!!");
                return;
        }
        loadAccountsFromAsset(fileName);
    }

    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, TestAccountActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void loadAccountsFromAsset(String fileName) {
        Disposable disposable = Observable.<List<TestAccountBean>>create(emitter -> {
            String accounts = AssetUtils.readAssetFile(BaseModuleApplication.getAppContext(), fileName);
            // When the asset text is empty nothing is emitted, so the rows already on screen stay.
            if (!TextUtils.isEmpty(accounts)) {
                //将获取的accounts解析成List
                //1.获得ArrayList<TestAccountBean>的Type
                Type listType = new AccountListTypeToken().getType();
                //2.使用Gson的fromJson方法获得ArrayList<TestAccountBean>对象
                List<TestAccountBean> accountBeans = new Gson().fromJson(accounts, listType);
                // Skips delivery if onDestroy has already disposed the subscription.
                if (!emitter.isDisposed())
                    emitter.onNext(accountBeans);
            }
        }).map(list -> {
            // Each area adds a header row followed by its accounts. For example, areas with 2 and
            // 3 accounts give 7 rows: header, 2 accounts, header, 3 accounts.
            List<TestAccountSectionBean> sectionList = new ArrayList<>();
            for (TestAccountBean bean : list) {
                String area = bean.getArea();
                sectionList.add(new TestAccountSectionBean(true, area));
                List<TestAccountBean.AccountsBean> accounts = bean.getAccounts();
                for (TestAccountBean.AccountsBean account : accounts) {
                    sectionList.add(new TestAccountSectionBean(account));
                }
            }
            return sectionList;
        }).compose(RxTransformers.ioMainTransformer())
                .subscribe(sections -> setSections(sections));
        disposables.add(disposable);
    }

    private void initListeners() {
        toolbarBack.setOnClickListener(view -> finish());
    }

    private void initTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("公众端"));
        tabLayout.addTab(tabLayout.newTab().setText("医生端"));
        // Registered after both tabs are added, so TabLayout's automatic selection of the first
        // added tab never reaches this listener.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadAccountsForTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            // Tapping the tab already shown does not reload its file.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    private void initViews() {
        toolbarBack = findViewById(R.id.scanner_toolbar_back);
        toolbarTitle = findViewById(R.id.scanner_toolbar_title);
        tabLayout = findViewById(R.id.tabLayout);
        recyclerView = findViewById(R.id.recyclerView);
        toolbarTitle.setText("测试账号");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        StatusBarUtils.setStatusBar(this);
        setContentView(R.layout.activity_test_account);
        // initViews must run first because initListeners and initTabs use the views it looks up.
        initViews();
        initListeners();
        initTabs();
        // Loads tab 0's file directly, since the initial tab selection happened before the
        // listener existed.
        loadAccountsFromAsset("CustomerAccount.json");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending loads so none of them reaches setSections after the activity
        // is destroyed.
        if (disposables != null)
            disposables.dispose();
    }
}
