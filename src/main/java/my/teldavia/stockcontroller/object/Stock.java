/*
 * Carries one product's fields as text between screens and DatabaseManager. Setters fill it from
 * input fields, and TestApp builds instances for saving or moving stock.
 */
package my.teldavia.stockcontroller.object;

/**
 * One product row of urun_2; text fields start empty so unset prices read as "".
 */
public class Stock {

    /**
     * Stays 0 unless set by a constructor or setId.
     */
    int id;
    /**
     * Empty-string defaults mean a getter returns "" rather than null for any field never set, as
     * with the prices of a stock made by TestApp.movement.
     */
    String name = "", code = "", quantity = "", purchasePrice = "", salePrice = "";
    /**
     * Neither constructor sets these; only their setters do, as TestApp.movement does with
     * description.
     */
    String totalIn = "", totalOut = "", description = "";

    public Stock() {
    }

    /**
     * Sets id, name, code and quantity only; prices, totals and description stay empty strings.
     */
    public Stock(int id, String name, String code, String quantity) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.quantity = quantity;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getTotalIn() {
        return totalIn;
    }

    public void setTotalIn(String totalIn) {
        this.totalIn = totalIn;
    }

    public String getTotalOut() {
        return totalOut;
    }

    public void setTotalOut(String totalOut) {
        this.totalOut = totalOut;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
