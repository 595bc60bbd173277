package com.velnerix.iman.commands.newobjectlink;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.GenericIMANApplicationMenuBar;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentWolfObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
  * Creates a NewObjectLinkDialog.
  * <BR>
  *   The NewObjectLinkDialog is used to create new object links to other applications.
  *   The HashMap <B> appEntries </B> holds the registered external applications.
  *   The static helpers of this class add the external applications to
  *       1) the popup menu (AbstractIMANComponentPopupMenu)
  *       2) the file menu bar (GenericIMANApplicationMenuBar)
  *   The Hashtable extAppHashtable maps the external application types to their names.
  *       Menu items are named "newObjLinkAction" + application type.
  * <BR>
*/

public class NewObjectLinkCommand extends AbstractAIFCommand implements PropertyChangeListener
{
   /**
    * Non-null while an earlier dialog is open; verifyValidTargets then rejects every new command
    * with the "prevTrans" message.
    */
   public static NewObjectLinkDialog staticNewObjectLinkDialog = null;
   /**
    * Shared by all commands and getObjCurrentUrl. Null means not loaded yet, and it is checked
    * again after each GetRegistryInfo load. Values are AppEntry objects keyed by application guid.
    */
   public static HashMap appEntries = null;
   /**
    * Set by the popup menu action from extAppHashtable just before it starts the command, so it
    * holds the most recently chosen application.
    */
   public static String extAppName = null;
   // external application types mapped to their names
   public static Hashtable extAppHashtable = null;

    /**
     * Created lazily by whichever path runs first. initialize looks it up by this instance; the
     * static helpers look it up by bundle name.
     */
    private static Registry reg = null;

    /**
     * Created with the command, so listeners added before initialize are kept.
     */
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

   AIFDesktop              desktop;
   InterfaceAIFComponent[] targets;

   /**
    * Objects of these two types may launch through the portal launcher; all other types always use
    * the plain launcher.
    */
   private static String TC_ENG_OBJ = "Engineering"; //$NON-NLS-1$
   private static String PROXY_LINK_REMOTE_WKF_OBJ = "ProxyLinkRemoteWkf"; //$NON-NLS-1$

   public NewObjectLinkCommand(final AIFDesktop desktop, final InterfaceAIFComponent[] target)
   {
      super();
      this.desktop = desktop;
      this.targets = target;
   }

   /**
    *
    * Creates the command for a frame; the frame must be an AIFDesktop.
    *
    * @see #NewObjectLinkCommand(AIFDesktop, InterfaceAIFComponent[])
    */
   public NewObjectLinkCommand(final Frame desktop, final InterfaceAIFComponent[] target)
   {
      super();
      // The frame must be an AIFDesktop; any other Frame makes this cast throw ClassCastException.
      this.desktop = (AIFDesktop) desktop;
      this.targets = target;
   }

   protected void executeCommand() throws Exception
   {
       // Must run before super.executeCommand because it installs the dialog as the runnable. On
       // any early return no runnable is set here.
       initialize(desktop, targets);
       super.executeCommand();
   }

   // sets up the dialog for the command
   // the application registry info must be available to create the dialog
   private void initialize(final AIFDesktop desktop, final InterfaceAIFComponent[] targets)
   {
      if (reg == null){
          reg = Registry.getRegistry(this);
      }

     // reg is assigned above because every rejection message in verifyValidTargets reads from it.
     if(!verifyValidTargets(desktop, targets)) return;                  // invalid selections

     if (appEntries == null)                                            // local check for initialize
     {
        // load the registered external applications
        GetRegistryInfo gri = new GetRegistryInfo( desktop, true);
        gri.startLoadingAppRegInfo();

        // Process the check conditions
        if (appEntries == null || gri.isLoadingAppRegInfoInterrupted()) {
          // Cleared so that an interrupted or empty load is retried on the next command instead of
          // being treated as loaded.
          appEntries = null;
          return;
        }
      }

      // create the dialog and start it up
      NewObjectLinkDialog newObjectLinkDialog = new NewObjectLinkDialog(desktop, targets);
      // The dialog's events arrive in propertyChange, which re-fires them through propertySupport
      // as "iMAN Stop Operation".
      newObjectLinkDialog.addPropertyChangeListener(this);
      setRunnable(newObjectLinkDialog);

       return;
   }

