/*
 * Stand-in for the integration application-registry client, which no registry serves. The
 * application registry is a server that is not here: a lookup answers that it is not available.
 */
package COM.inovie.services.integration.applicationRegistry.common;

public class ApplicationRegistryException extends Exception {

    public ApplicationRegistryException(String message) {
        super(message);
    }
}
