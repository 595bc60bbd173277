package com.velnerix.iman.developer.toolbar;

import com.velnerix.aif.AIFAuthenticator;
import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.aif.common.AbstractBrowserButton;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;

/**
 *	<P>Description: This class is used to handle the building and saving of
 *  the contents of a tool bar.
 *
 */
public class ToolBarCommandsBuilder
{
    /**
     * The application whose toolbar is being modified.
     */
    private static AbstractAIFUIApplication application = null;
    
    /**
     * The toolbar we are building.
     */
    private static AbstractAIFUIApplicationToolBar appToolBar = null;
    
    /**
     * The authenticator for the application...
     */
    private static AIFAuthenticator authenticator = null;

    
    /**
     * This method is called to build a the application's tool bar using the 
     * saved list of command for the application.  If there is no saved
     * list of tool bar commands, we will do nothing.
     * @param application The application.
     * @param appToolBar  The toolbar.
     */
    public static void buildToolBar(final AbstractAIFUIApplication application,
        final AbstractAIFUIApplicationToolBar appToolBar)
    {
        // These static fields are shared state read by getNonCommandComponents. They are assigned
        // even when the application is not an IMAN application and the method returns early.
        ToolBarCommandsBuilder.application = application;
        ToolBarCommandsBuilder.appToolBar = appToolBar;
        ToolBarCommandsBuilder.authenticator = 
            ToolBarCommandsBuilder.application.getAIFPortal().getAuthenticator();
            
        // We only support this feature in the IMAN applications.
        if(application instanceof AbstractIMANApplication == false)
        {
            return;
        }
        
        AIFUIApplicationMenuBar appMenuBar =
            (AIFUIApplicationMenuBar)ToolBarCommandsBuilder.application.getApplicationMenuBar();

        MenuElement[] menuElements = appMenuBar.getSubElements();
        
        // Read the saved commands array from the preferences.
        String key = getKey(application);
        String[] savedStr = readToolBarCommands(key);
        
        Registry registry = ToolBarCommandsBuilder.application.getRegistry();

        // With no saved list, or an empty one, the toolbar is left exactly as the application
        // built it. Otherwise the non-command components must be collected before removeAll below,
        // because their positions are read from the live toolbar.
        if((savedStr != null) && (savedStr.length > 0))
        {
            // We need to store the non-command items in hashtable with their location
            // values.  We will use this information to re-add the user's components that
            // are not deemed to be commands.
            Hashtable compNCmdInfo = getNonCommandComponents(menuElements);
            
            // Build the toolbar using the command list saved in customer preferences
            ToolBarCommandsBuilder.appToolBar.removeAll();
            Vector buttonGroupVector = null;
            ButtonGroup currentGroup = null;
            Component currentComp = null;
            for(int i = 0; i < savedStr.length; i++)
            {
                // Saved entries are action commands, "Separator", or a group framed by ">>" and
                // "<<". For example {"open", ">>", "a", "b", "<<", "Separator"} gives a button, a
                // two-button group, then a separator.
                if(savedStr[i].equals("Separator") == true)
                {
                    // If we have a separator, simply add it.
                    ToolBarCommandsBuilder.appToolBar.addSeparator();
                }
                else if(savedStr[i].equals(">>") == true)
                {
                    // We have found a button group.  We will add all of the
                    // buttons in the group to the button group vector until we
                    // reach the end of the group.
                    buttonGroupVector = new Vector();
                    
                    // Loop until we reach the end-of-group marker.
                    int j;
                    // Collects entries up to the closing "<<". If no "<<" follows, the group runs
                    // to the end of the list. Setting i to j lets the outer increment step past
                    // the marker.
                    for(j = (i + 1); j < savedStr.length; j++)
                    {
                        if(savedStr[j].equals("<<") == true)
                        {
                            // Break from the loop.
                            break;
                        }
                        else
                        {
                            // We have something in the button group, so add
                            // it to the button group vector.
                            buttonGroupVector.add(savedStr[j]);
                        }
                    }
                    
                    // We move the loop counter up to the place where the j
                    // indexer stopped.
                    i = j;
                    
                    currentGroup = null;
                    // Only groups with two or more entries get a ButtonGroup. Separators inside a
                    // group go on the toolbar but not into the group, and non-command components
                    // found by name are also added to the toolbar only. An empty group (">>"
                    // followed directly by "<<") adds nothing.
                    if(buttonGroupVector.size() > 1)
                    {
                        // We have multiple buttons in the group.  So we have a
                        // button group.
                        currentGroup = new ButtonGroup();
                        for(int k = 0; k < buttonGroupVector.size(); k++)
                        {
                            String groupEntry = (String)buttonGroupVector.elementAt(k);

                            if(groupEntry.equals("Separator") == true)
                            {
                                // Add a separator found inside the group.
                                ToolBarCommandsBuilder.appToolBar.addSeparator();
                            }
                            else
                            {
                                // Look for the menu item whose action command
                                // matches this string.
                                JMenuItem matchItem = findMenuItem(groupEntry, menuElements);
                                
                                if(matchItem != null)
                                {
                                    // We found a menu item match, so we add it if it
                                    // is authorized. 
                                    if(authenticator.isActionAuthorized(
                                        matchItem.getActionCommand()) == true)
                                    {
                                        // We add the button to the toolbar and the button
                                        // group.
                                        AbstractButton button =
                                            ToolBarCommandsBuilder.appToolBar.addToolBarButton(matchItem);
                                        currentGroup.add(button);
                                    }
                                }
                                else 
                                {
                                    // We have a non-command component.  Let's see if we can find it
                                    // in our contents hash table.
                                    Object matchComp = findComponentForCommand(groupEntry, compNCmdInfo);
                                    if(matchComp != null)
                                    {
                                        // We found a matching component, so we will now remove it from
                                        // the contents hashtable and add it to the application toolbar.
                                        compNCmdInfo.remove(matchComp);
                                        ToolBarCommandsBuilder.appToolBar.add((Component)matchComp);
                                    }
                                }
                            }
                        }
                    
                        currentGroup = null;
                        buttonGroupVector = null;
                    }
                    else if(buttonGroupVector.size() == 1)
                    {
                        // We have only one button in the group.  This means that
                        // it isn't a group, so we'll add the button and continue.
                        String groupEntry = (String)buttonGroupVector.elementAt(0);
                        
                        // We'll do the same search as we did before looking for the matching
                        // menu item.  If we fail, we'll look for a component match.
                        JMenuItem matchItem = findMenuItem(groupEntry, menuElements);
                        if(matchItem != null)
                        {
                            // We have a menu item, we'll add it.
                            if(authenticator.isActionAuthorized(matchItem.getActionCommand()) == true)
                            {
                                AbstractButton button =
                                    ToolBarCommandsBuilder.appToolBar.addToolBarButton(matchItem);
                            }
                        }
                        else
                        {
                            // Let's see if we can find a component match.
                            Object matchComp = findComponentForCommand(groupEntry, compNCmdInfo);
                            if(matchComp != null)
                            {
                                compNCmdInfo.remove(matchComp);
                                ToolBarCommandsBuilder.appToolBar.add((Component)matchComp);
                            }
                        }

                        currentGroup = null;
                        buttonGroupVector = null;
                    }
                }
                else
                {                   
                    boolean addMenuItem = true;
                    
                    // Find a menu item whose action command matches this entry.  (This entry
                    // may be a command already in the tool bar, or it may be a component
                    // already in the tool bar that wasn't deemed as a command (and therefore
                    // can't be found in the menu elements array).
                    JMenuItem matchItem = findMenuItem(savedStr[i], menuElements);
                    // With no menu match, a non-empty registry value "<entry>.COMMAND" marks a
                    // browser button, which is added by command string if authorized. Otherwise
                    // the entry is looked up among the non-command components. An entry matching
                    // nothing is dropped.
                    if(matchItem == null)
                    {
                        // No menu element match.  We check to see if this is a browser button
                        // or some other custom component.  If it is the latter, we will find
                        // it in our components hash table.
                        if(registry.getString(savedStr[i] + ".COMMAND", "").length() > 0)
                        {
                            // We found a browser button for our command entry.
                            if(authenticator.isActionAuthorized(savedStr[i]) == true)
                            {
                                // We can now add the browser button for the command represented
                                // in the entry.
                                addMenuItem = false;
                                AbstractButton button =
                                    ToolBarCommandsBuilder.appToolBar.addToolBarButton(savedStr[i]);
                            }
                            else
                            {
                                // We have an unauthorized command, so it is not added.
                                addMenuItem = false;
                            }
                        }
                        else
                        {
                            // Not a browser button, so we attempt to find a matching component.
                            addMenuItem = false;
                            Object matchComp = findComponentForCommand(savedStr[i], compNCmdInfo);
                            if(matchComp != null)
                            {
                                compNCmdInfo.remove(matchComp);
                                ToolBarCommandsBuilder.appToolBar.add((Component)matchComp);
                            }
                        }
                    }
            
                    // If we have a menu item match and we still want to add it, then we do it here.
                    if((addMenuItem == true) && (matchItem != null))
                    {
                        // If the menu item represents a command that is authorized, then we add it.  Otherwise
                        // we don't want to add it to the bar.
                        if(authenticator.isActionAuthorized(matchItem.getActionCommand()) == true)
                        {
                            AbstractButton newButton =
                                ToolBarCommandsBuilder.appToolBar.addToolBarButton(matchItem);
                        }
                    }
                }
            }

            // Now let's look for any non-command components that may have existed in
            // the tool bar that the user wasn't aware of.  If we have any, we need to
            // re-add them to the toolbar at the location where they once existed.
            Enumeration enumeration = compNCmdInfo.keys();
            Component matchComp = null;
            int matchLocation = 0;
            int index = 0;
            // Leftover components go back at their recorded index, or are appended when that index
            // is now past the end. For example, a recorded index of 5 on a toolbar of 3 appends
            // the component. Hashtable key order is unspecified, and each insert shifts later
            // positions, so leftovers may not land exactly where they were.
            while(enumeration.hasMoreElements())
            {
                // Get the component out of the table, as well as its location.
                matchComp = (Component)enumeration.nextElement();
                matchLocation = ((Integer)compNCmdInfo.get(matchComp)).intValue();
                
                // Determine if we need to expand the tool bar by adding this component.
                if(matchLocation >= ToolBarCommandsBuilder.appToolBar.getComponentCount())
                {
                    ToolBarCommandsBuilder.appToolBar.add(matchComp);
                }
                else
                {
                    // This component was present in the toolbar at the time that the
                    // user edited the toolbar contents.  That means that its location
                    // lies within the bounds of the current toolbar, so we can add it
                    // at this time.
                    ToolBarCommandsBuilder.appToolBar.add(matchComp, matchLocation);
                }
            }
        }
    }
    
