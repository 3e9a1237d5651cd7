/*
 * One area name with its list of phone and password accounts, read by getter only.
 */
package com.belvalin.android.module.entity;

import java.util.List;

/**
 * One area of test accounts (CustomerAccount.json / DoctorAccount.json).
 */
public class TestAccountBean {
    private String area;
    private List<AccountsBean> accounts;

    public String getArea() {
        return area;
    }

    /**
     * Returns the stored list itself, or null when no accounts were set.
     */
    public List<AccountsBean> getAccounts() {
        return accounts;
    }

    public static class AccountsBean {
        private String phone;
        private String password;

        public String getPhone() {
            return phone;
        }

        public String getPassword() {
            return password;
        }
    }
}
