// Stand-in for the Baidu OCR SDK's bank-card result. Only a test fills one (see OCR.setTestResult).
package com.baidu.ocr.sdk.model;

public class BankCardResult extends OcrResponseResult {

    public enum BankCardType {
        Unknown, Debit, Credit
    }

    private BankCardType bankCardType = BankCardType.Unknown;
    private String bankCardNumber;
    private String bankName;

    public BankCardType getBankCardType() {
        return bankCardType;
    }

    public void setBankCardType(BankCardType bankCardType) {
        this.bankCardType = bankCardType;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
