/*
 * Carries the chosen bank together with the checkout Config as one Serializable value.
 */
package melderel.checkOut.EBanking.helper;

import java.io.Serializable;

import melderel.checkOut.api.Config;

/**
 * The bank chosen for a payment, with the checkout's Config.
 */
public class BankingData implements Serializable {

    private final String idx;
    private final String name;
    private final String logo;
    private final String icon;
    /**
     * Config is Serializable but its listener is transient, so a copy of this object that went
     * through serialization holds a Config whose listener is null.
     */
    private final Config config;

    public BankingData(String idx, String name, String logo, String icon, Config config) {
        this.idx = idx;
        this.name = name;
        this.logo = logo;
        this.icon = icon;
        this.config = config;
    }

    public String getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public Config getConfig() {
        return config;
    }
}
