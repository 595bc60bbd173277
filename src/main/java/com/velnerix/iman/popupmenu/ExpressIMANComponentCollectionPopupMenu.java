/*
 * Builds the collection popup on top of the item popup, so the favorites entry comes along through
 * the super call, and then retitles the header and adds two actions. Export takes the session from
 * the first selected context and hands the application's current targets, with the current window,
 * to an export command built from the registry. Make-active stores the display string of the first
 * target item's latest revision as the user preference Last_Created_Review_Pckg. In both handlers,
 * failures inside the try block are printed and shown in a message box.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The ExpressIMANComponentCollectionPopupMenu class provides context sensitive
 * actions for collections
 */

public class ExpressIMANComponentCollectionPopupMenu extends
		ExpressIMANComponentItemPopupMenu {

	/**
	 * This is the IMANSession object variable that stores the iman information
	 */
	private IMANSession session;

	/**
	 * This is the AbstractAIFApplication object variable that stores the
	 * application information of tc
	 */
	private AbstractAIFApplication application;

	/**
	 * This is the ExpressIMANComponentCollectionPopupMenu Construct Method
	 */
	public ExpressIMANComponentCollectionPopupMenu() {
		// The item popup's constructor runs first, so its entries, favorites included, appear
		// above the entries added here.
		super();

		final Registry registry = Registry.getRegistry(this);
		final Registry comdReg = Registry
				.getRegistry("com.velnerix.iman.common.actions.actions");
		
		getPopupHeader()
				.setText(registry.getString("Review_Pckg.POPUP_TITLE"));



		addSeparator();
		JMenuItem IX = addMenuItem(this, "exportAction");
		IX.setActionCommand("exportAction");
		IX.addActionListener(new ActionListener() {
			MessageBox mb = null;

			public void actionPerformed(ActionEvent arg0) {
				Object[] values = null;
				try {

					// Needs at least one context; an empty array throws inside the try and is
					// reported to the user.
					AIFComponentContext contexts[] = getComponentContexts();
					
					
					values = null;
					// The session and application are stored in the fields, so each export
					// overwrites them.
					session = (IMANSession) contexts[0].getComponent()
							.getSession();
					application = session.getCurrentApplication();
					
					// The export works on the application's current targets; the menu's contexts
					// serve only to reach the session.
					InterfaceAIFComponent[] targetComponents = application
							.getTargetComponents();

					// Create and execute export command
					AbstractAIFCommand exportCommand = (AbstractAIFCommand) ExpressIMANComponentCollectionPopupMenu.this.registry
							.newInstanceFor("exportObjectsCommand",
									new Object[] { Utilities.getCurrentWindow(),
											targetComponents });
					exportCommand.executeModal();

				} catch (Exception e1) {
					e1.printStackTrace();
					MessageBox.post(e1);
				}

			}
		});
		
		JMenuItem RP = addMenuItem(this, "makeActiveAction");
	    RP.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent event)
	        {
	          // The first context and first target are read before the try block, so at least one
	          // of each is expected when this handler runs.
	          AIFComponentContext activeContexts[] = getComponentContexts();
	          IMANSession imansession = (IMANSession)activeContexts[0].getComponent().getSession();
	          AbstractAIFUIApplication abstractaifuiapplication = imansession.getCurrentApplication();
	          InterfaceAIFComponent targets[] = abstractaifuiapplication.getTargetComponents();
	          try
	          {
	            IMANPreferenceService ip = imansession.getPreferenceService();
	            // Only an item target is recorded; if the first target is, for example, a revision
	            // or a folder, the preference keeps its old value.
	            if (targets[0] instanceof IMANComponentItem)
	            {
	              // The stored value is the string for the item's latest revision, not for the
	              // item itself.
	              String ItemName=imansession.componentToString(((IMANComponentItem)targets[0]).getLatestItemRevision());
	              ip.setString(IMANPreferenceService.IMAN_preference_user,"Last_Created_Review_Pckg",ItemName);
	            }
	          }
	          catch (Exception e1)
	          {
	              e1.printStackTrace();
	              MessageBox.post(e1);
	          }
	        }
	    });
		

	}
}
