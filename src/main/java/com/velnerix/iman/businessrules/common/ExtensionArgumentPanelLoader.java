package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Hashtable;

/**
 * This class will load the Extension Argument Panel for a given extension.
 * 
 */
public class ExtensionArgumentPanelLoader {
    private IMANSession imanSession = null;
    private Registry reg = null;
    /**
     * Panels keyed by extension name. Each one is created once and then reused. Only successful
     * creations are stored, so a failed load is tried again on the next call.
     */
    private Hashtable customArgPanelHash = new Hashtable();
  

    /**
     * Creates a loader for the given session.
     */
    public ExtensionArgumentPanelLoader(IMANSession imanSession) {
    	reg = Registry.getRegistry(this);
    	this.imanSession = imanSession;

    }

    /**
     * Loads the custom argument panel registered for the given extension
     * name.
     * 
     * @param extensionName
     *            String The name of the extension whose argument panel is
     *            to be loaded.
     * @return AbstractExtensionArgumentPanel a panel that extends
     *         AbstractExtensionArgumentPanel, if a custom argument panel is
     *         required for this different from the default panel, else returns
     *         null
     */
    public AbstractExtensionArgumentPanel loadExtensionArgumentPanels(String extensionName) {

        AbstractExtensionArgumentPanel extensionArgumentPanel = null;
        Object argumentPanelObject = null;

        // The key itself is the fallback. Getting it back, or getting null or empty, means no
        // custom class is registered and the caller uses the default panel.
        String panelClassName = reg.getString(extensionName + 
                                ".ARGUMENTPANEL"
                                , extensionName + 
                                ".ARGUMENTPANEL");

        if (panelClassName == null || panelClassName.length() == 0) {
            return null;
        }
        if(panelClassName.compareTo(extensionName + ".ARGUMENTPANEL") == 0){
            return null;
        }

        extensionArgumentPanel = (AbstractExtensionArgumentPanel) customArgPanelHash
                .get(extensionName);
        if (extensionArgumentPanel != null) {
            return extensionArgumentPanel;
        }
        // Load errors are shown to the user and traced, and the method then returns null instead
        // of throwing.
        try {
            // load class
            argumentPanelObject = Instancer.newInstanceEx(panelClassName);

        } catch (ClassNotFoundException cnfex) {
            // post message
            MessageBox.post(cnfex);
            // trace
            cnfex.printStackTrace();
        } catch (InstantiationException icex) {
            // post message
            MessageBox.post(icex);
            // trace
            icex.printStackTrace();
        } catch (IllegalAccessException iaex) {
            // post message
            MessageBox.post(iaex);
            // trace
            iaex.printStackTrace();
        }

        extensionArgumentPanel = (AbstractExtensionArgumentPanel) argumentPanelObject;
        if (extensionArgumentPanel == null) {
            return null;
        }
        
				// The session is set only at creation, so a cached panel keeps this loader's
				// session.
				extensionArgumentPanel.setImanSession(this.imanSession);
				customArgPanelHash.put(extensionName, extensionArgumentPanel);
				return extensionArgumentPanel;

    }

	/**
	 * Not cached: each call returns a new default panel.
	 */
	public AbstractExtensionArgumentPanel getDefaultExtensionArgumentPanel() {
			return new DefaultExtensionArgumentPanel(imanSession);
	}

}