    /**
     * Accepts exactly one target whose class name is listed in IMAN_external_proxiable_objects,
     * and only while no earlier dialog is open. Each rejection posts its own message and returns
     * false.
     */
    public boolean verifyValidTargets(AIFDesktop desktop, InterfaceAIFComponent[] targets) {
        // a dialog from a previous transaction must be closed
        // before another one can be started
        if(staticNewObjectLinkDialog != null) {
              MessageBox.post(reg.getString("prevTrans"),       //$NON-NLS-1$
                              reg.getString("error.TITLE"),     //$NON-NLS-1$
                              3);
              return false; }


            // nothing has been selected, inform user, return
            if (targets == null)
            {
               MessageBox.post(reg.getString("noSelection"),       //$NON-NLS-1$
                               reg.getString("error.TITLE"),     //$NON-NLS-1$
                               3);
               return false;
            }

            // multiple selections have been made, inform user, return
            if (targets.length > 1)
            {
               MessageBox.post(reg.getString("oneObject"),       //$NON-NLS-1$
                               reg.getString("error.TITLE"),     //$NON-NLS-1$
                               3);
               return false;
            }

        // Any exception in this block is posted against the desktop and rejects the selection.
        // This includes a target that is not an IMANComponent, or an empty targets array reaching
        // targets[0].
        try {
                         // get the types that may be linked to external objects
             String[] externTypes =((IMANSession) desktop.getCurrentApplication().getSession()).getPreferenceService().getStringArray(
                         IMANPreferenceService.IMAN_preference_site,
                         "IMAN_external_proxiable_objects");                 //$NON-NLS-1$

             // A missing or empty preference means no type can be linked, so every selection is
             // refused.
             if (externTypes == null || externTypes.length == 0)  {
                MessageBox.post(reg.getString("noRelPrimPref"),       //$NON-NLS-1$
                                reg.getString("error.TITLE"),     //$NON-NLS-1$
                                3);
                                return false;
            }

            // get the type for the target, must turn up something,
            // but just in case, catch it
            IMANComponent targ = (IMANComponent) targets[0];
            if (targ == null) {
                MessageBox.post(reg.getString("noSelection"),       //$NON-NLS-1$
                                reg.getString("error.TITLE"),     //$NON-NLS-1$
                                3);
                return false;
               }

             // if the target type is one of the proxiable types, proceed
             String targType = targ.getIMANClass().toString();

             // The match is an exact, case-sensitive comparison with the class name. Duplicate
             // preference entries collapse in the set.
             HashSet impExpLookupLinksHashSet = new HashSet();
             for (int i=0; i < externTypes.length; i++) {
                impExpLookupLinksHashSet.add(externTypes[i]);
              }
             if (impExpLookupLinksHashSet.contains(targType) == false) {
                MessageBox.post(reg.getString("noExternal"),       //$NON-NLS-1$
                                reg.getString("error.TITLE"),     //$NON-NLS-1$
                               3);
                                return false;
             }
         // good to here
         return true;
         }

         catch (Exception exception) {
             MessageBox.post(desktop, exception);
             return false;
         }
    }

