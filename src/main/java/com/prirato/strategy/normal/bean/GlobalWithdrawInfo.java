/*
 * Holds the payee details of a withdrawal in public string fields with getters. The Builder writes
 * straight into one instance and build hands back that same instance.
 */
package com.prirato.strategy.normal.bean;

/**
 * 国际化提现的收款信息，由Builder构建
 */
public class GlobalWithdrawInfo {

    /**
     * None of the fields is validated; any may be null.
     */
    public String payeeAccount;
    public String walletChannel;
    public String payeeName;
    /**
     * The Builder has setters only for account, wallet channel, name and remark. The split name
     * parts and the extended info are set through their public fields.
     */
    public String payeeFirstName;
    public String payeeMiddleName;
    public String payeeLastName;
    public String extendedInfo;
    public String payRemark;

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public String getWalletChannel() {
        return walletChannel;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public String getPayeeFirstName() {
        return payeeFirstName;
    }

    public String getPayeeMiddleName() {
        return payeeMiddleName;
    }

    public String getPayeeLastName() {
        return payeeLastName;
    }

    public String getExtendedInfo() {
        return extendedInfo;
    }

    public String getPayRemark() {
        return payRemark;
    }

    public static class Builder {
        /**
         * There is one instance per Builder. Calling build twice returns the same object, and
         * setters called after build still change it.
         */
        private final GlobalWithdrawInfo info = new GlobalWithdrawInfo();

        /**
         * Each setter returns the builder so calls chain, for example new
         * Builder().setPayeeAccount(a).setWalletChannel(c).build().
         */
        public Builder setPayeeAccount(String payeeAccount) {
            info.payeeAccount = payeeAccount;
            return this;
        }

        public Builder setWalletChannel(String walletChannel) {
            info.walletChannel = walletChannel;
            return this;
        }

        public Builder setPayeeName(String payeeName) {
            info.payeeName = payeeName;
            return this;
        }

        public Builder setPayRemark(String payRemark) {
            info.payRemark = payRemark;
            return this;
        }

        public GlobalWithdrawInfo build() {
            return info;
        }
    }
}
