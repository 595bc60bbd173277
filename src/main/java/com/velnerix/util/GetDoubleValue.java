package com.velnerix.util;

import com.velnerix.iman.kernel.IMANException;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 *  GetDoubleValue returns a Double obtained from the value of a string,
 *  especially considers string values with locale specific numbers. If
 *  parsing error, will throw a IMANException. In addition, to convert a double
 *  from a string, valueOf() method converts a decimal number even if the string
 *  value is a locale specific number.
 *
 */
public class GetDoubleValue {

    /**
     * Returns a Double object holding the double value represented by the
     * argument string. In addition, this method attempts to format the string
     * for a decimal number using default(local specific) locale. If parsing
     * error, will throw a IMANException.
     *
     * @param valueStr the string to convert
     * @throws IMANException
     */
    public static Double valueOf(String valueStr)
            throws IMANException {
        Double doubleVal = new Double(0);
        try {
            // Java's own format first, e.g. "1234.5", which does not depend on locale.
            doubleVal = Double.valueOf(valueStr);

        } catch (NumberFormatException e) {
            try {
                ParsePosition position;
                DecimalFormat formatter;
                position = new ParsePosition(0);
                // Falls back to the default locale's format. For example, in a German locale
                // "1.234,5" parses to 1234.5.
                formatter = (DecimalFormat) NumberFormat.getInstance();
                doubleVal = new Double(formatter.parse(valueStr, position).doubleValue());
                // parse stops at the first character it cannot use. Requiring the whole string to
                // be consumed rejects input like "12abc".
                if (position.getIndex() != valueStr.length()) {
                    doubleVal = new Double(0);
                    throw new NumberFormatException();
                }
            } catch (Exception ntx) {
                throw new IMANException(ntx);
            }

        }
        return doubleVal;
    }
}
