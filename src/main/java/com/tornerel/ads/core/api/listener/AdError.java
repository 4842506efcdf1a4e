/*
 * Each error pairs a fixed code and name with extras that chained setters fill in after creation.
 * A network adapter can add its own detail to a factory error, and the loader can attach the
 * failed line item, how long it took and, for an ad unit failure, the line item errors behind it.
 * getMessage and toString render all this.
 */
package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.IAdUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Why an ad unit or one of its line items failed. Each factory gives a fresh error, so details can be
 * appended to it.
 */
public class AdError {
    public static final int CODE_INTERNAL_ERROR = 1;
    public static final int CODE_NETWORK_ERROR = 2;
    public static final int CODE_NO_FILL = 3;
    public static final int CODE_TIMEOUT = 4;
    public static final int CODE_OVER_IMP_CAP = 5;
    public static final int CODE_IN_IMP_PACE = 6;
    public static final int CODE_INVALID_REQUEST = 7;
    public static final int CODE_BLOCKED = 8;

    private final int code;
    private final String message;
    /**
     * Details pile up here in call order and are never cleared.
     */
    private final StringBuilder appended = new StringBuilder();
    private String innerMessage;
    private int blockedCode;
    private boolean adUnitLevelError;
    private IAdUnit adUnit;
    private ILineItem lineItem;
    private long adUnitFailedSpentTime;
    private long lineItemFailedSpentTime;
    /**
     * Starts empty rather than null, so toString and callers can iterate without a null check.
     */
    private List<AdError> lineItemErrors = new ArrayList<>();

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError INTERNAL_ERROR() {
        return new AdError(CODE_INTERNAL_ERROR, "Internal Error");
    }

    public static AdError NETWORK_ERROR() {
        return new AdError(CODE_NETWORK_ERROR, "Network Error");
    }

    public static AdError NO_FILL() {
        return new AdError(CODE_NO_FILL, "No Fill");
    }

    public static AdError TIMEOUT() {
        return new AdError(CODE_TIMEOUT, "Timeout");
    }

    public static AdError OVER_IMP_CAP() {
        return new AdError(CODE_OVER_IMP_CAP, "Over Impression Cap");
    }

    public static AdError IN_IMP_PACE() {
        return new AdError(CODE_IN_IMP_PACE, "In Impression Pace");
    }

    public static AdError INVALID_REQUEST() {
        return new AdError(CODE_INVALID_REQUEST, "Invalid Request");
    }

    public static AdError BLOCKED() {
        return new AdError(CODE_BLOCKED, "Blocked");
    }

    public int getCode() {
        return code;
    }

    /**
     * The error's name with every appended detail, e.g. "No Fill [204]".
     */
    public String getMessage() {
        // The space and details are added only when something was appended; after appendError(204)
        // and appendError("x"), the result is "No Fill [204], [x]".
        return appended.length() == 0 ? message : message + " " + appended;
    }

    /**
     * The error's name alone, without the details appended to it.
     */
    public String getShortMessage() {
        return message;
    }

    /**
     * The details a line item's network appended ("" when none).
     */
    public String getLineItemMessage() {
        return appended.toString();
    }

    /**
     * Returns the same value as getCode; no separate line item code is stored.
     */
    public int getLineItemCode() {
        return code;
    }

    public AdError appendError(String error) {
        // The comma goes only between entries, so the first detail has none.
        if (appended.length() > 0) {
            appended.append(", ");
        }
        appended.append("[").append(error).append("]");
        return this;
    }

    public AdError appendError(int errorCode) {
        return appendError(String.valueOf(errorCode));
    }

    public AdError appendError(int errorCode, String errorMessage) {
        // For example, appendError(3, "timeout") appends "[3: timeout]".
        return appendError(errorCode + ": " + errorMessage);
    }

    public AdError innerMessage(String innerMessage) {
        this.innerMessage = innerMessage;
        return this;
    }

    public String getInnerMessage() {
        return innerMessage;
    }

    public AdError setBlockedCode(int blockedCode) {
        this.blockedCode = blockedCode;
        return this;
    }

    public int getBlockedCode() {
        return blockedCode;
    }

    public AdError setIsAdUnitLevelError(boolean adUnitLevelError, IAdUnit adUnit) {
        this.adUnitLevelError = adUnitLevelError;
        this.adUnit = adUnit;
        return this;
    }

    public boolean isAdUnitLevelError() {
        return adUnitLevelError;
    }

    public AdError setAdUnitFailedSpentTime(long spentTime) {
        this.adUnitFailedSpentTime = spentTime;
        return this;
    }

    public long getAdUnitFailedSpentTime() {
        return adUnitFailedSpentTime;
    }

    public AdError setLineItem(ILineItem lineItem) {
        this.lineItem = lineItem;
        return this;
    }

    public ILineItem getLineItem() {
        return lineItem;
    }

    public AdError setLineItemFailedSpentTime(long spentTime) {
        this.lineItemFailedSpentTime = spentTime;
        return this;
    }

    public long getLineItemFailedSpentTime() {
        return lineItemFailedSpentTime;
    }

    public AdError setLineItemErrorList(List<AdError> errors) {
        // Copied into a new list, so later changes to the caller's list do not reach this error; a
        // null argument throws from the ArrayList constructor.
        this.lineItemErrors = new ArrayList<>(errors);
        return this;
    }

    public List<AdError> getLineItemErrorList() {
        // Returns the stored list itself, so adding to it changes what toString prints.
        return lineItemErrors;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AdError{code=").append(code).append(", message=").append(getMessage());
        if (innerMessage != null) {
            sb.append(", inner=").append(innerMessage);
        }
        if (lineItem != null) {
            sb.append(", lineItem=").append(lineItem.getName());
        }
        // Each child prints through its own toString and is prefixed with one indent only, so
        // deeper levels are not indented further; a No Fill parent with one Timeout child gives
        // "AdError{code=3, message=No Fill\n  AdError{code=4, message=Timeout}}".
        for (AdError error : lineItemErrors) {
            sb.append("\n  ").append(error);
        }
        return sb.append("}").toString();
    }
}
