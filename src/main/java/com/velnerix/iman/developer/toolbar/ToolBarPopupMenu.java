package com.velnerix.iman.developer.toolbar;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.util.Cookie;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * This class defines the right button popup menu which is used to
 * customize the application tool bar.
 */
public class ToolBarPopupMenu extends JPopupMenu
{
	protected AbstractAIFUIApplication appl;
	protected JMenuItem customizeMenuItem = null;
	protected JMenuItem removeMenuItem = null;
	protected JMenuItem restoreDefaultsMenuItem = null;
	protected Component cmp;
	private Registry registry;


	/**
	 * creates the popUp menu
	 *
	 * @param appl 
     * @param cmp
	 */
        public ToolBarPopupMenu (AbstractAIFUIApplication appl, Component cmp)
        {
		// The popup's items are built once, here, so the remove item is offered or not for this
		// one component for the menu's whole life.
		this.appl = appl;
		this.cmp = cmp;
		initializePopupMenu();
	}


	/**
	 *  Creates the popup menu 
	 */

        private void initializePopupMenu ()
        {
            registry = Registry.getRegistry("com.velnerix.iman.developer.toolbar.toolbar");
     
            addPopupHeader();
            addSeparator();
    
            // The remove item is only offered for separators and for buttons whose action command
            // can also be found in the application menu bar, so a removed button's command stays
            // reachable from the menus.
            if (componentInMenuBar(cmp))		    
            {
                removeMenuItem = new JMenuItem(registry.getString("removeMenuItem.NAME"));

                removeMenuItem.addActionListener(new ActionListener()
                {
                    public void actionPerformed (ActionEvent e)
                    {
                        try
                        {
                            ToolBarPopupMenu.this.removeToolBarButton(cmp);
                        }
                        catch(Exception ex)
                        {
                            MessageBox.post(ex);
                        }
                    }

                });

                add(removeMenuItem);
                addSeparator();
            }

            restoreDefaultsMenuItem = new JMenuItem(registry.getString("restoreDefaultsMenuItem.NAME"));

            restoreDefaultsMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed (ActionEvent e)
                {
                    // Restore and customize are queued on the session rather than run in the
                    // listener, so their work runs as session operations.
                    RestoreDefaultsOperation restoreDefaultsOperation = 
                    new RestoreDefaultsOperation(registry.getString("restoreDefaults.MSG"));
                    ToolBarPopupMenu.this.appl.getSession().queueOperation(restoreDefaultsOperation);
                }
            });
            
            add(restoreDefaultsMenuItem);
            addSeparator();

            customizeMenuItem = new JMenuItem(registry.getString("customizeMenuItem.NAME"));
            Font f = customizeMenuItem.getFont();
            customizeMenuItem.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));

            customizeMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed (ActionEvent e)
                {
                    LaunchDialogOperation launchDialogOperation = 
												new LaunchDialogOperation(registry.getString("launchDialog.MSG"));
                    ToolBarPopupMenu.this.appl.getSession().queueOperation(launchDialogOperation);
                }

            });

            add(customizeMenuItem);

        }

	/**
	 * Displays the PopupMenu at the point specified by x and y 
	 * (in the coordinate space of the component the popup menu is in) 
     * @param      invoker the component in whose space the popup menu is to appear
     * @param      x the x coordinate in the invoker's coordinate space at 
     *             which the popup menu is to be displayed
     * @param      y the y coordinate in the invoker's coordinate space at
     *             which the popup menu is to be displayed
     */
        public void show(Component invoker, int x, int y)
        {
            // Admin applications only show the menu to DBA privileged users
            if(appl instanceof AbstractIMANAdminApplication)
            {
                // In admin applications a user without DBA privilege gets no menu: it is hidden
                // and the superclass show is skipped.
                if (!((AbstractIMANAdminApplication)appl).isDBAPrivileged())
                {
                    setVisible( false );
                    return;
                }
            }
            super.show(invoker,x,y);
        }


	/**
	 * Adds a header to the menu
	 */
        public void addPopupHeader()
        {
            // The header is a plain item holding the application title, italic and one point
            // smaller than the default font; it has no listener, so choosing it does nothing.
            String title = appl.getTitle();
            JMenuItem item = new JMenuItem(title);
            Font f = item.getFont();
            item.setFont(new Font(f.getName(), Font.ITALIC, f.getSize()-1));
            item.setForeground (SystemColor.activeCaptionText);
            item.setBackground (SystemColor.controlShadow);
            add(item);
	}


	/**
	 * Operation which optionally removes a tool bar component, removes
	 * this tool bar component's command from stored
	 * commands list 
     * @param      comp the component removed from the toolbar
     */
        private void removeToolBarButton(Component comp) throws Exception
        {
            JToolBar jtb = appl.getApplicationToolBar();
            int len = jtb.getComponentCount();
            Component tbItem = null;
            for (int i = 0; i < len; i++)
            {
                tbItem = jtb.getComponent(i);
                // The first bar component equal to comp is removed; validate recomputes the layout
                // before repaint draws it.
                if (tbItem.equals(comp))
                {

                    jtb.remove(tbItem);
                    jtb.validate();
                    jtb.repaint();
                    break;
                }
            }

            // Only buttons carry an action command, so removing a separator changes the bar but
            // not the stored command list.
            if (comp instanceof AbstractButton)
            {
                AbstractButton button = 
                (AbstractButton)comp;
                String key = ToolBarCommandsBuilder.getKey(appl);
                String[] storedCommands = ToolBarCommandsBuilder.readToolBarCommands(key);
                if (storedCommands != null)
                {	            
                    Vector remainingCommands = new Vector(storedCommands.length);
                    for (int i = 0; i < storedCommands.length; i++)
                        remainingCommands.addElement(storedCommands[i]);
                    String actionCommand = button.getActionCommand();
                    if (remainingCommands.contains(actionCommand))
                    {
                        // indexOf and remove(Object) both act on the first occurrence only.
                        int index = remainingCommands.indexOf(actionCommand);
                        // A stored command may sit alone between ">>" and "<<" markers; the end
                        // checks keep index-1 and index+1 in range. Removing index+1 before
                        // index-1 keeps the lower position valid. For [A, >>, B, <<, C], removing
                        // B leaves [A, C].
                        if (index != 0 && index != remainingCommands.size()-1)
                        {
                            if (remainingCommands.elementAt(index-1).equals(">>")
                                               && remainingCommands.elementAt(index+1).equals("<<"))
                            {
                                remainingCommands.removeElementAt(index+1);
                                remainingCommands.removeElementAt(index-1);
                            }
                        }
                        remainingCommands.remove(actionCommand);
                        String[] remFinal = new String[remainingCommands.size()];
                        for (int i = 0; i < remainingCommands.size(); i++)
                            remFinal[i] = (String)remainingCommands.get(i);
                        ToolBarCommandsBuilder.writeToolBarCommands(key, remFinal);
                    }
                }
                else
                {
                    // With no stored list yet, the bar as it is after the removal is written,
                    // which makes this the first saved customization.
                    Vector allCommands = new Vector();
                    Component component;
                    int compCount = jtb.getComponentCount();
                    for (int i = 0; i < compCount; i++)
                    {
                        component = jtb.getComponent(i);
                        allCommands.addElement(component);
                    }
                    ToolBarCommandsBuilder.writeToolBarCommands(key, ToolBarCommandsBuilder.getFormattedCommandsString(allCommands));

                }
            }
     
        }


	/**
	 * Determines whether a menu component is also in the application's menu bar
     * @param      comp the component whose membership is to be queried
	 */
        private boolean componentInMenuBar(Component comp)
        {
            // Components that are neither buttons nor separators are reported as absent.
            boolean result = false;

            /**
             * Separators will always be in the menu hierarchy as long as they are in the tool bar
             */
            if (comp instanceof AbstractButton)
            {
                // The menu bar must be an AIFUIApplicationMenuBar or the cast throws.
                if (ToolBarCommandsBuilder.findMenuItem(((AbstractButton)comp).getActionCommand(),
                        ((AIFUIApplicationMenuBar)appl.getApplicationMenuBar()).getSubElements()) != null)
                    result = true;

            }
            else if (comp instanceof JSeparator)
                result = true;
            return result;
        }


	/**
	 * Asynchronous operation which launches the Customize Tool Bar dialog
	 */
