/*
 * Carries an option name, the rejected value, a reason code and an optional allowed-values text,
 * and builds a localized message from registry templates when asked. The three constructors differ
 * only in how the reason and allowed values are supplied. The two-argument form uses
 * REASON_INVALID_VALUE with no allowed values.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.util.Registry;

class InvalidValueException extends Exception {
    private String optionName;

    private Object invalidValue;

    private String allowedValues;

    private int reason;

    public static final int REASON_INVALID_VALUE = 0;

    public static final int REASON_OUT_OF_RANGE = 1;

    InvalidValueException(String optionName, Object invalidValue) {
        super();
        this.optionName = optionName;
        this.invalidValue = invalidValue;
        this.reason = REASON_INVALID_VALUE;
        this.allowedValues = null;
    }

    InvalidValueException(String optionName, Object invalidValue, int reason,
            String allowedValues) {
        super();
        this.optionName = optionName;
        this.invalidValue = invalidValue;
        this.reason = reason;
        this.allowedValues = allowedValues;
    }

    InvalidValueException(String optionName, Object invalidValue, int reason,
            Object[] allowedValues) {
        super();
        this.optionName = optionName;
        this.invalidValue = invalidValue;
        this.reason = reason;
        // Joins the array with comma and space, e.g. {1, 2, 3} gives "1, 2, 3"; an empty array
        // gives an empty string, which getMessage then omits.
        String subStr = "";
        for (int i = 0; i < allowedValues.length; i++) {
            if (i > 0)
                subStr += ", ";
            subStr += allowedValues[i];
        }
        this.allowedValues = subStr;
    }

    public String toString() {
        return getMessage();
    }

    public String getMessage() {
        Registry reg = Registry.getRegistry(this);
        String errStr = "";
        String valueStr;
        // The value is shown as a registry word when null or empty, otherwise as its own text.
        if (invalidValue == null)
            valueStr = reg.getString("invalidValueException.unset");
        else if (invalidValue.toString().length() == 0)
            valueStr = reg
                    .getString("invalidValueException.emptyString");
        else
            valueStr = invalidValue.toString();
        String constantKey;
        // Only REASON_OUT_OF_RANGE has its own template; any other code uses the general message.
        switch (reason) {
        case REASON_OUT_OF_RANGE:
            constantKey = "invalidValueException.outOfRange";
            break;
        default:
            constantKey = "invalidValueException.message";
            break;
        }
        errStr = reg.getString(constantKey);
        // In the main template %1 becomes the value and %2 the option name, e.g. 12 and Size for
        // value 12 on option Size.
        errStr = errStr.replace("%1", valueStr);
        errStr = errStr.replace("%2", optionName);
        if (allowedValues != null && allowedValues.length() > 0) {
            String avStr = reg.getString("invalidValueException.allowedValues");
            errStr += "\n" + avStr;
            // The appended allowed-values line uses the opposite order, %1 for the option name and
            // %2 for the list, and the replacement runs over the whole message.
            errStr = errStr.replace("%1", optionName);
            errStr = errStr.replace("%2", allowedValues);
        }
        return errStr;
    }
}
