/*
 * Defines the local SQLite schema and manages its creation and upgrade through SQLiteOpenHelper.
 * Five tables hold products, reports, and daily, weekly and monthly figures, and every table name
 * ends with the schema version number. onCreate builds the current set of tables. onUpgrade first
 * builds the new set, then copies product and report rows from the version-1 tables and empties
 * all old tables. It accepts only an upgrade from version 1.
 */
package my.teldavia.stockcontroller.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper{

    // Veritabanı Versiyonu
    public static final int DATABASE_VERSION = 2;

    //Tablolar İçin Değişkenler
    public static final String TABLE_NAME_URUN = "urun_"+DATABASE_VERSION;
    /**
     * With version 2 the tables are urun_2, rapor_2, gunluk_2, haftalik_2 and aylik_2. Raising the
     * version makes onCreate build a fresh set of tables under new names instead of altering the
     * existing ones.
     */
    public static final String TABLE_NAME_RAPOR = "rapor_"+DATABASE_VERSION;
    public static final String TABLE_NAME_GUN = "gunluk_"+DATABASE_VERSION;
    public static final String TABLE_NAME_HAFTA = "haftalik_"+DATABASE_VERSION;
    public static final String TABLE_NAME_AY = "aylik_"+DATABASE_VERSION;

    //Ürün tablosu için kolon adları
    public static final String COLUMN_URUN_KODU = "urun_kodu";
    public static final String COLUMN_URUN_ADI = "urun_adi";
    public static final String COLUMN_URUN_S_FIYATI = "urun_s_fiyati";
    public static final String COLUMN_URUN_A_FIYATI = "urun_a_fiyati";
    public static final String COLUMN_URUN_ADET = "urun_adet";
    public static final String COLUMN_URUN_T_CIKIS = "urun_t_cikis";
    public static final String COLUMN_URUN_T_GIRIS = "urun_t_giris";
    /**
     * Auto-incremented primary key of the product table; it is the first column, which matters to
     * the positional copy in onUpgrade.
     */
    public static final String COLUMN_ID = "urun_id";

    //Rapor tablosu için kolon adları
    public static final String COLUMN_RAPOR_ID = "rapor_id";
    /**
     * A report row points to a product only through this code value; the create statement declares
     * no foreign key, so the link is not enforced.
     */
    public static final String COLUMN_RAPOR_URUN_KODU = "rapor_urun_kodu";
    public static final String COLUMN_RAPOR_TARIH = "rapor_tarih";
    public static final String COLUMN_RAPOR_ACIKLAMA = "rapor_aciklama";
    public static final String COLUMN_RAPOR_ADET = "rapor_adet";

    //Ürün Raporlama bölümleri için kolon adları
    public static final String COLUMN_GUNLUK_ID = "gunluk_id";
    /**
     * The daily, weekly and monthly tables share one shape: product name and code, four figures
     * and a date text declared VARCHAR(5). Every figure column is VARCHAR, so SQLite stores the
     * figures as text. In SQL, comparisons or sorts on them are therefore textual unless the
     * values are cast, and SQLite does not enforce the declared lengths.
     */
    public static final String COLUMN_GUNLUK_URUN_KODU = "gunluk_urun_kodu";
    public static final String COLUMN_GUNLUK_URUN_ADI = "gunluk_urun_adi";
    public static final String COLUMN_GUNLUK_T_GIRIS = "gunluk_t_giris";
    public static final String COLUMN_GUNLUK_T_CIKIS = "gunluk_t_cikis";
    public static final String COLUMN_GUNLUK_P_GIRIS = "gunluk_p_giris";
    public static final String COLUMN_GUNLUK_P_CIKIS = "gunluk_p_cikis";
    public static final String COLUMN_GUNLUK_TARIH = "gunluk_tarih";

    public static final String COLUMN_HAFTALIK_ID = "haftalik_id";
    public static final String COLUMN_HAFTALIK_URUN_KODU = "haftalik_urun_kodu";
    public static final String COLUMN_HAFTALIK_URUN_ADI = "haftalik_urun_adi";
    public static final String COLUMN_HAFTALIK_T_GIRIS = "haftalik_t_giris";
    public static final String COLUMN_HAFTALIK_T_CIKIS = "haftalik_t_cikis";
    public static final String COLUMN_HAFTALIK_P_GIRIS = "haftalik_p_giris";
    public static final String COLUMN_HAFTALIK_P_CIKIS = "haftalik_p_cikis";
    public static final String COLUMN_HAFTALIK_TARIH = "haftalik_tarih";

    public static final String COLUMN_AYLIK_ID = "aylik_id";
    public static final String COLUMN_AYLIK_URUN_KODU = "aylik_urun_kodu";
    public static final String COLUMN_AYLIK_URUN_ADI = "aylik_urun_adi";
    public static final String COLUMN_AYLIK_T_GIRIS = "aylik_t_giris";
    public static final String COLUMN_AYLIK_T_CIKIS = "aylik_t_cikis";
    public static final String COLUMN_AYLIK_P_GIRIS = "aylik_p_giris";
    public static final String COLUMN_AYLIK_P_CIKIS = "aylik_p_cikis";
    public static final String COLUMN_AYLIK_TARIH = "aylik_tarih";

    //Ürün tablosu oluşturma
    public static final String DATABASE_CREATE_URUN = "CREATE TABLE " + TABLE_NAME_URUN +
            "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
            COLUMN_URUN_ADI + " VARCHAR(40) NOT NULL , " +
            COLUMN_URUN_KODU + " VARCHAR(20) NOT NULL , " +
            COLUMN_URUN_ADET + " VARCHAR(20) NOT NULL , " +
            COLUMN_URUN_A_FIYATI + " VARCHAR(20) , " +
            COLUMN_URUN_S_FIYATI + " VARCHAR(20) , " +
            COLUMN_URUN_T_CIKIS + " VARCHAR(20) NOT NULL , " +
            COLUMN_URUN_T_GIRIS + " VARCHAR(20) NOT NULL " +
            ") ";

    //Rapor tablosu oluşturma
    public static final String DATABASE_CREATE_RAPOR = "CREATE TABLE " + TABLE_NAME_RAPOR +
            "("+COLUMN_RAPOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
            COLUMN_RAPOR_URUN_KODU + " VARCHAR(20) NOT NULL , " +
            COLUMN_RAPOR_TARIH + " VARCHAR(40) NOT NULL , " +
            COLUMN_RAPOR_ACIKLAMA + " VARCHAR(40) NOT NULL , " +
            COLUMN_RAPOR_ADET + " VARCHAR(20) NOT NULL " +
            ") ";

    //Günlük tablosu oluşturma
    public static final String DATABASE_CREATE_GUN = "CREATE TABLE " + TABLE_NAME_GUN +
            "("+COLUMN_GUNLUK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
            COLUMN_GUNLUK_URUN_ADI + " VARCHAR(40) NOT NULL , " +
            COLUMN_GUNLUK_URUN_KODU + " VARCHAR(20) NOT NULL , " +
            COLUMN_GUNLUK_T_GIRIS + " VARCHAR(20) NOT NULL , " +
            COLUMN_GUNLUK_T_CIKIS + " VARCHAR(20) NOT NULL , " +
            COLUMN_GUNLUK_P_GIRIS + " VARCHAR(20) NOT NULL , " +
            COLUMN_GUNLUK_P_CIKIS + " VARCHAR(20) NOT NULL , " +
            COLUMN_GUNLUK_TARIH + " VARCHAR(5) NOT NULL " +
            ") ";

    //Haftalık tablosu oluşturma
    public static final String DATABASE_CREATE_HAFTA = "CREATE TABLE " + TABLE_NAME_HAFTA +
            "("+COLUMN_HAFTALIK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
            COLUMN_HAFTALIK_URUN_ADI + " VARCHAR(40) NOT NULL , " +
            COLUMN_HAFTALIK_URUN_KODU + " VARCHAR(20) NOT NULL , " +
            COLUMN_HAFTALIK_T_GIRIS + " VARCHAR(20) NOT NULL , " +
            COLUMN_HAFTALIK_T_CIKIS + " VARCHAR(20) NOT NULL , " +
            COLUMN_HAFTALIK_P_GIRIS + " VARCHAR(20) NOT NULL , " +
            COLUMN_HAFTALIK_P_CIKIS + " VARCHAR(20) NOT NULL , " +
            COLUMN_HAFTALIK_TARIH + " VARCHAR(5) NOT NULL " +
            ") ";

    //Aylık tablosu oluşturma
    public static final String DATABASE_CREATE_AY = "CREATE TABLE " + TABLE_NAME_AY +
            "("+COLUMN_AYLIK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
            COLUMN_AYLIK_URUN_ADI + " VARCHAR(40) NOT NULL , " +
            COLUMN_AYLIK_URUN_KODU + " VARCHAR(20) NOT NULL , " +
            COLUMN_AYLIK_T_GIRIS + " VARCHAR(20) NOT NULL , " +
            COLUMN_AYLIK_T_CIKIS + " VARCHAR(20) NOT NULL , " +
            COLUMN_AYLIK_P_GIRIS + " VARCHAR(20) NOT NULL , " +
            COLUMN_AYLIK_P_CIKIS + " VARCHAR(20) NOT NULL , " +
            COLUMN_AYLIK_TARIH + " VARCHAR(5) NOT NULL " +
            ") ";

    //Ürün tablosu drop edici
    public static final String DATABASE_DROP_URUN = "DROP TABLE IF EXISTS "+TABLE_NAME_URUN;

    //Rapor tablosu drop edici
    public static final String DATABASE_DROP_RAPOR = "DROP TABLE IF EXISTS "+TABLE_NAME_RAPOR;

    //Günlük tablosu drop edici
    public static final String DATABASE_DROP_GUN = "DROP TABLE IF EXISTS "+TABLE_NAME_GUN;

    //Haftalık tablosu drop edici
    public static final String DATABASE_DROP_HAFTA = "DROP TABLE IF EXISTS "+TABLE_NAME_HAFTA;

    //Aylık tablosu drop edici
    public static final String DATABASE_DROP_AY = "DROP TABLE IF EXISTS "+TABLE_NAME_AY;

    //Veritabanımızın ismi
    public static final String DATABASE_NAME = "stockController";

    /**
     * SQLiteOpenHelper opens the database named stockController lazily. It calls onCreate when the
     * file does not exist yet, and onUpgrade when the stored version is lower than
     * DATABASE_VERSION.
     */
    public Database(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only for a new database; no rows are inserted, so every table starts empty. Columns
        // marked NOT NULL reject missing values, while the two price columns may be null.
        db.execSQL(DATABASE_CREATE_URUN);
        db.execSQL(DATABASE_CREATE_RAPOR);
        db.execSQL(DATABASE_CREATE_GUN);
        db.execSQL(DATABASE_CREATE_HAFTA);
        db.execSQL(DATABASE_CREATE_AY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version-2 tables are created first so that the INSERT statements below have a
        // target. The version-1 tables are left in place.
        onCreate(db);

        switch (oldVersion) {
            case 1:
                // INSERT ... SELECT * copies columns by position. It works only while urun_1 and
                // rapor_1 have the same column count and order as the new tables, including the id
                // column, so product and report ids carry over unchanged. The literal prefixes
                // here must stay equal to the TABLE_NAME constants.
                db.execSQL("INSERT INTO urun_"+(oldVersion+1)+" SELECT * FROM urun_"+oldVersion);
                db.execSQL("INSERT INTO rapor_"+(oldVersion+1)+" SELECT * FROM rapor_"+oldVersion);
                // Only rows are deleted; the version-1 tables remain in the file, empty. Daily,
                // weekly and monthly rows are never copied, so those summaries start empty after
                // the upgrade.
                db.execSQL("delete from "+"urun_"+oldVersion);
                db.execSQL("delete from "+"rapor_"+oldVersion);
                db.execSQL("delete from "+"gunluk_"+oldVersion);
                db.execSQL("delete from "+"haftalik_"+oldVersion);
                db.execSQL("delete from "+"aylik_"+oldVersion);
                break;
            default:
                // Any other starting version throws. SQLiteOpenHelper runs the upgrade inside a
                // transaction, so the tables created above are rolled back and opening the
                // database fails.
                throw new IllegalStateException(
                        "onUpgrade() with unknown oldVersion " + oldVersion);
        }
    }

}
