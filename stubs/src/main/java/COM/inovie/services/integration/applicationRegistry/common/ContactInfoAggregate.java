/*
 * Stand-in for the integration application-registry client, which no registry serves. The
 * application registry is a server that is not here: a lookup answers that it is not available.
 */
package COM.inovie.services.integration.applicationRegistry.common;

import COM.inovie.services.integration.common.TCParameterContainer;
import COM.inovie.services.integration.common.TCParameterContainerUtil;
import COM.inovie.services.integration.objectChooser.xml.ChooserInfo;

/** Reads one application's contact values out of the registry's container for it. */
public class ContactInfoAggregate {

    private final TCParameterContainer container;

    public ContactInfoAggregate(TCParameterContainer container) {
        this.container = container;
    }

    public TCParameterContainer getTopLevelContainer() {
        return container;
    }

    private String value(String name) {
        return TCParameterContainerUtil.findValue(container, name);
    }

    /** The container holds no chooser entries. */
    public ChooserInfo[] getChooserInfoArray() {
        return new ChooserInfo[0];
    }

    public int getChooserCount() {
        return getChooserInfoArray().length;
    }

    public String getChooserName(int index) {
        return getChooserInfoArray()[index].getChooserName();
    }

    public String getChooserURL(int index) {
        return getChooserInfoArray()[index].getChooserURL();
    }

    public String getBaseURI() {
        return value("BaseURI");
    }

    public String getDescription() {
        return value("Description");
    }

    public String getGUID() {
        return value("GUID");
    }

    public String getIP() {
        return value("IP");
    }

    public String getIconURL() {
        return value("IconURL");
    }

    public String getLauncherURL() {
        return value("LauncherURL");
    }

    public String getName() {
        return value("Name");
    }

    public String getPort() {
        return value("Port");
    }

    public String getProtocol() {
        return value("Protocol");
    }

    public String getTimeToLive() {
        return value("TimeToLive");
    }

    public String getWebServiceURL() {
        return value("WebServiceURL");
    }
}
