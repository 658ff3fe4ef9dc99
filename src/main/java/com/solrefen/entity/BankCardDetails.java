/*
 * Describes one bank card as mutable fields set by the constructor and changed through setters.
 * equals decides identity from bankLogo, bankName, cardId and cardType only, and List methods such
 * as contains and remove use it on AddBankCard's list.
 */
package com.solrefen.entity;

public class BankCardDetails{

    private int bankLogo;

    private String bankName;

    private String cardId;

    private String cardType;

    private String isLocalFlag;

    private String isSubBankCd;
    private String isSubBankNm;
    private String isBankLogo;

    /**
     * Parameter order differs from field order: isBankLogo comes first and isSubBankNm comes
     * before isSubBankCd. Callers passing arguments by position must follow this signature, not
     * the field list.
     */
    public BankCardDetails(String isBankLogo, int bankLogo, String bankName, String cardId, String cardType, String isLocalFlag, String isSubBankNm, String isSubBankCd) {
        this.bankLogo = bankLogo;
        this.bankName = bankName;
        this.cardId = cardId;
        this.cardType = cardType;
        this.isLocalFlag = isLocalFlag;
        this.isSubBankCd =isSubBankCd;
        this.isSubBankNm =isSubBankNm;
        this.isBankLogo =isBankLogo;
    }

    public String getIsSubBankCd() {
        return isSubBankCd;
    }

    public void setIsSubBankCd(String isSubBankCd) {
        this.isSubBankCd = isSubBankCd;
    }

    public String getIsSubBankNm() {
        return isSubBankNm;
    }

    public void setIsSubBankNm(String isSubBankNm) {
        this.isSubBankNm = isSubBankNm;
    }

    public String getIsLocalFlag() {
        return isLocalFlag;
    }

    public void setIsLocalFlag(String isLocalFlag) {
        this.isLocalFlag = isLocalFlag;
    }

    public int getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(int bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getIsBankLogo() {
        return isBankLogo;
    }

    public void setIsBankLogo(String isBankLogo) {
        this.isBankLogo = isBankLogo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // A null obj already fails the instanceof test, and an instance of any subclass passes it.
        if (obj == null ||! (obj instanceof BankCardDetails))
            return false;
        BankCardDetails other = (BankCardDetails) obj;
        if (bankLogo != other.bankLogo)
            return false;
        // bankName, cardId and cardType must be non-null on this object because equals is called
        // on them, while a null on the other object just gives false. Example: two cards alike in
        // logo, name, id and type but differing in isLocalFlag compare equal.
        if (!bankName.equals(other.bankName))
            return false;
        if (!cardId.equals(other.cardId))
            return false;
        if (!cardType.equals(other.cardType))
            return false;
        
        return true;
    }

}
