/*
 * Stores a single long credit value in a private SharedPreferences file named userDetails; every
 * instance reads and writes that same file.
 */
package my.teldavia.stockcontroller.database;

import android.content.Context;
import android.content.SharedPreferences;

public class UserLocal {

    public static final String SP_NAME = "userDetails";
    SharedPreferences userLocalDatabase;

    public UserLocal(Context context){
        userLocalDatabase = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
    }

    public void setCredit(long credit){
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        spEditor.putLong("credit",credit);
        spEditor.commit();
    }

    public Long getCredit(){
        // Returns 0 when no credit has ever been stored.
        return userLocalDatabase.getLong("credit",0);
    }

}