    /**
     * This method is used to read an array or strings out of the preference for the
     * toolbar of the application.  If the preferences contain no such data, or
     * reading them fails, this returns null. 
     * @param key  The application preference key.
     * @return  The command string list, or null if no command information could be found.
     */
    public static String[] readToolBarCommands(final String key)
    {
        String[] savedStr = null;

        try
        {
            // A missing preference and a failed read both yield null, so callers cannot tell the
            // two apart.
            Cookie cookie = Cookie.getCookie("customer", true);
            savedStr = cookie.getStringArray(key);
            cookie.close();
        }
        catch (Exception e)
        {
            savedStr = null;
        }
        
        return(savedStr);
    }
    
    /**
     * This method is used to get the preference key for the toolBar.  The 
     * returned value may be null.
     * @param application  The application for which we're creating
     *	the key.
     * @return  The preference key or null if one could not be created.
     */
    public static String getKey(final AbstractAIFUIApplication application)
    {
        String prefKey = null;
        
        try
        {
            IMANSession session = (IMANSession)application.getSession();
            String applicationClass = application.getClass().getName();
            String osUserId = session.getUser().getUserId();
            
            // A null user id yields a null key, the same result as any exception while building
            // it.
            if(osUserId != null)
            {
                // Build the preference key that we'll use.
                prefKey = applicationClass + "//" + osUserId + "//TOOLBAR_COMMANDS";
            }
        }
        catch (Exception e)
        {
            prefKey = null;
        }
        
        return(prefKey);
    }

