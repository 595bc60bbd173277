/*
 * Stand-in for the integration application-registry client, which no registry serves. The
 * application registry is a server that is not here: a lookup answers that it is not available.
 */
package COM.inovie.services.integration.common;

import java.util.HashMap;
import java.util.Map;

/** The named values the registry holds for one application. */
public class TCParameterContainer {

    final Map<String, String> values = new HashMap<>();
}
