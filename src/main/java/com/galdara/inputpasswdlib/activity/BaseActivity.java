/*
 * Base for the library's screens. The constructor takes an ApiService from ApiFactory. onCreate
 * sets the layout from getLayoutId, then calls initViews before initData. onDestroy disposes every
 * RxJava subscription registered through addDisposable.
 */
package com.galdara.inputpasswdlib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.galdara.inputpasswdlib.shrink.ApiFactory;
import com.galdara.inputpasswdlib.shrink.ApiService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity {

    protected ApiService apiService;
    protected CompositeDisposable compositeDisposable;

    public BaseActivity(){
        apiService = ApiFactory.getApiService();
    }

    /**
     * Cancels all subscriptions added so far. It does nothing when none were added, because the
     * container is only created on the first add.
     */
    protected void disposeAll(){
        if (compositeDisposable != null){
            compositeDisposable.dispose();
        }
    }

    protected void addDisposable(Disposable disposable){
        if (compositeDisposable == null){
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }
    protected void showToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeAll();
    }

    /**
     * These hooks are package-private, so only subclasses in this package can implement them.
     */
    abstract int getLayoutId();
    abstract void initData();
    abstract void initViews();
}