private class LaunchDialogOperation extends AbstractAIFOperation
{
	/**
	 * Constructor
	 */
	public LaunchDialogOperation(String desc)
	{
		super(desc);
	}


	/**
	 * Executes the Customize Tool Bar dialog operation
	 */
	public void executeOperation()
	{
		try
		{			
			// Any exception while building the dialog is reported to the user.
			CustomizeToolBarDialog dialog = new CustomizeToolBarDialog(ToolBarPopupMenu.this.appl);
		}
		catch (Exception e)
		{
			MessageBox.post(e);
		}
	}
}

	/**
	 * Asynchronous operation which restores tool bar to default state
	 */
private class RestoreDefaultsOperation extends AbstractAIFOperation
{

	/**
	 * Constructor which passes a progress description
	 * to parent constructor
	 */
    public RestoreDefaultsOperation(String desc) 
	{
		super(desc);
	}

	/**
	 * Executes operation
	 */
    public void executeOperation()
    {

	    
		try
		{

			// The saved customization is cleared before the default bar is built, so the rebuilt
			// bar is not overridden by stored commands. The cookie is only closed when a key was
			// actually removed.
			String key = ToolBarCommandsBuilder.getKey(appl);

			if (key != null)
			{
				Cookie cookie = Cookie.getCookie("customer", true);
				if (cookie.isKeyDefined(key))
				{
					cookie.removeKey(key);
					cookie.close();
				}
			}		

			Registry registry = appl.getRegistry();      
			String defaultToolBarProperty = appl.getClass().getName() + "." + "TOOLBAR";
              
              // Express users look up "<application class>.EXPRESSTOOLBAR" first, e.g.
              // "com.x.App.EXPRESSTOOLBAR" for class com.x.App.
              if(ExpressPreferenceCheck.getInstance().isExpressUser())
              {
                  String defaultExpressToolBarProperty = appl.getClass().getName() + "." + "EXPRESSTOOLBAR";
                  defaultToolBarProperty = defaultExpressToolBarProperty;
                  String applicationToolBarProperty = registry.getString(defaultExpressToolBarProperty);
                  
                  // Fall back to the standard tool bar when the lookup only echoes the key back
                  if( applicationToolBarProperty != null && 
                      applicationToolBarProperty.equals(appl.getClass().getName() + "." + "EXPRESSTOOLBAR") 
                    )
                  {
                      defaultToolBarProperty = appl.getClass().getName() + "." + "TOOLBAR";
                  }
              }

              // If the chosen entry has no registry value, the desktop default application's entry
              // is used; a DESKTOP_DEFAULT_APPLICATION value of "X" gives "X.TOOLBAR".
              if (registry.getString(defaultToolBarProperty,null) == null)
              {
                  String desktopDefault = registry.getString("DESKTOP_DEFAULT_APPLICATION");
                  defaultToolBarProperty = desktopDefault + "." + "TOOLBAR";
              }
              
			// The new bar is built from the registry entry with appl passed in, installed, and
			// then the desktop is refreshed so it is displayed.
			JToolBar newToolBar = (JToolBar)registry.newInstanceForEx(defaultToolBarProperty, appl);

			appl.setApplicationToolBar(newToolBar);
			ToolBarPopupMenu.this.appl.getDesktop().refreshApplicationDisplay();
		}
		catch (Exception e)
		{
            // As with the other actions, failures here are shown to the user.
            MessageBox.post(e);
		}
         
    }

}

}
