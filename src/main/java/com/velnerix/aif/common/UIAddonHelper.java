package com.velnerix.aif.common;

import com.velnerix.aif.AIFAuthenticator;
import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Container;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class used to add addons to the uis
 * @see InterfaceUIAddon
 */
public class UIAddonHelper 
{
    private static final String ADDON_SUFFIX = ".ADDON";
    public static void addOn (Container target, AbstractAIFUIApplication app)
    {
        // The default registry key is the target's class name plus ".ADDON", for example
        // "com.x.MyPanel.ADDON".
        addOn(target, app, target.getClass().getName() + ADDON_SUFFIX);
    }

    public static void addOn (Container target, AbstractAIFUIApplication app, String keyName)
    {
        // The registry value is a comma-separated list of addon class names.
        String[] classNames = app.getRegistry().getStringArray(keyName, ",", null);
        if (classNames == null || classNames.length == 0)
        {
            return;
        }
        
        int count = classNames.length;
        for (int i = 0; i < count; i++)
        {
            try
            {
                Object addonObject = Class.forName(classNames[i]).newInstance();
                
                // In restricted mode, register the actions this addon allows.
                InterfaceUIAddon iAddon = (InterfaceUIAddon)addonObject;
                String[] cmds = iAddon.getActionsInRestrictedMode();
                AIFAuthenticator auth = app.getAIFPortal().getAuthenticator();
                // Restricted-mode actions are registered before the addon installs itself.
                if (auth.isRestrictedMode())
                {
                    auth.setValidActionsInRestrictedMode(cmds);
                }

                iAddon.addOn(target, app);
            }
            catch (Exception exception)
            {
                // A class that is missing, cannot be created or is not an InterfaceUIAddon is
                // logged and skipped, and the rest still load.
                Logger.getLogger(UIAddonHelper.class.getName()).log(Level.WARNING,
                    "Could not add addon " + classNames[i] + " for key " + keyName, exception);
                continue;
            }
        }
        
    }
}
