/*
 * Holds one history entry's quantity, description and date as text; the constructor sets them and
 * only getters are offered.
 */
package my.teldavia.stockcontroller.object;

/**
 * One history row of rapor_2.
 */
public class Report {

    String quantity, description, date;

    public Report(String quantity, String description, String date) {
        this.quantity = quantity;
        this.description = description;
        this.date = date;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
