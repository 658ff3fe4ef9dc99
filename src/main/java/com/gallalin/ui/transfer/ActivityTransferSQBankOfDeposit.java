package com.gallalin.ui.transfer;

/**
 * 小额快汇-收款人开户行
 *
 * Bank picker of the small fast remittance screens (the 小额快汇 transfer and the 小额快汇 payee
 * tab). It is the province / city / bank search of ActivityTransferAccountBankOfDeposit: the
 * chosen branch goes back to the caller as the "bankMap" extra, whose bankName and bankNo (the
 * union bank number) both callers read.
 */
public class ActivityTransferSQBankOfDeposit extends ActivityTransferAccountBankOfDeposit {
}
