/*
 * Subclasses Gson's TypeToken so getType() returns the full generic type
 * ArrayList<TestAccountBean> for parsing a JSON array.
 */
package com.belvalin.android.module.ui.activity;

import com.google.gson.reflect.TypeToken;
import com.belvalin.android.module.entity.TestAccountBean;

import java.util.ArrayList;

class AccountListTypeToken extends TypeToken<ArrayList<TestAccountBean>> {
}
