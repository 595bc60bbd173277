/*
 * Builds the right-click menu for usage items, with a header, cut, copy, paste, align,
 * add-to-layout, refresh and properties entries. Labels and the header text come from this class's
 * registry. Cut, copy, paste and refresh each build a fresh command from the shared actions
 * registry when clicked, then run it modelessly. Each click reads the selection at that moment.
 * The align and add-to-layout actions are instead built once, while the menu is constructed.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class CCUsagePopupMenu extends AbstractIMANComponentPopupMenu
{
	public CCUsagePopupMenu()
	{
		super();
		// Supplies the header text and the labels and icon for the align and add-to-layout items.
		final Registry registry = Registry.getRegistry(this);
		// Command classes are looked up here by key ("cutCommand", "copyCommand" and so on) each
		// time an item is clicked, so every click gets a new command object.
		final Registry comdReg =
			Registry.getRegistry("com.velnerix.iman.common.actions.actions");

		// CC Menu Header
		String sdcid = "usage.POPUP_TITLE";
		addPopupHeader(registry.getString(sdcid));

		// Cut Menu
		String sdCutActionName = "cutAction";
		// The item is stored in a field rather than a local, unlike the copy item.
		cutMenuItem = addMenuItem(this, sdCutActionName);
		cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		cutMenuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Receives the selected contexts, the frame owning the invoking component, and
					// two fixed flags in this order; the constructor the registry picks depends on
					// this argument list.
					AbstractAIFCommand command =
						(AbstractAIFCommand)comdReg.newInstanceFor(
							"cutCommand",
							new Object[]
							{
								getComponentContexts(),
								AbstractAIFDialog.getParentFrame(invoker),
								Boolean.TRUE,
								Boolean.FALSE });
					command.executeModeless();
				}
			});

		// Copy Menu
		String sdCopyActionName = "copyAction";
		JMenuItem copyMenu = addMenuItem(this, sdCopyActionName);
		copyMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		copyMenu.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Copy needs only the selected contexts, with no parent frame or flags.
						AbstractAIFCommand command =
						(AbstractAIFCommand)comdReg.newInstanceFor(
							"copyCommand",
							new Object[]
							{
								getComponentContexts()
								});
						command.executeModeless();
					}
				});

		// Paste Menu
		pasteMenuItem = addMenuItem(this, "pasteAction");
		pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
		pasteMenuItem.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// The paste command takes bare components, so each context is unwrapped;
						// with no selection or an empty one, null is passed instead of an empty
						// array.
						AIFComponentContext[] selectionContexts = getComponentContexts();
						InterfaceAIFComponent[] selections = null;
						if (selectionContexts != null && selectionContexts.length > 0)
						{
							selections = new InterfaceAIFComponent[selectionContexts.length];
							for(int i=0; i<selectionContexts.length; i++)
							{
								selections[i] = selectionContexts[i].getComponent();
							}
						}

						AbstractAIFCommand pasteCommand =
						(AbstractAIFCommand)comdReg.newInstanceFor(
							"pasteCommand",
							new Object[]
							{
								selections,
								AbstractAIFDialog.getParentFrame(invoker),
								Boolean.FALSE });
						pasteCommand.executeModeless();
					}
				});

		// Align Menu
        // Create the Menu Item from the registry key
        String sdAlignActionName = "CCAlignAction";        
        // This item is created directly rather than through addMenuItem, so its label is read from
        // the "CCAlignAction.NAME" key and it gets no accelerator.
        JMenuItem alignMenuItem = new JMenuItem(registry.getString(sdAlignActionName + ".NAME"));
       
        // Create the Action
        AbstractAIFAction alignAction = null;
        try
        {  
        	// The action is given the current application and its own registry key. If creation
        	// throws, the stack trace is printed and the menu is still built with the item added.
        	alignAction = (AbstractAIFAction)Registry.getRegistry(this).newInstanceForEx(
        			sdAlignActionName, new Object[] { getAIFDesktop().getCurrentApplication(), sdAlignActionName});
        } 
        catch (Exception exception)
        {
        	exception.printStackTrace();
        }
               
        // Add the ActionListener to the Menu Item.
        alignMenuItem.addActionListener(alignAction);
        
        // Add the Menu Item to this Object
        add(alignMenuItem);    

        this.addSeparator();
        
		// Add To Layout Menu
        // Create the Menu Item from the registry key
        String sdAddToLayoutActionName = "CCAddToLayoutAction";        
        // Same pattern as the align item, but this one also loads an icon from the ".ICON" key.
        JMenuItem addToLayoutMenuItem = new JMenuItem(registry.getString(sdAddToLayoutActionName + ".NAME"),
           	registry.getImageIcon(sdAddToLayoutActionName + ".ICON"));
       
        // Create the Action
        AbstractAIFAction addToLayoutAction = null;
        try
        {  
        	addToLayoutAction = (AbstractAIFAction)Registry.getRegistry(this).newInstanceForEx(
        			sdAddToLayoutActionName, new Object[] { getAIFDesktop().getCurrentApplication(), sdAddToLayoutActionName});
        } 
        catch (Exception exception)
        {
        	exception.printStackTrace();
        }
               
        // Add the ActionListener to the Menu Item.
        addToLayoutMenuItem.addActionListener(addToLayoutAction);
        
        // Add the Menu Item to this Object
        add(addToLayoutMenuItem);    
			
		this.addSeparator();
		
		// Refresh Menu
		String sdCommandActionRefresh = "refreshAction";
		
		addMenuItem(this, sdCommandActionRefresh).addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						AIFComponentContext[] selectionContexts = getComponentContexts();
						InterfaceAIFComponent[] selections = null;
						// Unlike paste, an empty context array here yields an empty component
						// array; only a null result gives null.
						if (selectionContexts != null)
						{
							selections = new InterfaceAIFComponent[selectionContexts.length];
							for(int i=0; i<selectionContexts.length; i++)
							{
								selections[i] = selectionContexts[i].getComponent();
							}
						}
						AbstractAIFCommand executeCommand =
							(AbstractAIFCommand)comdReg.newInstanceFor("refreshCommand", new Object[]
							{
								selections
							});
						executeCommand.executeModeless();
					}
				});
				
		// The properties entry is built from the same command registry as the other commands.
		addPropertiesMenu(comdReg);
	}
}
