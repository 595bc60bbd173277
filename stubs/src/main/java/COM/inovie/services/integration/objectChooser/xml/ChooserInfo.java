/*
 * Stand-in for the integration application-registry client, which no registry serves. The
 * application registry is a server that is not here: a lookup answers that it is not available.
 */
package COM.inovie.services.integration.objectChooser.xml;

/** An object chooser that a registered application offers. */
public class ChooserInfo {

    private String chooserName;
    private String chooserType;
    private String chooserURL;

    public String getChooserName() {
        return chooserName;
    }

    public String getChooserType() {
        return chooserType;
    }

    public String getChooserURL() {
        return chooserURL;
    }
}
