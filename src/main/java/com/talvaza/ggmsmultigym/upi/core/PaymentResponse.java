/*
 * Holds the fields of one UPI payment result; only status has a getter, and toString joins all
 * five fields as label:value pairs.
 */
package com.talvaza.ggmsmultigym.upi.core;

public class  PaymentResponse {
    private String approvalRefNo;
    private String transactionId;
    private String responseCode;
    private String transactionRefId;
    private String status;

    /**
     * The argument order differs from the field order: the second argument, message, is stored as
     * responseCode, and transactionRefId comes last.
     */
    public PaymentResponse(String transactionId, String message, String approvalRefNo,String status,String transactionRefId) {
        this.transactionId = transactionId;
        this.responseCode = message;
        this.approvalRefNo = approvalRefNo;
        this.status = status;
        this.transactionRefId = transactionRefId;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return
                "transactionId:" + transactionId +
                ", responseCode:" + responseCode +
                ", transactionRefId:" + transactionRefId +
                ", approvalRefNo:" + approvalRefNo +
                ", status:" + status;
    }
}
