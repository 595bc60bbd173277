package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The ExpressIMANComponentCollectionRevisionPopupMenu class provides context sensitive
 * actions for Collections
 */

public class ExpressIMANComponentCollectionRevisionPopupMenu extends
		ExpressIMANComponentItemRevisionPopupMenu {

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
	 * This is the ExpressIMANComponentCollectionRevisionPopupMenu Construct Method
	 */
	public ExpressIMANComponentCollectionRevisionPopupMenu() {
		// super() adds the favorites entry and, unless the target's type is "Review_Pckg
		// Revision", the add-to-review entry.
		super();

		final Registry registry = Registry.getRegistry(this);

		// The title is read from the "Review_PckgRevision.POPUP_TITLE" key in this menu's
		// registry.
		getPopupHeader().setText(
				registry.getString("Review_PckgRevision.POPUP_TITLE"));

		
		
		JMenuItem IX = addMenuItem(this, "exportAction");
		IX.setActionCommand("exportAction");
		IX.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				Object[] values = null;
				try {

					// Needs at least one context; an empty array throws inside the try and is
					// reported to the user.
					AIFComponentContext contexts[] = getComponentContexts();
					
					
					values = null;
					session = (IMANSession) contexts[0].getComponent()
							.getSession();
					application = session.getCurrentApplication();
					
					// Exports the application's current targets, not the menu's contexts.
					InterfaceAIFComponent[] targetComponents = application
							.getTargetComponents();

					// Create and execute export command
					AbstractAIFCommand exportCommand = (AbstractAIFCommand) ExpressIMANComponentCollectionRevisionPopupMenu.this.registry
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
	          AIFComponentContext activeContexts[] = getComponentContexts();
	          // Replaces the session field on every click.
	          session = (IMANSession)activeContexts[0].getComponent().getSession();
			  InterfaceAIFComponent targets[] = session.getCurrentApplication().getTargetComponents();
	          
	          try
	          {
	            IMANPreferenceService ip = session.getPreferenceService();
	            // Acts only when the first target is a revision whose type equals "Review_Pckg Revision",
	            // ignoring case; any other target leaves the preference unchanged.
	            if (targets[0] instanceof IMANComponentItemRevision) 
		      {    
		        IMANComponentItemRevision tempItem = ((IMANComponentItemRevision)targets[0]);
		        String temptype = tempItem.getType();
		        if (temptype.equalsIgnoreCase("Review_Pckg Revision"))
		        {
			  // Stores the selected revision itself, whereas the item menu stores the item's
			  // latest revision.
			  String ItemName=session.componentToString((IMANComponentItemRevision)targets[0]);
		          ip.setString(IMANPreferenceService.IMAN_preference_user,"Last_Created_Review_Pckg",ItemName);
		        }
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
