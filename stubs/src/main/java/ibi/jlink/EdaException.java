/*
 * Stand-in for the vendor's EDA data driver, which no registry serves: the driver's error, a
 * SQLException with its chain of further errors.
 */
package ibi.jlink;

import java.sql.SQLException;

public class EdaException extends SQLException {

    public EdaException(String message) {
        super(message);
    }
}
