/*
 * Plain holder for one bank row, which BankListAdapter reads to show the row, to filter and to
 * build the map it emits on a tap.
 */
package melderel.checkOut.EBanking.helper;

/**
 * A bank that offers e-banking: its id, name, logo and icon.
 */
public class BankItem {

    private String idx;
    private String name;
    private String logo;
    private String icon;

    public String getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getIcon() {
        return icon;
    }
}
