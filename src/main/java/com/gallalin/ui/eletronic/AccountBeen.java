/*
 * Keeps an account list and a selected index in static fields, so every caller and every instance
 * share the same two values. clear drops the shared list reference and always returns true, and it
 * leaves the index unchanged.
 */
package com.gallalin.ui.eletronic;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AccountBeen implements Serializable
{

    private static List<HashMap<String, String>> accountList;
    private static int accountIndex;

    public static List<HashMap<String, String>> getAccountList() {
        return accountList;
    }

    public static void setAccountList(List<HashMap<String, String>> accountList) {
        AccountBeen.accountList = accountList;
    }

    public static int getAccountIndex() {
        return accountIndex;
    }

    public static void setAccountIndex(int index) {
        accountIndex = index;
    }

    public boolean clear()
    {
        if (accountList != null)
            accountList = null;
        return true;
    }

}