    /**
     * This method is used to write an array of strings to the ToolBar preferences.
     * @param key	The application preference key.
     * @param strs  The commands string list.
     */
    public static void writeToolBarCommands(final String key, final String[] strs)
    {
        try
        {
            // With a null key nothing is written, and no error is reported.
            if(key != null)
            {
                Cookie cookie = Cookie.getCookie("customer", true);
                cookie.setStringArray(key, strs);
                cookie.close();
            }
        }
        catch (Exception e)
        {
            // Write failures are shown to the user; the caller is not told.
            MessageBox.post(e);
        }
    }
    
    /**
     * This method is used to create a String array representing the components and
     * actions in the vector.  If there are noo components in the vector, this method
     * will return null.
     * @param components  The vector containing the components we want to save.
     * @return  The formatted command string list, or null if the vector is empty.
     */
    public static String[] getFormattedCommandsString(final Vector components)
    {
        String[] formattedCmds = null;
        
        // Get an array of objects from the vector.
        Object[] objects = components.toArray();
        
        // To begin our save operation, we're going to loop through the objects and build
        // a Vector of strings that we can be saved out to the database.  These strings
        // are coded a bit since we support tool bar components (buttons and separators).
        Vector commandStrings = new Vector();
        boolean lastWasAButtonGroupComponent = false;
        AbstractButton currentButton = null;
        ButtonGroup currentGroup = null;
        for(int i = 0; i < objects.length; i++)
        {
            if(objects[i] instanceof AbstractButton)
            {
                // Toggle buttons, check box and radio button menu items start a button group,
                // so we'll add a ">>" at this point.
                if((objects[i] instanceof JToggleButton) ||
                    (objects[i] instanceof JCheckBoxMenuItem) ||
                    (objects[i] instanceof JRadioButtonMenuItem))
                {
                    lastWasAButtonGroupComponent = true;
                    
                    // This is the first in a group.  We'll add ">>" to our command string.
                    commandStrings.addElement(">>");
                    currentButton = (AbstractButton)objects[i];
                    commandStrings.addElement(currentButton.getActionCommand());
                    
                    // We'll now loop through the next part of the objects array in an attempt to
                    // get the members of the group.
                    currentGroup = ((DefaultButtonModel)currentButton.getModel()).getGroup();
                    // Members of one ButtonGroup are expected to be consecutive. A separator stays
                    // inside the open group. A toggle from a different group closes the current
                    // one with "<<" and opens a new ">>". A plain button closes the group and is
                    // written here, and setting i to j then lets the outer increment skip it so it
                    // is not written twice.
                    if(currentGroup != null)
                    {
                        // Loop through the object list looking for more buttons in this group.
                        int j = 0;
                        for(j = (i + 1); j < objects.length; j++)
                        {
                            if(objects[j] instanceof JSeparator)
                            {
                                // A separator is recorded without ending the current group.
                                commandStrings.addElement("Separator");
                            }
                            else if(objects[j] instanceof AbstractButton)
                            {
                                currentButton = (AbstractButton)objects[j];
                                if(((currentButton instanceof JToggleButton) == false) &&
                                    ((currentButton instanceof JCheckBoxMenuItem) == false) &&
                                    ((currentButton instanceof JRadioButtonMenuItem) == false))
                                {
                                    // We have a standard button right after a button group, so we'll
                                    // indicate that the button group is done...
                                    commandStrings.addElement("<<");
                                    commandStrings.addElement(currentButton.getActionCommand());
                                    lastWasAButtonGroupComponent = false;
                                    break;
                                }
                                else
                                {
                                    // We have a toggle button...
                                    ButtonGroup buttonGroup =
                                        ((DefaultButtonModel)currentButton.getModel()).getGroup();
                                    if((buttonGroup != null) && (buttonGroup.equals(currentGroup) == true))
                                    {
                                        commandStrings.addElement(currentButton.getActionCommand());
                                    }
                                    else
                                    {
                                        // We have another button group, so we will a ">>" to indicate where it starts.
                                        commandStrings.addElement("<<");
                                        commandStrings.addElement(">>");
                                        currentGroup = buttonGroup;
                                        commandStrings.addElement(currentButton.getActionCommand());
                                    }
                                }
                            }
                        }
                        
                        // We will set the loop indexer to the place at which we find a non button or
                        // non button group item or the end of the list.
                        i = j;
                    }
                    else
                    {
                        // If we have no group, but we are dealing with at toggle button, we
                        // will add the "<<" to the commands list in order to keep the list
                        // consistant.
                        currentGroup = null;
                        lastWasAButtonGroupComponent = false;
                        // A toggle with no ButtonGroup is written as ">>", its command, "<<".
                        // buildToolBar reads this one-entry group back as a plain button.
                        commandStrings.addElement("<<");
                    }
                }
                else
                {
                    // We have a standard button, so we check this buttons action command.  If it
                    // is not defined, we'll use the name instead.
                    lastWasAButtonGroupComponent = false;
                    String actionCommand = ((AbstractButton)objects[i]).getActionCommand();
                    // An empty or null action command falls back to the component name, so
                    // restoring this entry depends on findComponentForCommand matching by name.
                    if((actionCommand != null) && (actionCommand.length() != 0))
                    {
                        commandStrings.addElement(((AbstractButton)objects[i]).getActionCommand());
                    }
                    else
                    {
                        commandStrings.addElement(((AbstractButton)objects[i]).getName());
                    }
                }
            }
            else if(objects[i] instanceof JSeparator)
            {
                lastWasAButtonGroupComponent = false;
                commandStrings.addElement("Separator");
            }
            else if(objects[i] instanceof AbstractBrowserButton)
            {
                lastWasAButtonGroupComponent = false;
                // We can't handle these, so we will use the text or name property.
                AbstractBrowserButton bbutton = (AbstractBrowserButton)objects[i];
                String label = bbutton.getText();
                if(label == null || label.length() == 0)
                {
                    label = bbutton.getName();
                }
                commandStrings.addElement(label);
            }
        }
        
        // Reached when a group ran to the end of the components without a plain button to close
        // it, so the closing "<<" is added here.
        if(lastWasAButtonGroupComponent == true)
        {
            commandStrings.addElement("<<");
        }
        
        // An empty result returns null, never an empty array.
        if(commandStrings.size() > 0)
        {
            // Put the data out in an array of strings rather than this vector.  We're going to
            // put it into our users preferences.
            formattedCmds = (String[])commandStrings.toArray(new String[commandStrings.size()]);
        } 
        
        return(formattedCmds);
    }
    
