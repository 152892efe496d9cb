/*
 * Pairs a balance string with the list of options that can be paid for. Both classes implement
 * Serializable so the value can go through Java serialization as one object, provided the list it
 * holds is serializable too.
 */
package com.priviren.merotv.models;

import java.io.Serializable;
import java.util.List;

/**
 * A subscriber's balance and the package options that can be paid for.
 */
public class PackageInfo implements Serializable {

    private String balance;
    private List<PackageOption> options;

    public PackageInfo(String balance, List<PackageOption> options) {
        this.balance = balance;
        this.options = options;
    }

    public String getBalance() {
        return balance;
    }

    public List<PackageOption> getOptions() {
        return options;
    }

    /**
     * Static nested, so it serializes without needing an outer PackageInfo; each option keeps an
     * id, a title and an amount string.
     */
    public static class PackageOption implements Serializable {

        private int id;
        private String title;
        private String amount;

        public PackageOption(int id, String title, String amount) {
            this.id = id;
            this.title = title;
            this.amount = amount;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }
    }
}
