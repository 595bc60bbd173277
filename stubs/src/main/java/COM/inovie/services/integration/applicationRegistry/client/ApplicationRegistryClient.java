/*
 * Stand-in for the integration application-registry client, which no registry serves. The
 * application registry is a server that is not here: a lookup answers that it is not available.
 */
package COM.inovie.services.integration.applicationRegistry.client;

import COM.inovie.services.integration.applicationRegistry.common.ApplicationRegistryException;
import COM.inovie.services.integration.applicationRegistry.xml.ContactInfo;
import COM.inovie.services.integration.common.TCParameterContainer;

import java.net.URL;

public class ApplicationRegistryClient {

    private final URL registryURL;

    public ApplicationRegistryClient(URL registryURL) {
        this.registryURL = registryURL;
    }

    public TCParameterContainer[] lookupAllInstances() throws ApplicationRegistryException {
        throw new ApplicationRegistryException("the application registry at " + registryURL + " is not available");
    }

    public ContactInfo lookupApplicationByGUID(String guid) throws ApplicationRegistryException {
        throw new ApplicationRegistryException("the application registry at " + registryURL
                + " is not available to look up " + guid);
    }
}
