package my.teldavia.stockcontroller.object;

/**
 * One product's totals in a daily, weekly or monthly table: units in and out, and the money paid
 * for purchases (in) and taken for sales (out).
 */
public class ReportList {

    /**
     * Totals are kept as the text handed in, so callers parse them when they need numbers.
     */
    String name, code, totalIn, totalOut, totalMoneyIn, totalMoneyOut;

    /**
     * All arguments are Strings, so their order matters: units in, units out, money in, money out.
     */
    public ReportList(String name, String code, String totalIn, String totalOut, String totalMoneyIn,
                      String totalMoneyOut) {
        this.name = name;
        this.code = code;
        this.totalIn = totalIn;
        this.totalOut = totalOut;
        this.totalMoneyIn = totalMoneyIn;
        this.totalMoneyOut = totalMoneyOut;
    }

    public String getName() {
        return name;
    }

    public String getTotalIn() {
        return totalIn;
    }

    public String getTotalOut() {
        return totalOut;
    }

    public String getTotalMoneyIn() {
        return totalMoneyIn;
    }

    public String getTotalMoneyOut() {
        return totalMoneyOut;
    }
}
