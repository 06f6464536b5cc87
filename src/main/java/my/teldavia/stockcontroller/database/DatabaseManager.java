/*
 * Keeps a product inventory in a local SQLite database and moves it to and from .xls workbooks
 * through the jxl library. Products live in urun_2, which holds a current quantity and running
 * totals of stock added and removed. Every intake or removal also appends a row to the rapor_2
 * history. It also adds to per-product quantity and money totals in three period tables, gunluk_2,
 * haftalik_2 and aylik_2, stamped with the day of month, week of year and month. A period table is
 * emptied and restarted when the stamp of its first row no longer matches the current period,
 * either on the next movement or through detectReports. Methods take database handles from the
 * helper as they need them rather than keeping open connections in fields.
 */
package my.teldavia.stockcontroller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.format.Pattern;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import my.teldavia.stockcontroller.object.Analysis;
import my.teldavia.stockcontroller.object.Report;
import my.teldavia.stockcontroller.object.ReportList;
import my.teldavia.stockcontroller.object.Stock;
import my.teldavia.stockcontroller.object.StockSelect;
import my.teldavia.stockcontroller.utils.Constants;

/**
 * Holds no cached rows. Every result is read from the database at call time, so two calls can
 * return different data if a write happens in between.
 */
public class DatabaseManager {

    /**
     * Columns that query() fetches from urun_2. The code uses urun_adet as the current quantity
     * and urun_t_giris and urun_t_cikis as running totals of stock added and removed. The two
     * fiyati columns are the optional purchase and sale prices, and all of them are written as
     * strings.
     */
    String[] columnStock = {"urun_id", "urun_adi", "urun_kodu", "urun_adet", "urun_t_giris", "urun_t_cikis", "urun_a_fiyati", "urun_s_fiyati"};

    /**
     * Columns of the rapor_2 history: id, product code, formatted timestamp text, description and
     * quantity. outReport stores the quantity negated, so removals appear as negative numbers.
     */
    String[] columnReport = {"rapor_id", "rapor_urun_kodu", "rapor_tarih", "rapor_aciklama", "rapor_adet"};

    /**
     * Per-product totals for the current day: name, code, quantities in and out, money in and out
     * (price times quantity), and the day-of-month stamp that marks which day the whole table
     * belongs to.
     */
    String[] dailyColumns = {"gunluk_id", "gunluk_urun_adi", "gunluk_urun_kodu", "gunluk_t_giris", "gunluk_t_cikis", "gunluk_p_giris", "gunluk_p_cikis", "gunluk_tarih"};

    /**
     * Same layout as the daily columns, except that the stamp holds Calendar.WEEK_OF_YEAR.
     */
    String[] weeklyColumns = {"haftalik_id", "haftalik_urun_adi", "haftalik_urun_kodu", "haftalik_t_giris", "haftalik_t_cikis", "haftalik_p_giris", "haftalik_p_cikis", "haftalik_tarih"};

    /**
     * Same layout again. The stamp holds Calendar.MONTH, which Java counts from zero, so January
     * is stored as "0".
     */
    String[] monthlyColumns = {"aylik_id", "aylik_urun_adi", "aylik_urun_kodu", "aylik_t_giris", "aylik_t_cikis", "aylik_p_giris", "aylik_p_cikis", "aylik_tarih"};
    /**
     * Source of every database handle. Methods ask it for a readable or writable database for each
     * operation and close that handle once the operation ends.
     */
    private Database helper;

    /**
     * Only builds the helper; no query runs here.
     */
    public DatabaseManager(Context context)
    {
        helper = new Database(context);
    }

    //region Stock

    private boolean isStockInformationComplete(Stock stock)
    {
        // Only name, code and quantity are required. The two prices may be empty and are checked
        // later, and only when non-empty, by isStockFormatCorrect. A null stock fails here, before
        // any getter is called on it.
        if(stock == null)
        {
            return false;
        }

        // TextUtils.isEmpty treats null and "" alike, so a field that was never set counts as
        // missing. A blank string such as " " is not empty and passes.
        return !TextUtils.isEmpty(stock.getName())
                && !TextUtils.isEmpty(stock.getCode())
                && !TextUtils.isEmpty(stock.getQuantity());
    }

