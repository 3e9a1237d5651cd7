package com.belvalin.android.module.entity;

/**
 * A row of the test account list: an area header, or an account.
 */
public class TestAccountSectionBean {
    public boolean isHeader;
    public String header;
    public TestAccountBean.AccountsBean account;

    public TestAccountSectionBean(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public TestAccountSectionBean(TestAccountBean.AccountsBean account) {
        this.account = account;
    }
}
