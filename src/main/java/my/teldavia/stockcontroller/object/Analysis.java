/*
 * Holds the outcome of a stock analysis: a list of ReportList entries plus two money totals, one
 * outgoing and one incoming; the constructor and setters store the given references unchanged.
 */
package my.teldavia.stockcontroller.object;

import java.util.ArrayList;

public class Analysis {

    ArrayList<ReportList> list;
    /**
     * Boxed Doubles, so either total is null if it was passed as null.
     */
    Double totalOutMoney, totalInMoney;

    public Analysis(ArrayList<ReportList> list, Double totalOutMoney, Double totalInMoney){
        this.list = list;
        this.totalOutMoney = totalOutMoney;
        this.totalInMoney = totalInMoney;
    }

    public ArrayList<ReportList> getList() {
        return list;
    }

    public void setList(ArrayList<ReportList> list) {
        this.list = list;
    }

    public Double getTotalOutMoney() {
        return totalOutMoney;
    }

    public void setTotalOutMoney(Double totalOutMoney) {
        this.totalOutMoney = totalOutMoney;
    }

    public Double getTotalInMoney() {
        return totalInMoney;
    }

    public void setTotalInMoney(Double totalInMoney) {
        this.totalInMoney = totalInMoney;
    }
}
