package com.velnerix.iman.commands.userpreferences;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Operation class used to save any changes made in the preference panels.
 *
 */
public class UserPreferencesOperation extends AbstractAIFOperation
    {
    /**
     * Runs on the session queue. It saves every visited panel, collects errors instead of stopping
     * at the first one, refreshes affected types, then closes the dialog unless Apply was pressed
     * or an error occurred.
     */
    private IMANSession session = null;
    private Registry registry;
    /**
     * Taken once in the constructor. It is single-use, so a second run of this operation saves
     * nothing.
     */
    private Enumeration preferencePanelsToSave;
    
    private IMANPreferenceService prefService;

    // preferences whose name contains this suffix cause the components of the
    // type named before it to be refreshed

    private static final String SHOWN_RELATION_SUFFIX    = "_DefaultChildProperties";
    /**
     * Preferences whose name begins with this text refresh all subtypes of Identifier.
     */
    private static final String IDENTIFIER_PREFIX        = "Identifier";


    // this variable indicates what action was performed (OK, Apply, Cancel)
    private int actionPerformed = UserPreferencesDialog.CANCEL_PRESSED;

    //reference to the Dialog so it can be closed if all goes well.
    private UserPreferencesDialog userPrefDialog;
    
    /**
     * Cleared for Apply and after any save error, so the dialog stays open in those cases.
     */
    private boolean disposeOfDialog = true;

/**
 *  Constructs a <code>UserPreferencesOperation</code>
 */
    public UserPreferencesOperation(IMANSession session, Hashtable preferencePanels)
    {
        // Behaves like OK with no dialog, so there is nothing to close.
        this(session, preferencePanels, null, UserPreferencesDialog.OK_PRESSED);
    }


/**
 *  Constructs a <code>UserPreferencesOperation</code>
 */
public UserPreferencesOperation(IMANSession session, Hashtable preferencePanels, int actionPerformed)
    {
        this(session, preferencePanels, null, actionPerformed);
    }


/**
 *  Constructs a <code>UserPreferencesOperation</code> for the given dialog
 */
public UserPreferencesOperation(IMANSession session, Hashtable preferencePanels, UserPreferencesDialog userPrefDialog, int actionPerformed)

    {
    this.session = session;
    
    this.preferencePanelsToSave = preferencePanels.elements();

    this.userPrefDialog = userPrefDialog;

    this.actionPerformed = actionPerformed;
    
    if(this.actionPerformed==UserPreferencesDialog.APPLY_PRESSED)
        disposeOfDialog = false;
    }


/** 
    Saves the preferences of every loaded preference panel.
    @exception  Exception
 */
public void executeOperation()
    throws Exception
    {
    // This vector contains the objects that need to be refreshed once the preference have changed
    Vector typesToRefresh = new Vector();
    Vector defaultPreferences = null;

    // Used to collect all errors from the preference saves so it can display multiple errors
    Vector errorList = new Vector();

    String[] typeNames = null;
    
    registry = Registry.getRegistry(this);
    session.setStatus(registry.getString("updatingThePreferences"));
    Enumeration panels = preferencePanelsToSave;
    
    AbstractPreferencesPanel currentPanel = null;
    
    // call save preferences on every panel that the user has visited
    while(panels.hasMoreElements())
        {
        currentPanel = (AbstractPreferencesPanel)panels.nextElement();
        // Each entry is an Object[]: [0] the name, [1] a String or String[] value, and an optional
        // [2] Integer scope. A null result means the panel has nothing to save.
        defaultPreferences = currentPanel.savePreferences();

        if (defaultPreferences != null)
            {
            boolean hasToReload = false;

            for (int i = 0; i < defaultPreferences.size(); i++)
                {
                Object[] currentPreference = (Object[])defaultPreferences.elementAt(i);

                String currentPreferenceName = currentPreference[0].toString();

                // Try to find the object type whose components have to be refreshed.
                int relationPos = -1;
                // For example, "Item_DefaultChildProperties" queues the type "Item" for refresh.
                if ((relationPos = currentPreferenceName.indexOf(SHOWN_RELATION_SUFFIX)) != -1)
                    {
                    String preferenceName = currentPreferenceName.substring(0, relationPos);

                    if (preferenceName != null)
                        if (!typesToRefresh.contains(preferenceName))
                            typesToRefresh.addElement(preferenceName);
                    }
                // if the preference is set for Identifier, refresh all sub types of Identifier
                else if (currentPreferenceName.indexOf(IDENTIFIER_PREFIX) == 0)
                    {
                    TypeInfo datasetTypes = null;
                    try
                        {
                        datasetTypes = (session.getTypeComponent(IDENTIFIER_PREFIX)).getImanTypes(IDENTIFIER_PREFIX, Boolean.TRUE);
                        if (datasetTypes != null)
                            typeNames = datasetTypes.getTypeNames();

                        if (typeNames != null)
                            for (int i1 = 0; i1 < typeNames.length; i1++)
                                typesToRefresh.addElement(typeNames[i1]);
                        }
                    catch (Exception ex)
                        {
                        errorList.addElement(ex);
                        // If the subtype lookup fails, this preference is not saved and its error
                        // is reported with the others.
                        continue;
                        }
                    }

                try
                    {
                    String name = ((((Object[])defaultPreferences.get(i)))[0]).toString();

                    prefService= session.getPreferenceService();
                    // string types
                    if(((((Object[])defaultPreferences.get(i)))[1]) instanceof String)
                        {
                        // explicit scope
                        if (((((Object[])defaultPreferences.get(i))).length) ==  3)
                            prefService.setString( ((Integer)(((Object[])defaultPreferences.get(i)))[2]).intValue(),
                                                   name, ((((Object[])defaultPreferences.get(i)))[1]).toString());
                        // default scope
                        else
                            prefService.setString(IMANPreferenceService.IMAN_preference_all, name, ((((Object[])defaultPreferences.get(i)))[1]).toString());
                        hasToReload = true;
                        }

                    // string arrays
                    else if(((((Object[])defaultPreferences.get(i)))[1]) instanceof String[])
                        {
                        // explicit scope
                        if (((((Object[])defaultPreferences.get(i))).length) ==  3)
                            prefService.setStringArray( ((Integer)(((Object[])defaultPreferences.get(i)))[2]).intValue(),
                                                        name, (String[])((((Object[])defaultPreferences.get(i)))[1]));

                        // default scope 
                        else
                            prefService.setStringArray(IMANPreferenceService.IMAN_preference_all, name, (String[])((((Object[])defaultPreferences.get(i)))[1]));
                        hasToReload = true;
                        }

                    else 
                        System.out.println("error: unknown type");
                    }
                catch (IMANException ex)
                    {
                    // Only IMANException is collected. Any other exception ends the whole
                    // operation, so later panels are not saved and the dialog stays open.
                    errorList.addElement(ex);
                    }
                }
            // tell the panel whether any of its preferences was set
            currentPanel.afterSavePreferences(hasToReload, actionPerformed);
            }
        }

    // Refresh runs after all panels are saved, once per collected type name.
    if (typesToRefresh.size() > 0)
        for (int i = 0; i < typesToRefresh.size(); i++)
            {
            session.refreshComponentsByType((String)typesToRefresh.elementAt(i));
            }
    
    // display any error that occurred while saving the user preferences
    if (!errorList.isEmpty())
        {
        // For example, with 2 errors the array has 3 slots: [0] the first error text, [1] its
        // details and [2] the second error's details.
        int size = errorList.size();
        String[] messages = new String[size + 1];
        for (int i = 0; i < size; i++)
            {
            /*
                Have to be careful that the messages array to size + 1 since elements
                are being put into it at index i + 1.
            */
            if (i==0)
                messages[i] = (errorList.get(i) instanceof IMANException) ? (((IMANException)errorList.get(i)).getError()) : errorList.get(i).toString();
            messages[i+1] = (errorList.get(i) instanceof IMANException) ? (((IMANException)errorList.get(i)).getDetailsMessage()) : errorList.get(i).toString();
            }
        MessageBox.post(new IMANException(messages), registry.getString("errorSavingUserOptions.TITLE"));
        // Errors keep the dialog open even after OK, so the user can retry.
        disposeOfDialog = false;
        }

   // close the Preference Dialog, if present
   if((disposeOfDialog) && (userPrefDialog != null))
       userPrefDialog.disposeDialog();
        
   session.setReadyStatus();
   }
}