    /**
     * This method collects the components of the current toolbar that are not
     * deemed to be commands, together with their positions in the toolbar.
     * @param menuElements The elements of the menubar or toolbar (of which one reference
     *	the other).
     * @return The hashtable mapping each non-command component to its toolbar position.
     */
    private static Hashtable getNonCommandComponents(final MenuElement[] menuElements)
    {
        // We are going to search the existing toolbar, locating the contents there that
        // we haven't identified as commands and adding them to a hash table and storing
        // their position in the toolbar.  Note that if we don't find any non-commands
        // components, the table may end up being completely empty.
        
        // For simplicity in our lookup, we build an array of compoenents first...
        Component[] toolBarComps = new Component[appToolBar.getComponentCount()];
        // The components are copied up front so that indices match the toolbar as it was before
        // any changes.
        for(int i = 0; i < toolBarComps.length; i++)
        {
            toolBarComps[i] = appToolBar.getComponent(i);
        }

        // We need the registry so we can access the registered essential commands.
        Registry registry = application.getRegistry();
        
        // We'll use a Hashtable to store the information to be returned.
        Hashtable compsNCmds = new Hashtable();
        
        AbstractButton currentButton = null;
        Component currentComp = null;
        Integer currentPos = null;
        int i = 0;
        for(i = 0; i < toolBarComps.length; i++)
        {
            currentComp = toolBarComps[i];
            
            // We want to ignore separators.
            if(currentComp instanceof JSeparator)
            {
                currentComp = null;
                continue;
            }
            
            if(currentComp instanceof AbstractButton)
            {
                // By converting the current component to an AbstractButton, we
                // may be losing whether or not it is an AbstractBrowserButton
                // or not (we'll look for an actionCommand, though).  In either
                // case, we will now look for the action command in the menu
                // elements array.  (In that array, we will find anything that
                // can appear in the menu and/or tool bar.)
                currentButton = (AbstractButton)currentComp;
                
                // See if we can find a matching JMenuItem in the menu elements.
                JMenuItem appItem = findMenuItem(currentButton.getActionCommand(), menuElements);
                if(appItem == null)
                {
                    // We failed to find an application menu element whose action
                    // command matches ours.  This could mean that we have a component
                    // that cannot be added to the menu as a command (so it can't
                    // be found in the menu elements array).  We see if it has
                    // essential command status since all essential commands 
                    // cannot be found in the menu elements array.
                    String commandStr =
                        registry.getString(currentButton.getActionCommand() + ".COMMAND", "");
                    // Buttons with a non-empty registry "<command>.COMMAND" value are essential
                    // commands that never appear in the menu. They are left out because the saved
                    // list re-creates them.
                    if(commandStr != null && commandStr.length() > 0)
                    {
                        // We seem to have found an essential command.  Turn the
                        // current component into a null array element.
                        currentComp = null;
                        continue;
                    }
                    else
                    {
                        // This component isn't as essential command, and we didn't
                        // find it listed in the menu.  This could mean that we have
                        // a non-command component.  So we're going to keep it,
                        // but we want record its location.
                        currentPos = new Integer(i);
                        // The stored index counts every toolbar component, separators included, so
                        // it is an index into the full toolbar.
                        compsNCmds.put(currentComp, currentPos);
                    }
                }
                else
                {
                    // We have found an appItem.  This means that currentComp
                    // represents a command of the application.  As such, it
                    // isn't a custom component and belongs on the menu.
                    currentComp = null;
                    continue;
                }
            }
            else
            {
                // This is not an AbstractButton, so we will handle it as a
                // possible custom component that was somehow added to the
                // menu element.
                currentPos = new Integer(i);
                // Anything that is neither a separator nor a button is kept as a non-command
                // component at its current index.
                compsNCmds.put(currentComp, currentPos);
            }
        }
                
        return(compsNCmds);
    }
    
