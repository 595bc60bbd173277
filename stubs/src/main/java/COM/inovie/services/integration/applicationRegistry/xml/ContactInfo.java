/*
 * Stand-in for the integration application-registry client, which no registry serves. The
 * application registry is a server that is not here: a lookup answers that it is not available.
 */
package COM.inovie.services.integration.applicationRegistry.xml;

/** How to reach one registered application. */
public class ContactInfo {

    private String extAppName;
    private String extAppLauncherURL;
    private String extAppProtocol;
    private String extAppIP;
    private String extAppPort;
    private String extAppBaseURI;

    public String getExtAppName() {
        return extAppName;
    }

    public String getExtAppLauncherURL() {
        return extAppLauncherURL;
    }

    public String getExtAppProtocol() {
        return extAppProtocol;
    }

    public String getExtAppIP() {
        return extAppIP;
    }

    public String getExtAppPort() {
        return extAppPort;
    }

    public String getExtAppBaseURI() {
        return extAppBaseURI;
    }
}
