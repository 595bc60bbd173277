/*
 * Stand-in for the integration application-registry client, which no registry serves. The
 * application registry is a server that is not here: a lookup answers that it is not available.
 */
package COM.inovie.services.integration.common;

public class TCParameterContainerUtil {

    private TCParameterContainerUtil() {
    }

    public static String findValue(TCParameterContainer container, String name) {
        return container == null ? null : container.values.get(name);
    }
}