    /**
     * Handle a property change event.
     * @param evt a <code>PropertyChangeEvent</code> object.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);    //$NON-NLS-1$
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

    /**
    * Returns the URL possibly modified according to whether WOLF is enabled or not.
    * If it is, then the stored ext_obj_url is compared with the launcher url of the
    * registered application. If it matches, then just return the stored url.
    * If it doesn't, then reformat the url using the launcher url and the ext_obj_id.
    * @param imanwolf      information on the wolf object
    * @param dialogParent  top level application frame
    * @param session       user's session
    * @return              either the stored url or the reformatted one for launch
*/
   public static String getObjCurrentUrl(IMANComponentWolfObject imanwolf, Frame dialogParent, IMANSession session)
   {
       String ext_obj_url = null;
       String url = null;
       String obj_type = null;
       String unique_id = null;

       if (reg == null) {
           // This is a static method with no instance, so the bundle is looked up by name.
           reg = Registry.getRegistry("com.velnerix.iman.commands.newobjectlink.newobjectlink");
       }

       try {
            ext_obj_url = imanwolf.getProperty("ext_obj_url");
            String appGuid = imanwolf.getProperty("ext_app_guid");
            unique_id = imanwolf.getProperty("ext_obj_id");
            obj_type = imanwolf.getProperty("object_type");

           // When WOLF is disabled the stored url is returned unchanged and the registry is never
           // loaded.
           if (!isWolfEnabled(session))
                return ext_obj_url;

           if (appEntries == null) {
               GetRegistryInfo gri = new GetRegistryInfo( dialogParent, true);
               gri.startLoadingAppRegInfo();
           }

           // warn the user if appEntries is still null
           if (appEntries == null) {
               // Each path that cannot check the launcher falls back to the stored url rather than
               // returning null.
               MessageBox.post(reg.getString("validateLauncher"),       //$NON-NLS-1$
                               reg.getString("warning.TITLE"),          //$NON-NLS-1$
                               2);
               return ext_obj_url;
           }

           // map a WebTier guid to the Portal guid
           if (appGuid.indexOf(NewObjectLinkDialog.TCENG_WEB) != -1)
                appGuid = appGuid.replaceAll(NewObjectLinkDialog.TCENG_WEB, NewObjectLinkDialog.TCENG_PORTAL);
           // get app hashentry
           AppEntry appEntry = (NewObjectLinkCommand.AppEntry) appEntries.get(appGuid);

           // application is not registered, let the user know
           if (appEntry == null) {
             MessageBox.post(reg.getString("validateLauncher"),       //$NON-NLS-1$
                              reg.getString("warning.TITLE"),          //$NON-NLS-1$
                              2);
             return ext_obj_url;
           }

           // strip the query part of the url so it can be tested below for a match
           String currActualUrl = "";
           if ((ext_obj_url != null) && (ext_obj_url.compareTo("") != 0)) {
                int queryStart = ext_obj_url.indexOf("?");
                currActualUrl = (queryStart != -1) ? ext_obj_url.substring(0, queryStart) : ext_obj_url;
           }

           // True unless the preference is exactly "thin". True selects portalLauncher and the
           // "-o=" parameter.
           boolean thinClientActive = selectDefaultLaunchUI(session);
           String fUrl = null, compareUrl = "";
           // if this is an TC object, default to portal
           if (obj_type.compareTo(TC_ENG_OBJ) == 0 ||
               obj_type.compareTo(PROXY_LINK_REMOTE_WKF_OBJ) == 0) {
               // Only these two object types can use portalLauncher.
               if (thinClientActive)
                    compareUrl = appEntry.portalLauncher;
               else
                    compareUrl = appEntry.launcher;
           }
           else
               compareUrl = appEntry.launcher;

           // if there is no launcher to compare, or current is the same as comparison, get out
           if ((compareUrl == null) || (compareUrl.equals(currActualUrl)))
                    return ext_obj_url;

           // go ahead and reformat it out
           if (obj_type.compareTo(TC_ENG_OBJ) == 0 ||
               obj_type.compareTo(PROXY_LINK_REMOTE_WKF_OBJ) == 0) {
               if (compareUrl.indexOf("?") != -1) {
                   if (thinClientActive)
                        fUrl = compareUrl + "&-o=" + unique_id;
                   else
                        fUrl = compareUrl + "&wolf_objectid=" + unique_id;
               }
               else {
                   if (thinClientActive)
                        fUrl = compareUrl + "?-o=" + unique_id;
                   else
                        fUrl = compareUrl + "?wolf_objectid=" + unique_id;
                   }
              }
           else
           {
             if (compareUrl.indexOf("?") != -1)
               fUrl = compareUrl + "&wolf_objectid=" + unique_id;
             else
               fUrl = compareUrl + "?wolf_objectid=" + unique_id;
           }
           url = fUrl;
       }
       catch (IMANException e){
          //send out message for problem reading the wolf object
          MessageBox.post(reg.getString("validateLauncher"),       //$NON-NLS-1$
                         reg.getString("warning.TITLE"),          //$NON-NLS-1$
                         2);
          // A failed property read also falls back to the stored url.
          return ext_obj_url;}
       return url;
   }