    /**
     * Accepts any text that Double.parseDouble accepts, so "12" and "1.5" pass while "12 pcs" or
     * "1,5" fail. Empty prices are allowed because the price columns are optional, but the price
     * getters must return non-null strings since equals is called on them. Callers run
     * isStockInformationComplete first, which is what keeps the quantity non-null here, because
     * parseDouble(null) would throw NullPointerException rather than the NumberFormatException
     * caught below.
     */
    private boolean isStockFormatCorrect(Stock stock)
    {
        try
        {
            Double.parseDouble(stock.getQuantity());
        }
        catch(NumberFormatException e)
        {
            return false;
        }

        if(!stock.getPurchasePrice().equals(""))
        {

            try
            {
                Double.parseDouble(stock.getPurchasePrice());
            }
            catch(NumberFormatException e1)
            {
                return false;
            }
        }

        if(!stock.getSalePrice().equals(""))
        {
            try
            {
                Double.parseDouble(stock.getSalePrice());
            }
            catch(NumberFormatException e2)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Matches urun_kodu through a bound ? argument, so the code is never spliced into the SQL text
     * and may contain quotes. newStock uses this as its duplicate check and updateStock uses it
     * both to find the old row and to reject a new code that is already taken.
     */
    public boolean isStockCodeExist(String code)
    {
        String selection = null;
        String[] selectionArgs = null;

        // A null code leaves the selection null, so the query counts all products. The method
        // then returns true whenever the table has any row.
        if(code != null)
        {
            selection = "urun_kodu= ?";
            selectionArgs = new String[] {code};
        }

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("urun_2", columnStock, selection, selectionArgs, null, null, null);

        // Only the row count matters; the fetched columns are never read. Both branches close the
        // cursor and the database before returning.
        if(cursor.getCount() != 0)
        {
            cursor.close();
            db.close();

            return true;
        }
        else
        {
            cursor.close();
            db.close();

            return false;
        }
    }

    /**
     * Returns 1 on success, -2 when name, code or quantity is empty, -3 when the code already
     * exists, and -6 when the quantity or a non-empty price is not a number. The checks run in
     * that order, so the first failure determines the code.
     */
    public int newStock(Stock stock)
    {
        if(!isStockInformationComplete(stock))
        {
            return Constants.INCOMPLETE_INFORMATION;
        }
        else
        {
            if(isStockCodeExist(stock.getCode()))
            {
                return Constants.USED_STOCK_CODE;
            }
            else
            {
                if(!isStockFormatCorrect(stock))
                {
                    return Constants.FORMAT_NOT_CORRECT;
                }
                else
                {
                    // The row starts with urun_t_giris equal to the opening quantity and
                    // urun_t_cikis at "0". stockIn and stockOut then move those totals along with
                    // urun_adet.
                    SQLiteDatabase db = helper.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("urun_adi", stock.getName());
                    contentValues.put("urun_kodu", stock.getCode());
                    contentValues.put("urun_adet", stock.getQuantity());
                    contentValues.put("urun_t_giris", stock.getQuantity());
                    contentValues.put("urun_t_cikis", "0");
                    contentValues.put("urun_a_fiyati", stock.getPurchasePrice());
                    contentValues.put("urun_s_fiyati", stock.getSalePrice());
                    db.insert("urun_2", null, contentValues);

                    db.close();

                    // inReport reads the description from the stock, so it must be set before that
                    // call. The caller's Stock object is changed as a side effect and carries this
                    // text afterwards.
                    stock.setDescription("Stock Inserted");

                    // inReport also feeds the three period tables, so an opening quantity counts
                    // as stock brought in for the current day, week and month. Its value is taken
                    // at the purchase price: 10 units at "2" add 20.0 to each period's money-in
                    // total.
                    inReport(stock);

                    return Constants.SUCCESSFUL;
                }
            }
        }
    }

    /**
     * Returns every product sorted by name. COLLATE UNICODE is the collator Android registers in
     * its SQLite, so ordering follows locale-aware rules rather than raw byte order. Only id,
     * name, code and quantity are loaded into these Stock objects.
     */
    public ArrayList<Stock> listAllStock()
    {
        ArrayList<Stock> stock_list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();

        String query = "SELECT * FROM urun_2 ORDER BY urun_adi COLLATE UNICODE";

        Cursor cursor = db.rawQuery(query, null);

        while(cursor.moveToNext())
        {
            int id = cursor.getInt(cursor.getColumnIndex("urun_id"));
            String name = cursor.getString(cursor.getColumnIndex("urun_adi"));
            String code = cursor.getString(cursor.getColumnIndex("urun_kodu"));
            String quantity = cursor.getString(cursor.getColumnIndex("urun_adet"));

            stock_list.add(new Stock(id, name, code, quantity));
        }

        cursor.close();
        db.close();

        return stock_list;
    }

    /**
     * Same order as listAllStock, but each entry also carries both prices and a checkbox flag that
     * starts as false. exportToExcelSome later writes only the entries whose flag the caller has
     * set.
     */
    public ArrayList<StockSelect> listAllStockSelect()
    {
        ArrayList<StockSelect> stock_list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();

        String query = "SELECT * FROM urun_2 ORDER BY urun_adi COLLATE UNICODE";

        Cursor cursor = db.rawQuery(query, null);

        while(cursor.moveToNext())
        {
            int id = cursor.getInt(cursor.getColumnIndex("urun_id"));
            String name = cursor.getString(cursor.getColumnIndex("urun_adi"));
            String code = cursor.getString(cursor.getColumnIndex("urun_kodu"));
            String quantity = cursor.getString(cursor.getColumnIndex("urun_adet"));
            String purchasePrice = cursor.getString(cursor.getColumnIndex("urun_a_fiyati"));
            String salePrice = cursor.getString(cursor.getColumnIndex("urun_s_fiyati"));

            stock_list.add(new StockSelect(id, name, code, quantity, purchasePrice, salePrice, false));
        }

        cursor.close();
        db.close();

        return stock_list;
    }

    /**
     * Lowest quantity first. Quantities that are not numbers cast to 0 in SQLite, so they sort
     * together with zero stock.
     */
    public ArrayList<Stock> listAllStockIncreasing()
    {
        ArrayList<Stock> stock_list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();

        // The text quantity is cast to REAL so that "9" sorts above "10". A plain text sort would
        // put "10" first.
        String query = "SELECT  * FROM urun_2 ORDER BY cast(urun_adet as REAL) ASC";

        Cursor cursor = db.rawQuery(query, null);

        while(cursor.moveToNext())
        {
            int id = cursor.getInt(cursor.getColumnIndex("urun_id"));
            String name = cursor.getString(cursor.getColumnIndex("urun_adi"));
            String code = cursor.getString(cursor.getColumnIndex("urun_kodu"));
            String quantity = cursor.getString(cursor.getColumnIndex("urun_adet"));

            stock_list.add(new Stock(id, name, code, quantity));
        }

        cursor.close();
        db.close();

        return stock_list;
    }

    /**
     * Highest quantity first, using the same REAL cast, so "100.0" ranks above "99" even though it
     * would not in a text sort.
     */
    public ArrayList<Stock> listAllStockDecreasing()
    {
        ArrayList<Stock> stock_list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();

        String query = "SELECT  * FROM urun_2 ORDER BY cast(urun_adet as REAL) DESC";

        Cursor cursor = db.rawQuery(query, null);

        while(cursor.moveToNext())
        {
            int id = cursor.getInt(cursor.getColumnIndex("urun_id"));
            String name = cursor.getString(cursor.getColumnIndex("urun_adi"));
            String code = cursor.getString(cursor.getColumnIndex("urun_kodu"));
            String quantity = cursor.getString(cursor.getColumnIndex("urun_adet"));

            stock_list.add(new Stock(id, name, code, quantity));
        }

        cursor.close();
        db.close();

        return stock_list;
    }

    /**
     * Returns 1 on success, -2 when name, code or quantity is empty, -5 when no stock has
     * previousCode, -3 when the new code belongs to another stock, and -6 when the quantity or a
     * non-empty price is not a number. Nothing is written on a failure.
     */
    public int updateStock(Stock stock, String previousCode)
    {
        if(!isStockInformationComplete(stock))
        {
            return Constants.INCOMPLETE_INFORMATION;
        }
        else
        {
            // The lookup uses the previous code because the row is still stored under it.
            if(!isStockCodeExist(previousCode))
            {
                return Constants.UNKNOWN_STOCK_CODE;
            }
            else if(!stock.getCode().equals(previousCode) && isStockCodeExist(stock.getCode()))
            {
                return Constants.USED_STOCK_CODE;
            }
            else if(!isStockFormatCorrect(stock))
            {
                return Constants.FORMAT_NOT_CORRECT;
            }
            else
            {
                // Read before the update because the old quantity and code are needed for the
                // comparisons below, and afterwards the row may be stored under the new code.
                Stock currentStock = getStock(previousCode);

                String where = "urun_kodu= ?";
                String[] whereArgs = {previousCode};

                ContentValues contentValues = new ContentValues();
                contentValues.put("urun_adi", stock.getName());
                contentValues.put("urun_kodu", stock.getCode());
                contentValues.put("urun_adet", stock.getQuantity());
                contentValues.put("urun_a_fiyati", stock.getPurchasePrice());
                contentValues.put("urun_s_fiyati", stock.getSalePrice());

                SQLiteDatabase db = helper.getWritableDatabase();
                // Only name, code, quantity and prices are written. urun_t_giris and urun_t_cikis
                // keep their previous values, so an edited quantity does not change the in and out
                // totals.
                db.update("urun_2", contentValues, where, whereArgs);
                db.close();

                // Compared as text, so "5.0" (as stockIn stores quantities) and "5" count as
                // different. The history row records the new absolute quantity, not the
                // difference: changing 8 to 5 logs "5".
                if(!currentStock.getQuantity().equals(stock.getQuantity()))
                {
                    updateReportQuantity(stock);
                }

                // Moves all earlier history rows from previousCode to the new code so that
                // listAllReport still finds them. It runs after updateReportQuantity, whose row is
                // already under the new code and is therefore not matched by this update.
                if(!currentStock.getCode().equals(stock.getCode()))
                {
                    updateReportCode(stock, previousCode);
                }

                // Runs after every successful update, even when name and code are unchanged. Each
                // period row stored under previousCode gets the current name and code so the
                // period lists show the edit, while its totals stay as they were.
                updateDailyReport(stock, previousCode);
                updateWeeklyReport(stock, previousCode);
                updateMonthlyReport(stock, previousCode);

                return Constants.SUCCESSFUL;
            }
        }
    }

    /**
     * Adds stock.getQuantity() to an existing product. The caller supplies the code, the quantity
     * and the description; the quantity must parse as a number because it is not validated here.
     * Example: stored urun_adet "10.0" and urun_t_giris "10", plus quantity "5", give "15.0" for
     * both columns. An unknown code returns UNKNOWN_STOCK_CODE and writes nothing.
     */
    public int stockIn(Stock stock)
    {
        String where = "urun_kodu= ?";
        String[] whereArgs = {stock.getCode()};

        Double totalQuantity = 0.0, totalQuantityIn;

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("urun_2", columnStock, where, whereArgs, null, null, null);

        String valueQuantity = null, valueQuantityIn = null, stockPurchasePrice = "", stockName = "";
        if(cursor.getCount() != 0)
        {
            // With more than one row for the code, the loop keeps the last row's values, while the
            // update below writes to every matching row.
            while(cursor.moveToNext())
            {
                valueQuantity = cursor.getString(cursor.getColumnIndex("urun_adet"));
                valueQuantityIn = cursor.getString(cursor.getColumnIndex("urun_t_giris"));
                stockPurchasePrice = cursor.getString(cursor.getColumnIndex("urun_a_fiyati"));
                stockName = cursor.getString(cursor.getColumnIndex("urun_adi"));
            }

            // Totals are computed as doubles and written back with Double.toString, so from here
            // on a whole quantity is stored as "15.0" rather than "15".
            totalQuantity = Double.parseDouble(valueQuantity) + Double.parseDouble(stock.getQuantity());
            totalQuantityIn = Double.parseDouble(valueQuantityIn) + Double.parseDouble(stock.getQuantity());

            cursor.close();
            db.close();
        }
        else
        {
            cursor.close();

            return Constants.UNKNOWN_STOCK_CODE;
        }

        // Writing the code back leaves it the same; only the quantity and the running in-total
        // actually change.
        ContentValues contentValues = new ContentValues();
        contentValues.put("urun_kodu", stock.getCode());
        contentValues.put("urun_adet", Double.toString(totalQuantity));
        contentValues.put("urun_t_giris", Double.toString(totalQuantityIn));

        db = helper.getWritableDatabase();
        db.update("urun_2", contentValues, where, whereArgs);
        db.close();

        // The stored name and purchase price are copied onto the caller's object before inReport.
        // inReport and the period methods read these values from the stock rather than from the
        // database, and the intake is valued at the stored purchase price.
        stock.setName(stockName);
        stock.setPurchasePrice(stockPurchasePrice);
        inReport(stock);

        return Constants.SUCCESSFUL;
    }

    /**
     * Removes stock.getQuantity() from a product if enough is on hand, and adds it to
     * urun_t_cikis. Example: stored "10.0" with a request of "4" leaves "6.0" and adds 4 to the
     * out-total. A request of "12" returns NOT_ENOUGH_STOCK and writes nothing.
     */
    public int stockOut(Stock stock)
    {
        String where = "urun_kodu= ?";
        String[] whereArgs = {stock.getCode()};

        Double totalQuantity = 0.0, totalQuantityOut;

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("urun_2", columnStock, where, whereArgs, null, null, null);

        String valueQuantity = null, valueQuantityOut = null, stockName = "", stockSalePrice = "";
        if(cursor.getCount() != 0)
        {
            while(cursor.moveToNext())
            {
                valueQuantity = cursor.getString(cursor.getColumnIndex("urun_adet"));
                valueQuantityOut = cursor.getString(cursor.getColumnIndex("urun_t_cikis"));
                stockSalePrice = cursor.getString(cursor.getColumnIndex("urun_s_fiyati"));
                stockName = cursor.getString(cursor.getColumnIndex("urun_adi"));
            }

            // Removing exactly all stock is allowed, so 4 out of 4 leaves "0.0". The second test
            // refuses any removal once the stored quantity is already below zero.
            if(Double.parseDouble(stock.getQuantity()) <= Double.parseDouble(valueQuantity) && 0 <= Double.parseDouble(valueQuantity))
            {
                totalQuantity = Double.parseDouble(valueQuantity) - Double.parseDouble(stock.getQuantity());

                totalQuantityOut = Double.parseDouble(valueQuantityOut) + Double.parseDouble(stock.getQuantity());

                cursor.close();
                db.close();
            }
            else
            {
                cursor.close();
                db.close();

                return Constants.NOT_ENOUGH_STOCK;
            }
        }
        else
        {
            cursor.close();

            return Constants.UNKNOWN_STOCK_CODE;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("urun_kodu", stock.getCode());
        contentValues.put("urun_adet", Double.toString(totalQuantity));
        contentValues.put("urun_t_cikis", Double.toString(totalQuantityOut));

        db = helper.getWritableDatabase();
        db.update("urun_2", contentValues, where, whereArgs);
        db.close();

        stock.setName(stockName);
        // The sale price is copied here, rather than the purchase price, because the period
        // out-methods value outgoing stock at the sale price.
        stock.setSalePrice(stockSalePrice);
        outReport(stock);

        return Constants.SUCCESSFUL;
    }

    /**
     * Unlike the list methods, this fills every column, including the running in and out totals.
     * When no row matches, the result is the Stock built by its no-argument constructor rather
     * than null, so a null check cannot detect absence. A null code reads all rows and keeps the
     * last one.
     */
    public Stock getStock(String code)
    {
        String selection = null;
        String[] selectionArgs = null;

        if(code != null)
        {
            selection = "urun_kodu= ?";
            selectionArgs = new String[] {code};
        }

        Stock stock = new Stock();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("urun_2", columnStock, selection, selectionArgs, null, null, null);

        if(cursor.getCount() != 0)
        {
            while(cursor.moveToNext())
            {
                stock.setId(cursor.getInt(cursor.getColumnIndex("urun_id")));
                stock.setName(cursor.getString(cursor.getColumnIndex("urun_adi")));
                stock.setCode(cursor.getString(cursor.getColumnIndex("urun_kodu")));
                stock.setQuantity(cursor.getString(cursor.getColumnIndex("urun_adet")));
                stock.setTotalIn(cursor.getString(cursor.getColumnIndex("urun_t_giris")));
                stock.setTotalOut(cursor.getString(cursor.getColumnIndex("urun_t_cikis")));
                stock.setPurchasePrice(cursor.getString(cursor.getColumnIndex("urun_a_fiyati")));
                stock.setSalePrice(cursor.getString(cursor.getColumnIndex("urun_s_fiyati")));
            }
        }

        cursor.close();
        db.close();

        return stock;
    }

    /**
     * Removes the product row and, through deleteReport, all of its history rows. Rows for the
     * code in the period tables remain until those tables next roll over.
     */
    public void deleteStock(String stockCode)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("urun_2", "urun_kodu= ?", new String[]{stockCode});
        db.close();

        deleteReport(stockCode);
    }

    //endregion

    //region Report

    private void inReport(Stock stock)
    {
        // Writes a history row with the stock's quantity as given, a timestamp in the default
        // locale and the stock's description, then updates the three period tables. The timestamp
        // is day-first text and does not sort chronologically, which is why the listings order by
        // rapor_id instead.
        SQLiteDatabase db = helper.getWritableDatabase();

        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy - HH:mm");

        ContentValues contentValues = new ContentValues();
        contentValues.put("rapor_urun_kodu", stock.getCode());
        contentValues.put("rapor_tarih", sdf.format(now));
        contentValues.put("rapor_aciklama", stock.getDescription());
        contentValues.put("rapor_adet", stock.getQuantity());
        db.insert("rapor_2", null, contentValues);

        db.close();

        dailyReportIn(stock);
        weeklyReportIn(stock);
        monthlyReportIn(stock);
    }

    /**
     * Records a removal as a negative history quantity, so "4" is stored as "-4.0". When the
     * quantity does not parse, the history row is skipped, but the period methods below are still
     * called with the same stock.
     */
    private void outReport(Stock stock)
    {
        Double quantity = 0.0;
        boolean isNumber = false;
        try
        {
            quantity = Double.parseDouble(stock.getQuantity());
            quantity = quantity * (-1.0);

            isNumber = true;
        }
        catch(NumberFormatException e)
        {
            isNumber = false;
        }

        if(isNumber)
        {
            Date now = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy - HH:mm");

            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("rapor_urun_kodu", stock.getCode());
            contentValues.put("rapor_tarih", sdf.format(now));
            contentValues.put("rapor_aciklama", stock.getDescription());
            contentValues.put("rapor_adet", String.valueOf(quantity));
            db.insert("rapor_2", null, contentValues);
            db.close();
        }

        dailyReportOut(stock);
        weeklyReportOut(stock);
        monthlyReportOut(stock);
    }

    private void deleteReport(String stockCode)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("rapor_2", "rapor_urun_kodu= ?", new String[]{stockCode});
        db.close();
    }

    /**
     * Unlike inReport, this uses a fixed description and leaves the period tables alone, so a
     * manual quantity edit never counts as stock in or out.
     */
    private void updateReportQuantity(Stock stock)
    {
        SQLiteDatabase db = helper.getWritableDatabase();

        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy - HH:mm");

        ContentValues contentValues = new ContentValues();
        contentValues.put("rapor_urun_kodu", stock.getCode());
        contentValues.put("rapor_tarih", sdf.format(now));
        contentValues.put("rapor_aciklama", "Stock Quantity Updated");
        contentValues.put("rapor_adet", stock.getQuantity());
        db.insert("rapor_2", null, contentValues);

        db.close();
    }

    /**
     * Only the code column changes; dates, descriptions and quantities of the moved rows keep
     * their values.
     */
    private void updateReportCode(Stock stock, String old_code)
    {
        String where = "rapor_urun_kodu= ?";
        String[] whereArgs = {old_code};

        ContentValues contentValues = new ContentValues();
        contentValues.put("rapor_urun_kodu", stock.getCode());

        SQLiteDatabase db = helper.getWritableDatabase();
        db.update("rapor_2", contentValues, where, whereArgs);
        db.close();
    }

    /**
     * Orders by rapor_id descending. A null code lists the history of every product together.
     * Report takes quantity, description and date in that order.
     */
    public ArrayList<Report> listAllReport(String stockCode)
    {
        String selection = null;
        String[] selectionArgs = null;

        if(stockCode != null)
        {
            selection = "rapor_urun_kodu= ?";
            selectionArgs = new String[] {stockCode};
        }

        ArrayList<Report> report_list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("rapor_2", columnReport, selection, selectionArgs, null, null, "rapor_id DESC");

        while(cursor.moveToNext())
        {
            String date = cursor.getString(cursor.getColumnIndex("rapor_tarih"));
            String description = cursor.getString(cursor.getColumnIndex("rapor_aciklama"));
            String quantity = cursor.getString(cursor.getColumnIndex("rapor_adet"));

            report_list.add(new Report(quantity, description, date));
        }

        cursor.close();
        db.close();

        return report_list;
    }

    /**
     * page acts as a row offset rather than a page number. With page 0 reading starts at the first
     * row; with page 25 the cursor is set to row 24, so the first moveToNext lands on row 25. An
     * offset past the last row makes moveToPosition fail, and an empty list is returned. Callers
     * that advance the offset by STOCK_REPORT_SIZE get consecutive, non-overlapping batches.
     */
    public ArrayList<Report> listAllReportDynamic(int page, String stockCode)
    {
        String selection = null;
        String[] selectionArgs = null;

        if(stockCode != null)
        {
            selection = "rapor_urun_kodu= ?";
            selectionArgs = new String[] {stockCode};
        }

        ArrayList<Report> report_list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("rapor_2", columnReport, selection, selectionArgs, null, null, "rapor_id DESC");

        Boolean isClosed = false;

        // reads at most 25 reports starting from the given position
        if(page == 0 || cursor.moveToPosition(page - 1))
        {
            isClosed = false;

            int i = 0;

            // moveToNext is evaluated before isClosed, so when i reaches the limit the cursor
            // moves one row further, isClosed is set and the loop ends without adding that row.
            while(cursor.moveToNext() && !isClosed)
            {
                if(i != Constants.STOCK_REPORT_SIZE)
                {
                    String date = cursor.getString(cursor.getColumnIndex("rapor_tarih"));
                    String description = cursor.getString(cursor.getColumnIndex("rapor_aciklama"));
                    String quantity = cursor.getString(cursor.getColumnIndex("rapor_adet"));

                    report_list.add(new Report(quantity, description, date));
                    System.gc();
                }
                else
                {
                    isClosed = true;
                }

                i++;
            }
        }

        cursor.close();
        db.close();

        return report_list;
    }

    private void checkReportLimit(String stockCode)
    {
        String selection = "rapor_urun_kodu= ?";
        String[] selectionArgs = {stockCode};

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("rapor_2", columnReport, selection, selectionArgs, null, null, null);

        int i = 0;
        String last_id = null;
        while(cursor.moveToNext())
        {
            if(i == 0)
            {
                last_id = cursor.getString(cursor.getColumnIndex("rapor_id"));
            }

            i++;
        }

        cursor.close();

        String where = "rapor_id= ?";
        String[] whereArgs = {last_id};

        if(i >= Constants.STOCK_REPORT_SIZE)
        {
            db.delete("rapor_2", where, whereArgs);
        }

        db.close();
    }

    //endregion

    //region Report List

    private void dailyReportIn(Stock stock)
    {
        // Adds an intake to the current day's per-product totals in gunluk_2. The quantity must
        // parse as a number. An empty or malformed purchase price still lets the quantity total
        // grow but adds 0 to the money total.
        Double stockPurchasePrice = 0.0;

        if(!stock.getPurchasePrice().equals(""))
        {
            try
            {
                stockPurchasePrice = Double.parseDouble(stock.getPurchasePrice());
            }
            catch(NumberFormatException e)
            {
                // price stays 0.0
            }
        }

        // true means the table already belongs to today. false means the table is empty or left
        // over from an earlier day, and the else branch clears it and starts it with this
        // product's row.
        if(checkDailyReport())
        {
            String selection = null;
            String[] selectionArgs = null;

            // With an empty code, the selection stays null, so both the lookup and the update
            // below cover every row in the table.
            if(!TextUtils.isEmpty(stock.getCode()))
            {
                selection = "gunluk_urun_kodu= ?";
                selectionArgs = new String[] {stock.getCode()};
            }

            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("gunluk_2", dailyColumns, selection, selectionArgs, null, null, null);

            String totalInValue = null, purchaseValue = null;
            // The loop keeps the last matching row's values. totalInValue is still null only when
            // the product has no row yet today.
            while(cursor.moveToNext())
            {
                totalInValue = cursor.getString(cursor.getColumnIndex("gunluk_t_giris"));
                purchaseValue = cursor.getString(cursor.getColumnIndex("gunluk_p_giris"));
            }

            cursor.close();

            // This product's first movement today: a new row with the intake and zeroed
            // out-columns. Example: quantity "4" at price "2.5" stores gunluk_t_giris "4.0" and
            // gunluk_p_giris "10.0".
            if(totalInValue == null)
            {
                Double totalIn = Double.parseDouble(stock.getQuantity());
                Double totalPurchase = stockPurchasePrice * Double.parseDouble(stock.getQuantity());

                ContentValues contentValues = new ContentValues();

                Date now = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                int date = calendar.get(Calendar.DATE);

                contentValues.put("gunluk_urun_adi", stock.getName());
                contentValues.put("gunluk_t_giris", Double.toString(totalIn));
                contentValues.put("gunluk_p_giris", Double.toString(totalPurchase));
                contentValues.put("gunluk_urun_kodu", stock.getCode());
                contentValues.put("gunluk_tarih", Integer.toString(date));
                contentValues.put("gunluk_t_cikis", "0");
                contentValues.put("gunluk_p_cikis", "0");

                SQLiteDatabase writableDb = helper.getWritableDatabase();
                writableDb.insert("gunluk_2", null, contentValues);
                writableDb.close();
            }
            else
            {
                // Adds to today's row: with "4.0" and "10.0" stored, another "3" at "2.5" gives
                // "7.0" and "17.5".
                Double totalIn = Double.parseDouble(totalInValue) + Double.parseDouble(stock.getQuantity());
                Double totalPurchase = Double.parseDouble(purchaseValue) + stockPurchasePrice * Double.parseDouble(stock.getQuantity());

                ContentValues contentValues = new ContentValues();
                contentValues.put("gunluk_t_giris", Double.toString(totalIn));
                contentValues.put("gunluk_p_giris", Double.toString(totalPurchase));

                SQLiteDatabase writableDb = helper.getWritableDatabase();
                writableDb.update("gunluk_2", contentValues, selection, selectionArgs);
                writableDb.close();
            }

            db.close();
        }
        else
        {
            // A new day drops every product's row, not only this one's. After the first movement
            // of a day, the table holds only that product until others move.
            deleteDailyReport();

            SQLiteDatabase db = helper.getWritableDatabase();

            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            int date = calendar.get(Calendar.DATE);


            Double totalPurchase = stockPurchasePrice * Double.parseDouble(stock.getQuantity());

            ContentValues contentValues = new ContentValues();
            contentValues.put("gunluk_urun_adi", stock.getName());
            contentValues.put("gunluk_urun_kodu", stock.getCode());
            contentValues.put("gunluk_tarih", Integer.toString(date));
            // This branch stores the quantity exactly as given, e.g. "4", while the other branches
            // store Double.toString output such as "4.0". Later additions parse either form.
            contentValues.put("gunluk_t_giris", stock.getQuantity());
            contentValues.put("gunluk_t_cikis", "0");
            contentValues.put("gunluk_p_giris", Double.toString(totalPurchase));
            contentValues.put("gunluk_p_cikis", "0");
            db.insert("gunluk_2", null, contentValues);
            db.close();
        }
    }

    private void dailyReportOut(Stock stock)
    {
        // Removal counterpart of dailyReportIn: quantities go to gunluk_t_cikis, and quantity
        // times sale price goes to gunluk_p_cikis. Example: removing "3" at sale price "5" from a
        // row already holding "2.0" and "10.0" gives "5.0" and "25.0".
        Double stockSalePrice = 0.0;

        if(!stock.getSalePrice().equals(""))
        {
            try
            {
                stockSalePrice = Double.parseDouble(stock.getSalePrice());
            }
            catch(NumberFormatException e)
            {
                // price stays 0.0
            }
        }

        if(checkDailyReport())
        {
            String selection = null;
            String[] selectionArgs = null;

            if(!TextUtils.isEmpty(stock.getCode()))
            {
                selection = "gunluk_urun_kodu= ?";
                selectionArgs = new String[] {stock.getCode()};
            }

            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("gunluk_2", dailyColumns, selection, selectionArgs, null, null, null);

            String totalOutValue = null, saleValue = null;
            while(cursor.moveToNext())
            {
                totalOutValue = cursor.getString(cursor.getColumnIndex("gunluk_t_cikis"));
                saleValue = cursor.getString(cursor.getColumnIndex("gunluk_p_cikis"));
            }

            cursor.close();

            // A product removed before any intake today gets a new row whose in-columns are "0".
            if(totalOutValue == null)
            {
                Double totalOut = Double.parseDouble(stock.getQuantity());
                Double totalSale = stockSalePrice * Double.parseDouble(stock.getQuantity());

                ContentValues contentValues = new ContentValues();

                Date now = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                int date = calendar.get(Calendar.DATE);

                contentValues.put("gunluk_urun_adi", stock.getName());
                contentValues.put("gunluk_t_cikis", Double.toString(totalOut));
                contentValues.put("gunluk_p_cikis", Double.toString(totalSale));
                contentValues.put("gunluk_urun_kodu", stock.getCode());
                contentValues.put("gunluk_tarih", Integer.toString(date));
                contentValues.put("gunluk_t_giris", "0");
                contentValues.put("gunluk_p_giris", "0");

                SQLiteDatabase writableDb = helper.getWritableDatabase();
                writableDb.insert("gunluk_2", null, contentValues);
                writableDb.close();
            }
            else
            {
                Double totalOut = Double.parseDouble(totalOutValue) + Double.parseDouble(stock.getQuantity());
                Double totalSale = Double.parseDouble(saleValue) + stockSalePrice * Double.parseDouble(stock.getQuantity());

                ContentValues contentValues = new ContentValues();
                contentValues.put("gunluk_t_cikis", Double.toString(totalOut));
                contentValues.put("gunluk_p_cikis", Double.toString(totalSale));

                SQLiteDatabase writableDb = helper.getWritableDatabase();
                writableDb.update("gunluk_2", contentValues, selection, selectionArgs);
                writableDb.close();
            }

            db.close();
        }
        else
        {
            // Same rollover rule as for intakes: the first movement of a new day, in or out,
            // clears the whole table.
            deleteDailyReport();

            SQLiteDatabase db = helper.getWritableDatabase();

            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            int date = calendar.get(Calendar.DATE);


            Double totalSale = stockSalePrice * Double.parseDouble(stock.getQuantity());

            ContentValues contentValues = new ContentValues();
            contentValues.put("gunluk_urun_adi", stock.getName());
            contentValues.put("gunluk_urun_kodu", stock.getCode());
            contentValues.put("gunluk_tarih", Integer.toString(date));
            contentValues.put("gunluk_t_cikis", stock.getQuantity());
            contentValues.put("gunluk_t_giris", "0");
            contentValues.put("gunluk_p_cikis", Double.toString(totalSale));
            contentValues.put("gunluk_p_giris", "0");
            db.insert("gunluk_2", null, contentValues);
            db.close();
        }
    }

    /**
     * Only the first row returned is inspected. This is enough because every rollover empties the
     * table, and every row inserted afterwards carries the same stamp. The stamp is Calendar.DATE,
     * the day of the month, compared as text, so a stored "14" matches on the 14th.
     */
    private boolean checkDailyReport()
    {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int date = calendar.get(Calendar.DATE);

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("gunluk_2", dailyColumns, null, null, null, null, null);

        String last_date = null;
        int i = 0;

        while(cursor.moveToNext() && i == 0)
        {
            last_date = cursor.getString(cursor.getColumnIndex("gunluk_tarih"));

            i++;
        }

        cursor.close();
        db.close();

        if(last_date != null)
        {
            if(last_date.equals(Integer.toString(date)))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Empties gunluk_2 completely. It is called when the daily table rolls over and from
     * detectReports.
     */
    private void deleteDailyReport()
    {
        SQLiteDatabase db = helper.getReadableDatabase();

        db.delete("gunluk_2", null, null);
        db.close();
    }

    /**
     * Keeps today's row in step with a product edit. When the product has no row today, the update
     * matches nothing and no row is written.
     */
    private void updateDailyReport(Stock stock, String old_code)
    {
        String where = "gunluk_urun_kodu= ?";
        String[] whereArgs = {old_code};

        ContentValues contentValues = new ContentValues();
        contentValues.put("gunluk_urun_adi", stock.getName());
        contentValues.put("gunluk_urun_kodu", stock.getCode());

        SQLiteDatabase db = helper.getWritableDatabase();
        db.update("gunluk_2", contentValues, where, whereArgs);
        db.close();
    }

    /**
     * Lists the current day's rows for display, with their text values unchanged, and sums the two
     * money columns across all products. Analysis receives the sale sum before the purchase sum.
     */
    public Analysis listDailyRepots()
    {
        ArrayList<ReportList> report_list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("gunluk_2", dailyColumns, null, null, null, null, null);

        String name, code, totalIn, totalOut, purchase, sale;
        Double totalPurchase = 0.0, totalSale = 0.0;

        while(cursor.moveToNext())
        {
            name = cursor.getString(cursor.getColumnIndex("gunluk_urun_adi"));
            code = cursor.getString(cursor.getColumnIndex("gunluk_urun_kodu"));
            totalIn = cursor.getString(cursor.getColumnIndex("gunluk_t_giris"));
            totalOut = cursor.getString(cursor.getColumnIndex("gunluk_t_cikis"));
            purchase = cursor.getString(cursor.getColumnIndex("gunluk_p_giris"));
            sale = cursor.getString(cursor.getColumnIndex("gunluk_p_cikis"));

            report_list.add(new ReportList(name, code, totalIn, totalOut, purchase, sale));

            // getDouble lets SQLite convert the stored text instead of parsing it in Java, so
            // "17.5" adds 17.5 and text that is not a number adds 0 rather than throwing.
            totalPurchase += cursor.getDouble(cursor.getColumnIndex("gunluk_p_giris"));
            totalSale += cursor.getDouble(cursor.getColumnIndex("gunluk_p_cikis"));
        }

        cursor.close();
        db.close();

        return new Analysis(report_list, totalSale, totalPurchase);
    }

    private void weeklyReportIn(Stock stock)
    {
        // Weekly counterpart of dailyReportIn, with the same branches and arithmetic.
        Double stockPurchasePrice = 0.0;

        if(!stock.getPurchasePrice().equals(""))
        {
            try
            {
                stockPurchasePrice = Double.parseDouble(stock.getPurchasePrice());
            }
            catch(NumberFormatException e)
            {
                // price stays 0.0
            }
        }

        // false rolls the weekly table over, so the first intake or removal in a new week clears
        // every product's weekly totals.
        if(checkWeeklyReport())
        {
            String selection = null;
            String[] selectionArgs = null;

            if(!TextUtils.isEmpty(stock.getCode()))
            {
                selection = "haftalik_urun_kodu= ?";
                selectionArgs = new String[] {stock.getCode()};
            }

            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("haftalik_2", weeklyColumns, selection, selectionArgs, null, null, null);

            String totalInValue = null, purchaseValue = null;
            while(cursor.moveToNext())
            {
                totalInValue = cursor.getString(cursor.getColumnIndex("haftalik_t_giris"));
                purchaseValue = cursor.getString(cursor.getColumnIndex("haftalik_p_giris"));
            }

            cursor.close();

            if(totalInValue == null)
            {
                Double totalIn = Double.parseDouble(stock.getQuantity());
                Double totalPurchase = stockPurchasePrice * Double.parseDouble(stock.getQuantity());

                ContentValues contentValues = new ContentValues();

                Date now = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                // WEEK_OF_YEAR depends on the default locale's first day of the week and the
                // minimum number of days in the first week, so the number used as the stamp
                // follows that locale.
                int date = calendar.get(Calendar.WEEK_OF_YEAR);

                contentValues.put("haftalik_urun_adi", stock.getName());
                contentValues.put("haftalik_t_giris", Double.toString(totalIn));
                contentValues.put("haftalik_urun_kodu", stock.getCode());
                contentValues.put("haftalik_tarih", Integer.toString(date));
                contentValues.put("haftalik_t_cikis", "0");
                contentValues.put("haftalik_p_giris", Double.toString(totalPurchase));
                contentValues.put("haftalik_p_cikis", "0");

                SQLiteDatabase writableDb = helper.getWritableDatabase();
                writableDb.insert("haftalik_2", null, contentValues);
                writableDb.close();
            }
            else
            {
                // Example: a stored "6.0" and "30.0" plus "2" at "5" give "8.0" and "40.0".
                Double totalIn = Double.parseDouble(totalInValue) + Double.parseDouble(stock.getQuantity());
                Double totalPurchase = Double.parseDouble(purchaseValue) + stockPurchasePrice * Double.parseDouble(stock.getQuantity());

                ContentValues contentValues = new ContentValues();
                contentValues.put("haftalik_t_giris", Double.toString(totalIn));
                contentValues.put("haftalik_p_giris", Double.toString(totalPurchase));

                SQLiteDatabase writableDb = helper.getWritableDatabase();
                writableDb.update("haftalik_2", contentValues, selection, selectionArgs);
                writableDb.close();
            }

            db.close();
        }
        else
        {
            deleteWeeklyReport();

            SQLiteDatabase db = helper.getWritableDatabase();

            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            int date = calendar.get(Calendar.WEEK_OF_YEAR);


            Double totalPurchase = stockPurchasePrice * Double.parseDouble(stock.getQuantity());

            ContentValues contentValues = new ContentValues();
            contentValues.put("haftalik_urun_adi", stock.getName());
            contentValues.put("haftalik_urun_kodu", stock.getCode());
            contentValues.put("haftalik_tarih", Integer.toString(date));
            contentValues.put("haftalik_t_giris", stock.getQuantity());
            contentValues.put("haftalik_t_cikis", "0");
            contentValues.put("haftalik_p_giris", Double.toString(totalPurchase));
            contentValues.put("haftalik_p_cikis", "0");
            db.insert("haftalik_2", null, contentValues);
            db.close();
        }
    }

    private void weeklyReportOut(Stock stock)
    {
        // Removal side of the weekly totals. It follows dailyReportOut exactly, with the week
        // number as the stamp.
        Double stockSalePrice = 0.0;

        if(!stock.getSalePrice().equals(""))
        {
            try
            {
                stockSalePrice = Double.parseDouble(stock.getSalePrice());
            }
            catch(NumberFormatException e)
            {
                // price stays 0.0
            }
        }

        if(checkWeeklyReport())
        {
            String selection = null;
            String[] selectionArgs = null;

            if(!TextUtils.isEmpty(stock.getCode()))
            {
                selection = "haftalik_urun_kodu= ?";
                selectionArgs = new String[] {stock.getCode()};
            }

            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("haftalik_2", weeklyColumns, selection, selectionArgs, null, null, null);

            String totalOutValue = null, saleValue = null;
            while(cursor.moveToNext())
            {
                totalOutValue = cursor.getString(cursor.getColumnIndex("haftalik_t_cikis"));
                saleValue = cursor.getString(cursor.getColumnIndex("haftalik_p_cikis"));
            }

            cursor.close();

            if(totalOutValue == null)
            {
                Double totalOut = Double.parseDouble(stock.getQuantity());
                Double totalSale = stockSalePrice * Double.parseDouble(stock.getQuantity());

                ContentValues contentValues = new ContentValues();

                Date now = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                int date = calendar.get(Calendar.WEEK_OF_YEAR);

                contentValues.put("haftalik_urun_adi", stock.getName());
                contentValues.put("haftalik_t_cikis", Double.toString(totalOut));
                contentValues.put("haftalik_urun_kodu", stock.getCode());
                contentValues.put("haftalik_tarih", Integer.toString(date));
                contentValues.put("haftalik_t_giris", "0");
                contentValues.put("haftalik_p_cikis", Double.toString(totalSale));
                contentValues.put("haftalik_p_giris", "0");

                SQLiteDatabase writableDb = helper.getWritableDatabase();
                writableDb.insert("haftalik_2", null, contentValues);
                writableDb.close();
            }
            else
            {
                Double totalOut = Double.parseDouble(totalOutValue) + Double.parseDouble(stock.getQuantity());
                Double totalSale = Double.parseDouble(saleValue) + stockSalePrice * Double.parseDouble(stock.getQuantity());

                ContentValues contentValues = new ContentValues();
                contentValues.put("haftalik_t_cikis", Double.toString(totalOut));
                contentValues.put("haftalik_p_cikis", Double.toString(totalSale));

                SQLiteDatabase writableDb = helper.getWritableDatabase();
                writableDb.update("haftalik_2", contentValues, selection, selectionArgs);
                writableDb.close();
            }

            db.close();
        }
        else
        {
            deleteWeeklyReport();

            SQLiteDatabase db = helper.getWritableDatabase();

            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            int date = calendar.get(Calendar.WEEK_OF_YEAR);


            Double totalSale = stockSalePrice * Double.parseDouble(stock.getQuantity());

            ContentValues contentValues = new ContentValues();
            contentValues.put("haftalik_urun_adi", stock.getName());
            contentValues.put("haftalik_urun_kodu", stock.getCode());
            contentValues.put("haftalik_tarih", Integer.toString(date));
            contentValues.put("haftalik_t_cikis", stock.getQuantity());
            contentValues.put("haftalik_t_giris", "0");
            contentValues.put("haftalik_p_cikis", Double.toString(totalSale));
            contentValues.put("haftalik_p_giris", "0");
            db.insert("haftalik_2", null, contentValues);
            db.close();
        }
    }

    /**
     * Compares the first row's stamp with the current week number as text, so "23" matches only
     * while the calendar reports week 23.
     */
    private boolean checkWeeklyReport()
    {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int date = calendar.get(Calendar.WEEK_OF_YEAR);

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("haftalik_2", weeklyColumns, null, null, null, null, null);

        String last_date = null;
        int i = 0;

        while(cursor.moveToNext() && i == 0)
        {
            last_date = cursor.getString(cursor.getColumnIndex("haftalik_tarih"));

            i++;
        }

        cursor.close();
        db.close();

        if(last_date != null)
        {
            if(last_date.equals(Integer.toString(date)))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    private void deleteWeeklyReport()
    {
        SQLiteDatabase db = helper.getReadableDatabase();

        db.delete("haftalik_2", null, null);
        db.close();
    }

    /**
     * Copies a product's new name and code onto its weekly row, if one exists; the totals are not
     * changed.
     */
    private void updateWeeklyReport(Stock stock, String old_code)
    {
        String where = "haftalik_urun_kodu= ?";
        String[] whereArgs = {old_code};

        ContentValues contentValues = new ContentValues();
        contentValues.put("haftalik_urun_adi", stock.getName());
        contentValues.put("haftalik_urun_kodu", stock.getCode());

        SQLiteDatabase db = helper.getWritableDatabase();
        db.update("haftalik_2", contentValues, where, whereArgs);
        db.close();
    }

    /**
     * Same as listDailyRepots over haftalik_2, so the sums cover every product row for the current
     * week.
     */
    public Analysis listWeeklyRepots()
    {
        ArrayList<ReportList> report_list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("haftalik_2", weeklyColumns, null, null, null, null, null);

        String name, code, totalIn, totalOut, purchase, sale;
        Double totalPurchase = 0.0, totalSale = 0.0;

        while(cursor.moveToNext())
        {
            name = cursor.getString(cursor.getColumnIndex("haftalik_urun_adi"));
            code = cursor.getString(cursor.getColumnIndex("haftalik_urun_kodu"));
            totalIn = cursor.getString(cursor.getColumnIndex("haftalik_t_giris"));
            totalOut = cursor.getString(cursor.getColumnIndex("haftalik_t_cikis"));
            purchase = cursor.getString(cursor.getColumnIndex("haftalik_p_giris"));
            sale = cursor.getString(cursor.getColumnIndex("haftalik_p_cikis"));

            report_list.add(new ReportList(name, code, totalIn, totalOut, purchase, sale));

            totalPurchase += cursor.getDouble(cursor.getColumnIndex("haftalik_p_giris"));
            totalSale += cursor.getDouble(cursor.getColumnIndex("haftalik_p_cikis"));
        }

        cursor.close();
        db.close();

        return new Analysis(report_list, totalSale, totalPurchase);
    }

    private void monthlyReportIn(Stock stock)
    {
        // Monthly counterpart of dailyReportIn, with the same branches and arithmetic.
        Double stockPurchasePrice = 0.0;

        if(!stock.getPurchasePrice().equals(""))
        {
            try
            {
                stockPurchasePrice = Double.parseDouble(stock.getPurchasePrice());
            }
            catch(NumberFormatException e)
            {
                // price stays 0.0
            }
        }

        if(checkMonthlyReport())
        {
            String selection = null;
            String[] selectionArgs = null;

            if(!TextUtils.isEmpty(stock.getCode()))
            {
                selection = "aylik_urun_kodu= ?";
                selectionArgs = new String[] {stock.getCode()};
            }

            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("aylik_2", monthlyColumns, selection, selectionArgs, null, null, null);

            String totalInValue = null, purchaseValue = null;
            while(cursor.moveToNext())
            {
                totalInValue = cursor.getString(cursor.getColumnIndex("aylik_t_giris"));
                purchaseValue = cursor.getString(cursor.getColumnIndex("aylik_p_giris"));
            }

            cursor.close();

            if(totalInValue == null)
            {
                Double totalIn = Double.parseDouble(stock.getQuantity());

                ContentValues contentValues = new ContentValues();

                Date now = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                // Calendar.MONTH counts from zero, so a row written in March carries the stamp
                // "2".
                int date = calendar.get(Calendar.MONTH);

                Double totalPurchase = stockPurchasePrice * Double.parseDouble(stock.getQuantity());
                contentValues.put("aylik_urun_adi", stock.getName());
                contentValues.put("aylik_t_giris", Double.toString(totalIn));
                contentValues.put("aylik_urun_kodu", stock.getCode());
                contentValues.put("aylik_tarih", Integer.toString(date));
                contentValues.put("aylik_t_cikis", "0");
                contentValues.put("aylik_p_giris", Double.toString(totalPurchase));
                contentValues.put("aylik_p_cikis", "0");

                SQLiteDatabase writableDb = helper.getWritableDatabase();
                writableDb.insert("aylik_2", null, contentValues);
                writableDb.close();
            }
            else
            {
                Double totalIn = Double.parseDouble(totalInValue) + Double.parseDouble(stock.getQuantity());
                Double totalPurchase = Double.parseDouble(purchaseValue) + stockPurchasePrice * Double.parseDouble(stock.getQuantity());

                ContentValues contentValues = new ContentValues();
                contentValues.put("aylik_t_giris", Double.toString(totalIn));
                contentValues.put("aylik_p_giris", Double.toString(totalPurchase));

                SQLiteDatabase writableDb = helper.getWritableDatabase();
                writableDb.update("aylik_2", contentValues, selection, selectionArgs);
                writableDb.close();
            }

            db.close();
        }
        else
        {
            // The first movement in a new month clears every product's monthly totals before this
            // row is inserted.
            deleteMonthlyReport();

            SQLiteDatabase db = helper.getWritableDatabase();

            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            int date = calendar.get(Calendar.MONTH);

            Double totalPurchase = stockPurchasePrice * Double.parseDouble(stock.getQuantity());

            ContentValues contentValues = new ContentValues();
            contentValues.put("aylik_urun_adi", stock.getName());
            contentValues.put("aylik_urun_kodu", stock.getCode());
            contentValues.put("aylik_tarih", Integer.toString(date));
            contentValues.put("aylik_t_giris", stock.getQuantity());
            contentValues.put("aylik_t_cikis", "0");
            contentValues.put("aylik_p_giris", Double.toString(totalPurchase));
            contentValues.put("aylik_p_cikis", "0");
            db.insert("aylik_2", null, contentValues);
            db.close();
        }
    }

    private void monthlyReportOut(Stock stock)
    {
        // Removal side of the monthly totals. It follows dailyReportOut, with the zero-based month
        // as the stamp.
        Double stockSalePrice = 0.0;

        if(!stock.getSalePrice().equals(""))
        {
            try
            {
                stockSalePrice = Double.parseDouble(stock.getSalePrice());
            }
            catch(NumberFormatException e)
            {
                // price stays 0.0
            }
        }

        if(checkMonthlyReport())
        {
            String selection = null;
            String[] selectionArgs = null;

            if(!TextUtils.isEmpty(stock.getCode()))
            {
                selection = "aylik_urun_kodu= ?";
                selectionArgs = new String[] {stock.getCode()};
            }

            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("aylik_2", monthlyColumns, selection, selectionArgs, null, null, null);

            String totalOutValue = null, saleValue = null;
            while(cursor.moveToNext())
            {
                totalOutValue = cursor.getString(cursor.getColumnIndex("aylik_t_cikis"));
                saleValue = cursor.getString(cursor.getColumnIndex("aylik_p_cikis"));
            }

            cursor.close();

            if(totalOutValue == null)
            {
                Double totalOut = Double.parseDouble(stock.getQuantity());
                Double totalSale = stockSalePrice * Double.parseDouble(stock.getQuantity());

                ContentValues contentValues = new ContentValues();

                Date now = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                int date = calendar.get(Calendar.MONTH);

                contentValues.put("aylik_urun_adi", stock.getName());
                contentValues.put("aylik_t_cikis", Double.toString(totalOut));
                contentValues.put("aylik_urun_kodu", stock.getCode());
                contentValues.put("aylik_tarih", Integer.toString(date));
                contentValues.put("aylik_t_giris", "0");
                contentValues.put("aylik_p_giris", "0");
                contentValues.put("aylik_p_cikis", Double.toString(totalSale));

                SQLiteDatabase writableDb = helper.getWritableDatabase();
                writableDb.insert("aylik_2", null, contentValues);
                writableDb.close();
            }
            else
            {
                Double totalOut = Double.parseDouble(totalOutValue) + Double.parseDouble(stock.getQuantity());
                Double totalSale = Double.parseDouble(saleValue) + stockSalePrice * Double.parseDouble(stock.getQuantity());

                ContentValues contentValues = new ContentValues();
                contentValues.put("aylik_t_cikis", Double.toString(totalOut));
                contentValues.put("aylik_p_cikis", Double.toString(totalSale));

                SQLiteDatabase writableDb = helper.getWritableDatabase();
                writableDb.update("aylik_2", contentValues, selection, selectionArgs);
                writableDb.close();
            }

            db.close();
        }
        else
        {
            deleteMonthlyReport();

            SQLiteDatabase db = helper.getWritableDatabase();

            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            int date = calendar.get(Calendar.MONTH);


            Double totalSale = stockSalePrice * Double.parseDouble(stock.getQuantity());

            ContentValues contentValues = new ContentValues();
            contentValues.put("aylik_urun_adi", stock.getName());
            contentValues.put("aylik_urun_kodu", stock.getCode());
            contentValues.put("aylik_tarih", Integer.toString(date));
            contentValues.put("aylik_t_cikis", stock.getQuantity());
            contentValues.put("aylik_t_giris", "0");
            contentValues.put("aylik_p_giris", "0");
            contentValues.put("aylik_p_cikis", Double.toString(totalSale));
            db.insert("aylik_2", null, contentValues);
            db.close();
        }
    }

    /**
     * Same first-row test as checkDailyReport: a stored "2" matches only while Calendar.MONTH
     * returns 2.
     */
    private boolean checkMonthlyReport()
    {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int date = calendar.get(Calendar.MONTH);

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("aylik_2", monthlyColumns, null, null, null, null, null);

        String last_date = null;
        int i = 0;

        while(cursor.moveToNext() && i == 0)
        {
            last_date = cursor.getString(cursor.getColumnIndex("aylik_tarih"));

            i++;
        }

        cursor.close();
        db.close();

        if(last_date != null)
        {
            if(last_date.equals(Integer.toString(date)))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    private void deleteMonthlyReport()
    {
        SQLiteDatabase db = helper.getReadableDatabase();

        db.delete("aylik_2", null, null);
        db.close();
    }

    /**
     * Copies a product's new name and code onto its monthly row, if one exists; the totals are not
     * changed.
     */
    private void updateMonthlyReport(Stock stock, String old_code)
    {
        String where = "aylik_urun_kodu= ?";
        String[] whereArgs = {old_code};

        ContentValues contentValues = new ContentValues();
        contentValues.put("aylik_urun_adi", stock.getName());
        contentValues.put("aylik_urun_kodu", stock.getCode());

        SQLiteDatabase db = helper.getWritableDatabase();
        db.update("aylik_2", contentValues, where, whereArgs);
        db.close();
    }

    /**
     * Same as listDailyRepots over aylik_2, so the sums cover every product row for the current
     * month.
     */
    public Analysis listMonthlyRepots()
    {
        ArrayList<ReportList> report_list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("aylik_2", monthlyColumns, null, null, null, null, null);

        String name, code, totalIn, totalOut, purchase, sale;
        Double totalPurchase = 0.0, totalSale = 0.0;

        while(cursor.moveToNext())
        {
            name = cursor.getString(cursor.getColumnIndex("aylik_urun_adi"));
            code = cursor.getString(cursor.getColumnIndex("aylik_urun_kodu"));
            totalIn = cursor.getString(cursor.getColumnIndex("aylik_t_giris"));
            totalOut = cursor.getString(cursor.getColumnIndex("aylik_t_cikis"));
            purchase = cursor.getString(cursor.getColumnIndex("aylik_p_giris"));
            sale = cursor.getString(cursor.getColumnIndex("aylik_p_cikis"));

            report_list.add(new ReportList(name, code, totalIn, totalOut, purchase, sale));

            totalPurchase += cursor.getDouble(cursor.getColumnIndex("aylik_p_giris"));
            totalSale += cursor.getDouble(cursor.getColumnIndex("aylik_p_cikis"));
        }

        cursor.close();
        db.close();

        return new Analysis(report_list, totalSale, totalPurchase);
    }

    //endregion

    //region Excel

    public void detectReports()
    {
        // Lets a screen show current-period data even when no stock has moved yet in the new
        // period. Each table whose first stamp is out of date is cleared. An empty table also
        // reports false, and clearing it changes nothing.
        boolean daily, weekly, monthly;

        daily = checkDailyReport();
        weekly = checkWeeklyReport();
        monthly = checkMonthlyReport();

        if(!daily)
        {
            deleteDailyReport();
        }

        if(!weekly)
        {
            deleteWeeklyReport();
        }

        if(!monthly)
        {
            deleteMonthlyReport();
        }
    }

    /**
     * Writes all products to StockList.xls in a StockController folder on external storage, then
     * rewrites the three period workbooks. Every cell is a text Label, so quantities and prices
     * keep their stored text, such as "15.0". Errors are printed and not rethrown, and nothing is
     * returned, so callers cannot tell whether the files were written.
     */
    public void exportToExcel()
    {
        File xlsFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/StockController");

        // mkdirs also creates any missing parent folders.
        if(!xlsFile.isDirectory())
        {
            xlsFile.mkdirs();
        }

        String excelName = "StockList.xls";
        File excelFile = new File(xlsFile, excelName);

        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        WritableWorkbook writableWorkbook;

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM urun_2", null);

        try
        {
            writableWorkbook = Workbook.createWorkbook(excelFile, wbSettings);
            WritableSheet writableSheet =  writableWorkbook.createSheet("StockController", 0);

            try
            {
                // Row 0 is the header. Columns 0 to 4 hold name, code, quantity, purchase price
                // and sale price, the same layout that importFromExcel reads back.
                Label name = new Label(0, 0, "Name"); writableSheet.addCell(name);
                Label code = new Label(1, 0, "Code"); writableSheet.addCell(code);
                Label quantity = new Label(2, 0, "Quantity"); writableSheet.addCell(quantity);
                Label purchasePrice = new Label(3, 0, "Purchase Price"); writableSheet.addCell(purchasePrice);
                Label salePrice = new Label(4, 0, "Sale Price"); writableSheet.addCell(salePrice);

                String stockName2Excel, stockCode2Excel, stockQuantity2Excel, stockPurchasePrice2Excel, stockSalePrice2Excel;

                int i; Label label;

                if(cursor.moveToFirst())
                {
                    do
                    {
                        stockName2Excel = cursor.getString(cursor.getColumnIndex("urun_adi"));
                        stockCode2Excel = cursor.getString(cursor.getColumnIndex("urun_kodu"));
                        stockQuantity2Excel = cursor.getString(cursor.getColumnIndex("urun_adet"));
                        stockPurchasePrice2Excel = cursor.getString(cursor.getColumnIndex("urun_a_fiyati"));
                        stockSalePrice2Excel = cursor.getString(cursor.getColumnIndex("urun_s_fiyati"));

                        // Cursor positions start at 0, so the first product goes to sheet row 1,
                        // below the header.
                        i = cursor.getPosition() + 1;

                        // Column 0 gets width 40 for names, and columns 1 to 4 get width 15; jxl
                        // measures these widths in characters.
                        writableSheet.setColumnView(0, 40);
                        label = new Label(0, i, stockName2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(1, 15);
                        label = new Label(1, i, stockCode2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(2, 15);
                        label = new Label(2, i, stockQuantity2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(3, 15);
                        label = new Label(3, i, stockPurchasePrice2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(4, 15);
                        label = new Label(4, i, stockSalePrice2Excel);
                        writableSheet.addCell(label);
                    }
                    while(cursor.moveToNext());
                }

                cursor.close();
                db.close();

                // The period workbooks are written before this workbook's write call. Each opens
                // its own file and database handle, and the product cursor and handle are already
                // closed by then.
                exportToExcelDailyReport();
                exportToExcelWeeklyReport();
                exportToExcelMonthlyReport();
            }
            catch(RowsExceededException e1)
            {
                e1.printStackTrace();
            }
            catch(WriteException e2)
            {
                e2.printStackTrace();
            }

            // Nothing reaches the file until write(), and close() then finishes it. A
            // WriteException while adding cells is only printed, and write() still runs with
            // whatever cells were added.
            writableWorkbook.write();

            try
            {
                writableWorkbook.close();
            }
            catch(WriteException e3)
            {
                e3.printStackTrace();
            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Writes only the entries whose checkbox flag is set, in list order, to exportFileName plus
     * ".xls" in the same folder, replacing any file of that name. The values come from the objects
     * passed in, not from the database, so they are as of when the list was loaded.
     */
    public void exportToExcelSome(ArrayList<StockSelect> list, String exportFileName)
    {
        String excelName = exportFileName + ".xls";

        File sdCard = Environment.getExternalStorageDirectory();
        File xlsFile = new File(sdCard.getAbsolutePath() + "/StockController");

        if(!xlsFile.isDirectory())
        {
            xlsFile.mkdirs();
        }

        File excelFile = new File(xlsFile, excelName);

        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        WritableWorkbook writableWorkbook;

        try
        {
            writableWorkbook = Workbook.createWorkbook(excelFile, wbSettings);
            WritableSheet writableSheet =  writableWorkbook.createSheet("StockController", 0);

            try
            {
                Label name = new Label(0, 0, "Name"); writableSheet.addCell(name);
                Label code = new Label(1, 0, "Code"); writableSheet.addCell(code);
                Label quantity = new Label(2, 0, "Quantity"); writableSheet.addCell(quantity);
                Label purchasePrice = new Label(3, 0, "Purchase Price"); writableSheet.addCell(purchasePrice);
                Label salePrice = new Label(4, 0, "Sale Price"); writableSheet.addCell(salePrice);

                String stockName2Excel, stockCode2Excel, stockQuantity2Excel, stockPurchasePrice2Excel, stockSalePrice2Excel;

                int i; Label label; int selectNo = 0;

                for(int j = 0; j < list.size(); j++)
                {
                    if(list.get(j).isCheckBox())
                    {
                        stockName2Excel = list.get(j).getName();
                        stockCode2Excel = list.get(j).getCode();
                        stockQuantity2Excel = list.get(j).getQuantity();
                        stockPurchasePrice2Excel = list.get(j).getPurchasePrice();
                        stockSalePrice2Excel = list.get(j).getSalePrice();

                        // selectNo counts written rows, so unchecked entries leave no gaps. With
                        // entries 0 and 2 checked out of three, they land on sheet rows 1 and 2.
                        i = selectNo + 1;

                        writableSheet.setColumnView(0, 40);
                        label = new Label(0, i, stockName2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(1, 15);
                        label = new Label(1, i, stockCode2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(2, 15);
                        label = new Label(2, i, stockQuantity2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(3, 15);
                        label = new Label(3, i, stockPurchasePrice2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(4, 15);
                        label = new Label(4, i, stockSalePrice2Excel);
                        writableSheet.addCell(label);

                        selectNo++;
                    }
                }
            }
            catch(RowsExceededException e1)
            {
                e1.printStackTrace();
            }
            catch(WriteException e2)
            {
                e2.printStackTrace();
            }

            writableWorkbook.write();

            try
            {
                writableWorkbook.close();
            }
            catch(WriteException e3)
            {
                e3.printStackTrace();
            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Writes gunluk_2 as it stands into Daily.xls: a header row plus one row per product. The code
     * and stamp columns are not exported.
     */
    private void exportToExcelDailyReport()
    {
        File xlsFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/StockController");

        if(!xlsFile.isDirectory())
        {
            xlsFile.mkdirs();
        }

        String excelName = "Daily.xls";
        File excelFile = new File(xlsFile, excelName);

        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        WritableWorkbook writableWorkbook;

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM gunluk_2", null);

        try
        {
            writableWorkbook = Workbook.createWorkbook(excelFile, wbSettings);
            WritableSheet writableSheet =  writableWorkbook.createSheet("StockController", 0);

            try
            {
                Label name2 = new Label(0, 0, "Name"); writableSheet.addCell(name2);
                Label totalIn = new Label(1, 0, "Total In"); writableSheet.addCell(totalIn);
                Label totalOut = new Label(2, 0, "Total Out"); writableSheet.addCell(totalOut);
                Label totalPurchasePrice = new Label(3, 0, "Total Purchase Price"); writableSheet.addCell(totalPurchasePrice);
                Label totalSalePrice = new Label(4, 0, "Total Sale Price"); writableSheet.addCell(totalSalePrice);

                String name2Excel, totalIn2Excel, totalOut2Excel, totalPurchasePrice2Excel, totalSalePrice2Excel;

                int i; Label label;

                if(cursor.moveToFirst())
                {
                    do
                    {
                        name2Excel = cursor.getString(cursor.getColumnIndex("gunluk_urun_adi"));
                        totalIn2Excel = cursor.getString(cursor.getColumnIndex("gunluk_t_giris"));
                        totalOut2Excel = cursor.getString(cursor.getColumnIndex("gunluk_t_cikis"));
                        totalPurchasePrice2Excel = cursor.getString(cursor.getColumnIndex("gunluk_p_giris"));
                        totalSalePrice2Excel = cursor.getString(cursor.getColumnIndex("gunluk_p_cikis"));

                        // Sheet row is cursor position + 1, which leaves row 0 for the header.
                        i = cursor.getPosition() + 1;

                        writableSheet.setColumnView(0, 40);
                        label = new Label(0, i, name2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(1, 15);
                        label = new Label(1, i, totalIn2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(2, 15);
                        label = new Label(2, i, totalOut2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(3, 15);
                        label = new Label(3, i, totalPurchasePrice2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(4, 15);
                        label = new Label(4, i, totalSalePrice2Excel);
                        writableSheet.addCell(label);
                    }
                    while(cursor.moveToNext());
                }

                cursor.close();
                db.close();
            }
            catch(RowsExceededException e1)
            {
                e1.printStackTrace();
            }
            catch(WriteException e2)
            {
                e2.printStackTrace();
            }

            writableWorkbook.write();

            try
            {
                writableWorkbook.close();
            }
            catch(WriteException e3)
            {
                e3.printStackTrace();
            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same layout as the daily export, from haftalik_2 into Weekly.xls.
     */
    private void exportToExcelWeeklyReport()
    {
        File xlsFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/StockController");

        if(!xlsFile.isDirectory())
        {
            xlsFile.mkdirs();
        }

        String excelName = "Weekly.xls";
        File excelFile = new File(xlsFile, excelName);

        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        WritableWorkbook writableWorkbook;

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM haftalik_2", null);

        try
        {
            writableWorkbook = Workbook.createWorkbook(excelFile, wbSettings);
            WritableSheet writableSheet =  writableWorkbook.createSheet("StockController", 0);

            try
            {
                Label name2 = new Label(0, 0, "Name"); writableSheet.addCell(name2);
                Label totalIn = new Label(1, 0, "Total In"); writableSheet.addCell(totalIn);
                Label totalOut = new Label(2, 0, "Total Out"); writableSheet.addCell(totalOut);
                Label totalPurchasePrice = new Label(3, 0, "Total Purchase Price"); writableSheet.addCell(totalPurchasePrice);
                Label totalSalePrice = new Label(4, 0, "Total Sale Price"); writableSheet.addCell(totalSalePrice);

                String name2Excel, totalIn2Excel, totalOut2Excel, totalPurchasePrice2Excel, totalSalePrice2Excel;

                int i; Label label;

                if(cursor.moveToFirst())
                {
                    do
                    {
                        name2Excel = cursor.getString(cursor.getColumnIndex("haftalik_urun_adi"));
                        totalIn2Excel = cursor.getString(cursor.getColumnIndex("haftalik_t_giris"));
                        totalOut2Excel = cursor.getString(cursor.getColumnIndex("haftalik_t_cikis"));
                        totalPurchasePrice2Excel = cursor.getString(cursor.getColumnIndex("haftalik_p_giris"));
                        totalSalePrice2Excel = cursor.getString(cursor.getColumnIndex("haftalik_p_cikis"));

                        i = cursor.getPosition() + 1;

                        writableSheet.setColumnView(0, 40);
                        label = new Label(0, i, name2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(1, 15);
                        label = new Label(1, i, totalIn2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(2, 15);
                        label = new Label(2, i, totalOut2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(3, 15);
                        label = new Label(3, i, totalPurchasePrice2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(4, 15);
                        label = new Label(4, i, totalSalePrice2Excel);
                        writableSheet.addCell(label);
                    }
                    while(cursor.moveToNext());
                }

                cursor.close();
                db.close();
            }
            catch(RowsExceededException e1)
            {
                e1.printStackTrace();
            }
            catch(WriteException e2)
            {
                e2.printStackTrace();
            }

            writableWorkbook.write();

            try
            {
                writableWorkbook.close();
            }
            catch(WriteException e3)
            {
                e3.printStackTrace();
            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same layout as the daily export, from aylik_2 into Monthly.xls.
     */
    private void exportToExcelMonthlyReport()
    {
        File xlsFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/StockController");

        if(!xlsFile.isDirectory())
        {
            xlsFile.mkdirs();
        }

        String excelName = "Monthly.xls";
        File excelFile = new File(xlsFile, excelName);

        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        WritableWorkbook writableWorkbook;

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM aylik_2", null);

        try
        {
            writableWorkbook = Workbook.createWorkbook(excelFile, wbSettings);
            WritableSheet writableSheet =  writableWorkbook.createSheet("StockController", 0);

            try
            {
                Label name2 = new Label(0, 0, "Name"); writableSheet.addCell(name2);
                Label totalIn = new Label(1, 0, "Total In"); writableSheet.addCell(totalIn);
                Label totalOut = new Label(2, 0, "Total Out"); writableSheet.addCell(totalOut);
                Label totalPurchasePrice = new Label(3, 0, "Total Purchase Price"); writableSheet.addCell(totalPurchasePrice);
                Label totalSalePrice = new Label(4, 0, "Total Sale Price"); writableSheet.addCell(totalSalePrice);

                String name2Excel, totalIn2Excel, totalOut2Excel, totalPurchasePrice2Excel, totalSalePrice2Excel;

                int i; Label label;

                if(cursor.moveToFirst())
                {
                    do
                    {
                        name2Excel = cursor.getString(cursor.getColumnIndex("aylik_urun_adi"));
                        totalIn2Excel = cursor.getString(cursor.getColumnIndex("aylik_t_giris"));
                        totalOut2Excel = cursor.getString(cursor.getColumnIndex("aylik_t_cikis"));
                        totalPurchasePrice2Excel = cursor.getString(cursor.getColumnIndex("aylik_p_giris"));
                        totalSalePrice2Excel = cursor.getString(cursor.getColumnIndex("aylik_p_cikis"));

                        i = cursor.getPosition() + 1;

                        writableSheet.setColumnView(0, 40);
                        label = new Label(0, i, name2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(1, 15);
                        label = new Label(1, i, totalIn2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(2, 15);
                        label = new Label(2, i, totalOut2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(3, 15);
                        label = new Label(3, i, totalPurchasePrice2Excel);
                        writableSheet.addCell(label);

                        writableSheet.setColumnView(4, 15);
                        label = new Label(4, i, totalSalePrice2Excel);
                        writableSheet.addCell(label);
                    }
                    while(cursor.moveToNext());
                }

                cursor.close();
                db.close();
            }
            catch(RowsExceededException e1)
            {
                e1.printStackTrace();
            }
            catch(WriteException e2)
            {
                e2.printStackTrace();
            }

            writableWorkbook.write();

            try
            {
                writableWorkbook.close();
            }
            catch(WriteException e3)
            {
                e3.printStackTrace();
            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one product's sheet. Rows 0 to 6 hold labels in column 0 and the stock's own field
     * values in column 1. A history header sits on row 7, and the history runs from row 8 down in
     * descending rapor_id order. The values are written as passed, so the caller should pass a
     * fully filled Stock, such as getStock returns.
     */
    public File exportToExcelStockReport(Stock stock)
    {
        // The file is named after the product name, a path separator in it made a plain
        // character, so two products with the same name overwrite each other's report file.
        String excelName = stock.getName().replace(File.separatorChar, '_') + ".xls";

        File sdCard = Environment.getExternalStorageDirectory();
        File xlsFile = new File(sdCard.getAbsolutePath() + "/StockController/Report");

        if(!xlsFile.isDirectory())
        {
            xlsFile.mkdirs();
        }

        File excelFile = new File(xlsFile, excelName);

        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        WritableWorkbook writableWorkbook;

        Label label;

        String selection = null;
        String[] selectionArgs = null;

        // With a null code, the history of every product would be listed under this product's
        // header.
        if(stock.getCode() != null)
        {
            selection = "rapor_urun_kodu= ?";
            selectionArgs = new String[] {stock.getCode()};
        }

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("rapor_2", columnReport, selection, selectionArgs, null, null, "rapor_id DESC");

        try
        {
            writableWorkbook = Workbook.createWorkbook(excelFile, wbSettings);
            WritableSheet writableSheet =  writableWorkbook.createSheet("StockController", 0);

            try
            {
                writableSheet.setColumnView(0, 25);//stock info column
                // Header cells use a 16-point Times font with an orange background from
                // getCellFormat. Value cells use the default format.
                label = new Label(0, 0, "Stock Code", getCellFormat(Colour.ORANGE, Pattern.NONE));
                writableSheet.addCell(label);

                label = new Label(0, 1, "Stock Name", getCellFormat(Colour.ORANGE, Pattern.NONE));
                writableSheet.addCell(label);

                label = new Label(0, 2, "Unit", getCellFormat(Colour.ORANGE, Pattern.NONE));
                writableSheet.addCell(label);

                label = new Label(0, 3, "Purchase Price", getCellFormat(Colour.ORANGE, Pattern.NONE));
                writableSheet.addCell(label);

                label = new Label(0, 4, "Sale Price", getCellFormat(Colour.ORANGE, Pattern.NONE));
                writableSheet.addCell(label);

                label = new Label(0, 5, "Total Stock In", getCellFormat(Colour.ORANGE, Pattern.NONE));
                writableSheet.addCell(label);

                label = new Label(0, 6, "Total Stock Out", getCellFormat(Colour.ORANGE, Pattern.NONE));
                writableSheet.addCell(label);

                //stock info values
                writableSheet.setColumnView(1, 40);
                // Column 1 holds the values, in the same row order as the labels, so row 5 is the
                // in-total and row 6 the out-total.
                label = new Label(1, 0, stock.getCode());
                writableSheet.addCell(label);

                label = new Label(1, 1, stock.getName());
                writableSheet.addCell(label);

                label = new Label(1, 2, stock.getQuantity());
                writableSheet.addCell(label);

                label = new Label(1, 3, stock.getPurchasePrice());
                writableSheet.addCell(label);

                label = new Label(1, 4, stock.getSalePrice());
                writableSheet.addCell(label);

                label = new Label(1, 5, stock.getTotalIn());
                writableSheet.addCell(label);

                label = new Label(1, 6, stock.getTotalOut());
                writableSheet.addCell(label);

                //report info header
                writableSheet.setColumnView(2, 25);
                // Row 7 starts the history table. Its first header reuses the word "Unit" for the
                // quantity column.
                label = new Label(0, 7, "Unit", getCellFormat(Colour.ORANGE, Pattern.NONE));
                writableSheet.addCell(label);

                label = new Label(1, 7, "Explanation", getCellFormat(Colour.ORANGE, Pattern.NONE));
                writableSheet.addCell(label);

                label = new Label(2, 7, "Date", getCellFormat(Colour.ORANGE, Pattern.NONE));
                writableSheet.addCell(label);

                String date, quantity, description;
                int i;

                if(cursor.moveToFirst())
                {
                    do
                    {
                        description = cursor.getString(cursor.getColumnIndex("rapor_aciklama"));
                        quantity = cursor.getString(cursor.getColumnIndex("rapor_adet"));
                        date = cursor.getString(cursor.getColumnIndex("rapor_tarih"));

                        // History starts at row 8, directly under the header on row 7, so cursor
                        // position 0 lands on row 8.
                        i = cursor.getPosition() + 8;

                        label = new Label(0, i, quantity);
                        writableSheet.addCell(label);

                        label = new Label(1, i, description);
                        writableSheet.addCell(label);

                        label = new Label(2, i, date);
                        writableSheet.addCell(label);
                    }
                    while(cursor.moveToNext());
                }

                cursor.close();
                db.close();

                // Every product report export also overwrites Daily.xls, Weekly.xls and
                // Monthly.xls with the current tables.
                exportToExcelDailyReport();
                exportToExcelWeeklyReport();
                exportToExcelMonthlyReport();
            }
            catch(RowsExceededException e1)
            {
                e1.printStackTrace();
            }
            catch(WriteException e2)
            {
                e2.printStackTrace();
            }

            writableWorkbook.write();

            try
            {
                writableWorkbook.close();
            }
            catch(WriteException e3)
            {
                e3.printStackTrace();
            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }

        // The File is returned whether or not the write succeeded; errors above are only printed.
        return excelFile;
    }

    /**
     * Replaces the whole database with the first sheet of a workbook laid out as exportToExcel
     * writes it. Returns false when the file does not exist or jxl cannot parse it. An IOException
     * is passed on to the caller.
     */
    public boolean importFromExcel(File file) throws IOException
    {
        if(file.exists())
        {
            try
            {
                // The workbook is parsed before any delete, so a BiffException from an unreadable
                // file returns false and leaves the tables as they were.
                Workbook wb = Workbook.getWorkbook(file);
                SQLiteDatabase db = helper.getReadableDatabase();
                Sheet sheet = wb.getSheet(0);
                int row = 1;

                // All five tables are emptied, so earlier history and period totals are lost. The
                // period tables stay empty until the next movement.
                db.delete("urun_2", null, null);
                db.delete("rapor_2", null, null);
                db.delete("gunluk_2", null, null);
                db.delete("haftalik_2", null, null);
                db.delete("aylik_2", null, null);

                // stops at the first row with an empty code
                while(row < sheet.getRows())
                {
                    // Row 0 is skipped as the header. Column 1 must hold the code.
                    String code = sheet.getCell(1, row).getContents();

                    if(!code.isEmpty())
                    {
                        // Each product starts fresh: its in-total equals the imported quantity and
                        // its out-total is "0", as in newStock. The cell text is stored as read,
                        // without the format or duplicate-code checks that newStock applies.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("urun_adi", sheet.getCell(0, row).getContents());
                        contentValues.put("urun_kodu", sheet.getCell(1, row).getContents());
                        contentValues.put("urun_adet", sheet.getCell(2, row).getContents());
                        contentValues.put("urun_t_giris", sheet.getCell(2, row).getContents());
                        contentValues.put("urun_t_cikis", "0");
                        contentValues.put("urun_a_fiyati", sheet.getCell(3, row).getContents());
                        contentValues.put("urun_s_fiyati", sheet.getCell(4, row).getContents());
                        db.insert("urun_2", null, contentValues);

                        Date now = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy - HH:mm");

                        // Each imported product also gets a "Stock Inserted" history row. Unlike
                        // newStock, no period totals are recorded.
                        ContentValues contentValues2 = new ContentValues();
                        contentValues2.put("rapor_urun_kodu", sheet.getCell(1, row).getContents());
                        contentValues2.put("rapor_tarih", sdf.format(now));
                        contentValues2.put("rapor_aciklama", "Stock Inserted");
                        contentValues2.put("rapor_adet", sheet.getCell(2, row).getContents());
                        db.insert("rapor_2", null, contentValues2);

                        row++;
                    }
                    else
                    {
                        row = sheet.getRows();
                    }
                }

                wb.close();
                db.close();
            }
            catch(BiffException e)
            {
                return false;
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Builds a new format on each call, with a 16-point Times font and the given background colour
     * and pattern. The WriteException that setBackground may throw is caught by the callers along
     * with their other write errors.
     */
    private static WritableCellFormat getCellFormat(Colour colour, Pattern pattern) throws WriteException
    {
        WritableFont cellFont= new WritableFont(WritableFont.TIMES, 16);
        WritableCellFormat cellFormat = new WritableCellFormat(cellFont);
        cellFormat.setBackground(colour, pattern);

        return cellFormat;
    }

    //endregion
}
