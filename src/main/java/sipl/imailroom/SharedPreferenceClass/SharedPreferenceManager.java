/*
 * Static helpers over two private preference files. "LoginCredentials" holds the user's ID, code,
 * name, stored password value and an "Initialized" marker. "BranchListCode" holds the branch
 * picked on the branch screen. Each getter opens its file by name on every call and returns null
 * when the key was never written, so callers must handle null before login or branch selection.
 * Clearing touches only the login file.
 */
package sipl.imailroom.SharedPreferenceClass;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {
    /*************************
     * Login Shared Preference
     *********************************/
    public static boolean getSharedPreferenceExistence(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
        // Only the key's presence counts, not its value, so this turns false once
        // removeSharedPreference has run.
        return sharedPreferences.contains("Initialized");
    }

    public static String getUserID(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
        // Null until a login has been saved or after the login file is cleared.
        return sharedPreferences.getString("UserID", null);
    }

    public static String getUserCode(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
        return sharedPreferences.getString("UserCode", null);
    }

    public static String getUserName(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
        return sharedPreferences.getString("UserName", null);
    }

    /** The SHA-256 that MainActivity stores of the password, not the password. */
    public static String getUserPassword(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
        return sharedPreferences.getString("UserPass", null);
    }

    public static void removeSharedPreference(Context context)
    {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.clear();
        // commit writes synchronously, so the cleared state is on disk before Logout starts
        // MainActivity.
        editor.commit();
    }

    /*************************
     * Branch List Code Preference
     *********************************/
    public static String  getBranchCode(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("BranchListCode", Context.MODE_PRIVATE);
        // Written when BranchListActivity's Next matches a branch name, and kept across logout
        // because removeSharedPreference clears only "LoginCredentials".
        return sharedPreferences.getString("BranchCode", null);

    }
}