   // adds the external applications to the popup menu
   public static void addPopupMenuExtApplications(AbstractIMANComponentPopupMenu item)
   {
       IMANSession session = (IMANSession)item.getAIFDesktop().getCurrentApplication().getSession();
       // extAppHashtable is filled only by setExtAppMenuBarEntries, so no popup entries exist
       // until the menu bar has been built.
       if ((extAppHashtable == null) || (extAppHashtable.size() == 0) || (!isWolfEnabled(session)))
           return;

        // This bundle supplies the "newObjLinkCommand" class instantiated in the action below.
        final Registry registry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

        JMenuItem newMenuItem;
        // fill in popup menu with ext_object items
        AbstractIMANComponentPopupMenu menuItem = item;
        // separate the external applications from the items added above
        menuItem.addSeparator();

        // Hashtable enumeration order is unspecified, so the item order need not follow the
        // preference order.
        Enumeration keys = extAppHashtable.keys();
        while(keys.hasMoreElements())
        {
            String appType = (String)keys.nextElement();
            String itemName = "newObjLinkAction" + appType;
            newMenuItem = menuItem.addMenuItem(menuItem, itemName);
            // reg is non-null here: extAppHashtable is only assigned after setExtAppMenuBarEntries
            // has initialised reg.
            newMenuItem.setIcon(reg.getImageIcon("newObjLinkAction.ICON"));
            // The anonymous listener captures this final copy of the menu.
            final AbstractIMANComponentPopupMenu menuItem2 = menuItem;
            newMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(final ActionEvent action)
                {
                    AIFComponentContext[] context = menuItem2.getComponentContexts();

                    // With no component contexts the listener does nothing.
                    final InterfaceAIFComponent aifComponents[] = (context == null)
                        ? null
                        : new InterfaceAIFComponent[context.length];
                    String appType;

                    if(aifComponents != null)
                    {
                        for(int i = 0; i < context.length; i++)
                            aifComponents[i] = context[i].getComponent();
                        // Recovers the application type by stripping the "newObjLinkAction"
                        // prefix. This requires the action command to equal the item name.
                        appType = action.getActionCommand().substring("newObjLinkAction".length());
                        // The static value is set before the command is created, so it describes
                        // the application clicked.
                        extAppName = (String)extAppHashtable.get(appType);

                                                          // fire up new action dialog
                        final AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor("newObjLinkCommand", new Object[] {
                            AbstractAIFDialog.getParentFrame(menuItem2.getInvoker()), aifComponents});
                        // Runs modeless, so the popup handler returns immediately.
                        command.executeModeless();
                    }
                }

            });
        }
     }

   // adds the external applications to the file menu after the item precedingItem
   // and returns the name of the last item added
   public static String setExtAppMenuBarEntries(GenericIMANApplicationMenuBar fileMenu, JMenu jMenu,
        AbstractAIFUIApplication application, String precedingItem)
   {
       // Returned unchanged when nothing is added, so callers can keep chaining after precedingItem.
       String currentItem = precedingItem;

       IMANSession session = (IMANSession)
                              application.getSession();
       // nothing to do if the external application registry url is not set
       if(!isWolfEnabled(session)) return currentItem;

       if (reg == null){
           reg = Registry.getRegistry("com.velnerix.iman.commands.newobjectlink.newobjectlink");
       }

       JMenuItem menuItem;
       try {
           // read the external application types and names
           String[] applicationTypes = ((IMANSession)application.getSession()).getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site, "IMAN_external_application_types");
           String[] applicationNames = ((IMANSession)application.getSession()).getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site, "IMAN_external_application_names");

           // issue message if the entries are missing or out of sync as determined by
           // having unequal number of entries
           if ((applicationTypes == null) || (applicationTypes.length == 0) ||
               (applicationNames == null) || (applicationNames.length == 0) ||
               (applicationTypes.length != applicationNames.length)) {
                // need to message user that iman_prefs have not been adjusted properly
                MessageBox.post(reg.getString("newObjectLinkPrefError"),
                                reg.getString("newObjectLinkPrefEntries"),
                                reg.getString("error.TITLE"),
                                MessageBox.ERROR);
                // Types and names are paired by index. For example, types {A,B} with names {N1,N2}
                // map A to N1 and B to N2. Any mismatch aborts before the table is replaced.
                return currentItem;}
           // The table is rebuilt on every call. A duplicate type keeps the name given last,
           // because put overwrites.
           extAppHashtable = new Hashtable();
           for(int i=0; i < applicationTypes.length; i++) {
               extAppHashtable.put(applicationTypes[i],applicationNames[i]);
           }

           if(extAppHashtable.size() > 0)
           {                         // custom menu items
                Enumeration keys = extAppHashtable.keys();
                while(keys.hasMoreElements())
                {
                    String appType = (String)keys.nextElement();
                    String itemName = "newObjLinkAction" + appType;
                    // Each item goes after the one added before it, chaining the entries after precedingItem.
                    menuItem = fileMenu.addMenuItemAfter(jMenu, itemName, currentItem);
                    // The action command carries the type suffix that the action handler strips
                    // off again.
                    menuItem.setActionCommand(itemName);
                    menuItem.setIcon(reg.getImageIcon("newObjLinkAction.ICON"));
                    currentItem = itemName;
                }
           }
       }
       catch (IMANException e)
       {
            // If a preference read fails, extAppHashtable keeps its previous value and precedingItem is
            // returned.
            e.printStackTrace();
       }

       return currentItem;
   }


    //  return true if the external application registry url preference is set
    public static boolean isWolfEnabled(IMANSession session)
    {
        try {
            IMANPreferenceService pref = session.getPreferenceService();
            // Only a non-empty registry url enables WOLF. A read failure counts as disabled.
            String cmd = pref.getString(IMANPreferenceService.IMAN_preference_site, "IMAN_external_app_reg_url");
            if (cmd == null || cmd.length() == 0) {
                return false;
                }
            else {
                return true;}
        } catch (Exception e)
        {
            return false;
        }
    }

    public static boolean isWolfEnabled_old()
    {
        if (reg == null) {
            reg = Registry.getRegistry("com.velnerix.iman.commands.newobjectlink.newobjectlink");
        }

        String error_msg = reg.getString("ExtLinkAppRegUrl", null);

        // A result equal to the key itself is treated the same as no entry.
        if (error_msg != null && !error_msg.equals("ExtLinkAppRegUrl"))
            return true;
        else
            return false;
    }

    // determine whether webTieried launch is default or not
    // if its not, then don't append -o to url, otherwise do
    private static boolean selectDefaultLaunchUI(IMANSession session) {
        // Missing, "dynamic", "rich" and unknown values, and read failures, all leave this true.
        // Only "thin" gives false.
        boolean thinClientActive = true;                  // set to default for both portal and rich
        String preference_name = "IMAN_external_default_launch_ui";
        try {
            IMANPreferenceService prefs = null;
            prefs = session.getPreferenceService();
            String value= prefs.getString(IMANPreferenceService.IMAN_preference_user, preference_name);

            if (value == null || value.compareTo("dynamic") == 0){
                thinClientActive = true;
            }
            else if  (value.compareTo("rich") == 0) {
                thinClientActive = true;
            } else if (value.compareTo("thin") == 0) {
                thinClientActive = false;
            }
        } catch(IMANException imanexception) {}
        return thinClientActive;
    }

    public static class ChooserEntry {
        public String chooserName;    // name to be displayed in the dialog for a chooser if needed
        public String chooserType;
        public String chooserUrl;}

    /**
     * The values in appEntries, looked up by guid in getObjCurrentUrl.
     */
    public static class AppEntry {
        public String appName;                  // identifies for users the application
        public String guid;                     // unique id of the application
        public String description;              // displayed in the dialog when clicking new object link
        public int timeToLive;
        public String launcher;                 // launcher url
        public String portalLauncher;           // thin client launcher url
        public String protocol;
        public String baseURI;
        public String IPAddress;
        public String port;
        public String webServiceUrl;
        public String iconUrl;
        public String iconFile;

        public HashMap choosers;                // ChooserEntry items
    }
}
