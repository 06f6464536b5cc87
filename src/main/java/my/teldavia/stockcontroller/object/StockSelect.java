/*
 * Holds one stock's fields for the chosen-stocks export plus a mutable chosen flag. BackUp toggles
 * the flag on row taps and passes the whole list to the export.
 */
package my.teldavia.stockcontroller.object;

/**
 * A stock row in the export dialog; checkBox tells whether it is chosen for export.
 */
public class StockSelect {

    int id;
    /**
     * No defaults here, so any field passed as null stays null.
     */
    String name, code, quantity, purchasePrice, salePrice;
    boolean checkBox;

    public StockSelect(int id, String name, String code, String quantity, String purchasePrice,
                       String salePrice, boolean checkBox) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.quantity = quantity;
        this.purchasePrice = purchasePrice;
        this.salePrice = salePrice;
        this.checkBox = checkBox;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public boolean isCheckBox() {
        return checkBox;
    }

    /**
     * The only mutable field, flipped by each tap on the row in BackUp's dialog.
     */
    public void setCheckBox(boolean checkBox) {
        this.checkBox = checkBox;
    }
}