    /**
     * This method will iterate through the MenuElement array parameter looking for a JMenuItem whose
     * action command property matches that of the command string parameter.
     * @param command  The command string to be matched.
     * @param menuElements The elements of the menubar or toolbar (of which one reference
     *	the other).
     * @return The matching JMenuItem or null if one was not found.
     */
    public static JMenuItem findMenuItem(final String command,
        final MenuElement[] menuElements)
    {
        JMenuItem foundItem = null;
                
        // We can handle the simple case first...
        if(menuElements != null)
        {
            MenuElement me = null;
            JMenuItem appItem = null;
            // Direct children are searched first, then each child's subtree in order. The first
            // match found wins.
            for(int i = 0; i < menuElements.length; i++)
            {              
                me = menuElements[i];
                if(me.getComponent() instanceof JMenuItem)
                {
                    appItem = (JMenuItem)me.getComponent();
                    // command is dereferenced, so it must be non-null.
                    if(command.equals(appItem.getActionCommand()) == true)
                    {
                        foundItem = appItem;
                        break;
                    }
                }
            }
            
            // If we haven't found the action yet, we'll have to go looking...
            if(foundItem == null && menuElements != null)
            {
                for(int i = 0; i < menuElements.length; i++)
                {
                    MenuElement[] subElements = menuElements[i].getSubElements();
                    JMenuItem item = findMenuItem(command, subElements);
                    if(item != null)
                    {
                        foundItem = item;
                        break;
                    }
                }
            }
        }
        
        return(foundItem);
    }
    
