/*
 * Shared constants for the stock app: user-facing message strings, menu titles, a date pattern,
 * integer result codes, a report size, backup names and labels for the kinds of stock change.
 */
package my.teldavia.stockcontroller.utils;

public class Constants {

    public static final String ALERT_TITLE = "Alert";
    public static final String MESSAGE_SUCCESSFUL = "Successful";
    public static final String MESSAGE_TITLE = "Message";
    public static final String MESSAGE_CODE_EXIST = "Stock Code Exist. Please Try Another Code";
    public static final String MESSAGE_REQUIRED = "Please Fill The Required Area";
    public static final String MESSAGE_UNKNOWN = "Unknown Error";
    public static final String MESSAGE_FORMAT = "Wrong Format of Quantity, Purchase or Sale Price";
    public static final String MESSAGE_QUANTITY_WRONG = "Wrong Format of Quantity";
    public static final String MESSAGE_QUANTITY_ZERO = "Unit has to be more than 0";
    public static final String MESSAGE_UNKNOWN_CODE = "Unknown Stock Code";
    public static final String MESSAGE_NOT_ENOUGH_UNIT = "Not Enough Stock";
    public static final String MESSAGE_USED_CODE = "This Stock Code Used Before";
    public static final String MESSAGE_UPDATE_STOCK = "Are you sure to update stock?";
    /**
     * Menu titles are Turkish text, unlike the English messages above.
     */
    public static final String MENU_0 = "Ana Sayfa";
    public static final String MENU_1 = "Stok Giriş/Çıkış";
    public static final String MENU_2 = "Stok Listele";
    public static final String MENU_3 = "Stok Sil/Güncelle";
    public static final String MENU_4 = "Veri Tabanı";
    public static final String MENU_5 = "Yeni Stok Kaydı";
    public static final String MENU_6 = "Stok Analizi";
    /**
     * Two-digit day, month and year, then 24-hour time, so day 3 of month 4 in year 21 at 9:05
     * shows as 03/04/21 - 09:05.
     */
    public static final String DATE_FORMAT = "dd/MM/yy - HH:mm";

    /**
     * SUCCESSFUL is the only positive code and every failure code is negative, so failure can be
     * tested by sign.
     */
    public static final int UNKNOWN_ERROR = -1;
    public static final int SUCCESSFUL = 1;
    public static final int INCOMPLETE_INFORMATION = -2;
    public static final int USED_STOCK_CODE = -3;
    public static final int NOT_ENOUGH_STOCK = -4;
    public static final int UNKNOWN_STOCK_CODE = -5;
    public static final int FORMAT_NOT_CORRECT = -6;

    public static final int STOCK_REPORT_SIZE = 25;

    /**
     * BACKUP_EXCEL uses the older .xls spreadsheet extension.
     */
    public static final String BACKUP = "StockManagerBackUp";
    public static final String BACKUP_EXCEL = "StockList.xls";
    public static final String APP_NAME = "Stock Manager";
    public final static String ADS_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Labels for the four kinds of stock change: stock leaving, stock arriving, a newly inserted
     * stock and a quantity update.
     */
    public static final String DATABASE_STOCK_OUT = "Stock Out";
    public static final String DATABASE_STOCK_IN = "Stock In";
    public static final String DATABASE_NEW_STOCK = "Stock Inserted";
    public static final String DATABASE_STOCK_QUANTITY_UPDATE = "Stock Quantity Updated";
}
