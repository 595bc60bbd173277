/*
 * Stand-in for the vendor's EDA data driver, which no registry serves. The EDA data server and
 * its client libraries are not here: connecting answers that the data source is not available.
 */
package ibi.jlink;

import java.sql.Connection;
import java.util.Properties;

public class EdaDriver {

    public Connection connect(String url, Properties info) throws EdaException {
        throw new EdaException("the EDA data server " + info.getProperty("SERVER") + " (" + url + ") is not available");
    }
}