    /**
     * This method will search through the Hashtable parameter for an AbstractButton or
     * AbstractBrowserButton with an action command or name equal to the command
     * parameter.
     * @param command  The command string we're trying to match.
     * @param compsNCmds The hashtable containing objects we want to analyze.
     * @return The matching Objects or null if none match.
     */
    private static Object findComponentForCommand(final String command, final Hashtable compsNCmds)
    {
        Object foundComp = null;

        // First let's look for a match in the components.
        Enumeration enumeration = compsNCmds.keys();
        Object comp = null;
        String commandText = null;
        boolean found = false;
        while(enumeration.hasMoreElements())
        {           
            comp = enumeration.nextElement();
            // The first matching key in Hashtable order wins when several components share a
            // command or name.
            if(comp instanceof AbstractButton)
            {
                commandText = ((AbstractButton)comp).getActionCommand();
                if((commandText.equals(command) == true) ||
                    ((((AbstractButton)comp).getName() != null) &&
                    ((((AbstractButton)comp).getName().equals(command) == true))))
                {
                    found = true;
                    break;
                }
            }
            else if(comp instanceof AbstractBrowserButton)
            {
                commandText = ((AbstractBrowserButton)comp).getText();
                String nameStr = ((AbstractBrowserButton)comp).getName();
                if(((commandText != null) && (commandText.equals(command) == true)) ||
                    ((nameStr != null) && (nameStr.equals(command) == true)))
                {
                    found = true;
                    break;
                }
            }
        }
        
        if(found == true)
        {
            foundComp = comp;
        }
                
        return(foundComp);
    }
}
