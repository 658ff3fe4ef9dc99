/*
 * Holds three Strings for one payee entry and defines equality as all three matching, with nulls
 * allowed.
 */
package com.solrefen.entity;

public class ProceedsMan {

    /**
     * These fields have package access, so other classes in com.solrefen.entity can read or change
     * them without going through the setters.
     */
    String proceedsMan;

    String proceedsmanPhone;

    String proceedsmanAccount;

    public ProceedsMan(String proceedsMan, String proceedsmanPhone,
                       String proceedsmanAccount) {
        super();
        this.proceedsMan = proceedsMan;
        this.proceedsmanPhone = proceedsmanPhone;
        this.proceedsmanAccount = proceedsmanAccount;
    }

    public String getProceedsMan() {
        return proceedsMan;
    }

    public void setProceedsMan(String proceedsMan) {
        this.proceedsMan = proceedsMan;
    }

    public String getProceedsmanPhone() {
        return proceedsmanPhone;
    }

    public void setProceedsmanPhone(String proceedsmanPhone) {
        this.proceedsmanPhone = proceedsmanPhone;
    }

    public String getProceedsmanAccount() {
        return proceedsmanAccount;
    }

    public void setProceedsmanAccount(String proceedsmanAccount) {
        this.proceedsmanAccount = proceedsmanAccount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires exactly the same runtime class, so a subclass instance never equals a
        // ProceedsMan. BankCardDetails uses an instanceof test instead, which lets subclasses
        // pass.
        if (getClass() != obj.getClass())
            return false;
        ProceedsMan other = (ProceedsMan) obj;
        // Each field is compared null-safely: two nulls count as equal, but a null against a value
        // does not. Example: two objects with proceedsMan null on both and matching phone and
        // account are equal.
        if (proceedsMan == null) {
            if (other.proceedsMan != null)
                return false;
        } else if (!proceedsMan.equals(other.proceedsMan))
            return false;
        if (proceedsmanAccount == null) {
            if (other.proceedsmanAccount != null)
                return false;
        } else if (!proceedsmanAccount.equals(other.proceedsmanAccount))
            return false;
        if (proceedsmanPhone == null) {
            if (other.proceedsmanPhone != null)
                return false;
        } else if (!proceedsmanPhone.equals(other.proceedsmanPhone))
            return false;
        return true;
    }


}
