/*
 * Keeps one static list of BankCardDetails that all callers share. setBankCards appends a card
 * without checking for duplicates, and clearBankCards empties the list.
 */
package com.solrefen.entity;

import java.util.ArrayList;
import java.util.List;

public class AddBankCard{

    private static List<BankCardDetails> bankCards = new ArrayList<BankCardDetails>();


    public static void setBankCards(BankCardDetails bankCard) {
        bankCards.add(bankCard);
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change the shared store.
     */
    public static List<BankCardDetails> getBankCards() {
        return AddBankCard.bankCards;
    }

    public static void clearBankCards(){
        AddBankCard.bankCards.clear();
    }
}
