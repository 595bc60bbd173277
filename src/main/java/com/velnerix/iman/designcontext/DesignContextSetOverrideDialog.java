/*
 * A modal dialog that lets the user pick a folder and write it into the override entry of the
 * revision rule currently set on the BOM panel. The constructor reads the debug level from the
 * registry and builds the UI. It then starts a background thread that loads the rule's entries,
 * fills in any folder the override entry already references, and only then enables OK. Choosing a
 * folder in the search panel records it in folderComp and clicks OK in code. okPressed asks the
 * revision rule manager for a modified copy of the rule, replaces that copy's override entry with
 * one pointing at folderComp, and sets the copy on the BOM panel.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.revisionrules.GetEntriesOperation;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DesignContextSetOverrideDialog extends AbstractAIFDialog 	implements InterfaceDesignContext
{
	private PSEApplication 				pseApp;
	private Registry 					reg; 
	private AIFDesktop 					desktop; 
	private JButton 					okButt;
	private JButton 					cancelButt;
	/**
	 * The rule shown on the BOM panel when the dialog is built. Both the background load and
	 * okPressed start from this captured rule, so a rule set on the panel afterwards is not seen.
	 */
	private IMANComponentRevisionRule	ruleToModify;
	private RevisionRuleManager 		mgr;
	/**
	 * Filled by the background thread with the rule's entries. okPressed reads its own entries
	 * from the modified copy instead.
	 */
	private Vector 						entries;
	/**
	 * The folder to write into the override. It is set by a search selection or by the background
	 * load from the existing override, and cleared to null when reading a selected folder's name
	 * fails.
	 */
	private IMANComponent 				folderComp;
	private iTextField 					folderName;
	private OpenByNamePanel 			findFolder;
	private boolean 					debug;
	
	public DesignContextSetOverrideDialog(DesignContextApplication app)
	{
		super(app.getDesktop(), true);
		
		this.desktop 		= app.getDesktop();
		this.pseApp 		= app.getPSEApp(); 
		this.ruleToModify	= this.pseApp.getBOMPanel().getRevisionRule();
		this.mgr 			= RevisionRuleManager.instance(pseApp);
		
		this.reg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
		
		// designContextDebug sets how many DesignContext debug channels are turned on: 1 turns on
		// error, general and warn, 2 adds info, and 3 adds debug. A negative value acts like its
		// absolute value, and 0 or any value outside -3..3 leaves the channels as they are.
		int	DEBUG_INT = this.reg.getInt("designContextDebug",0);
		
		switch(DEBUG_INT)
		{
			case -3:
			case 3:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
				break;
			case -2:
			case 2:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
				break;
			case -1:
			case 1:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
				break;
			case 0:
			default:
				break;
		}
		
		// The flag checks the full five-channel list. When it holds, every error title from this
		// dialog gets a bracketed suffix naming where it was raised.
		debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");		
		
		// createDialog must run after pseApp, ruleToModify and mgr are set, because it builds the
		// search panel from the session and ends by starting the entry load on ruleToModify.
		this.createDialog();
	}
	
	/**
	 * Lays out, from top to bottom, the icon, a separator, the folder search, the read-only folder
	 * field and OK/Cancel, then starts the background load. OK starts disabled so it cannot fire
	 * before the load has checked the rule.
	 */
	private void createDialog()
	{
		this.reg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
		
		this.setTitle(this.reg.getString("setOverrideTitle"));
		
		// Search for a folder by name
		this.findFolder = new OpenByNamePanel((IMANSession)this.pseApp.getSession(),
												"Folder",
										   		"object_name");
		
		// The search panel looks up objects of type Folder by their object_name property and
		// reports each pick to this listener.
		this.findFolder.addSelectComponentListener(
			new SelectComponentListener()
			{
				public void processSelectComponent(SelectComponentEvent e)
				{
					// The selected component is stored first; the catch below clears it back to
					// null if reading its name fails.
					DesignContextSetOverrideDialog.this.folderComp = (IMANComponent) e.getComponent(); 

					try
					{
						DesignContextSetOverrideDialog.this.folderName.setText(
							DesignContextSetOverrideDialog.this.folderComp.getProperty("object_name"));
						// Selecting a folder applies it at once: doClick(0) runs okPressed without
						// a visible press delay, and okPressed also closes the dialog. While OK is
						// still disabled, the click fires no action.
						DesignContextSetOverrideDialog.this.okButt.doClick(0);
					}
					catch(Exception ex)
					{
						RDVUtilities.dumpObject(ex);
						
						String message = DesignContextSetOverrideDialog.this.reg.getString("failedToSetTheNameOfTheFolder",
													"Failed to set the Name of the folder");
						
						MessageBox.post(DesignContextSetOverrideDialog.this.desktop,
										message,
										DesignContextSetOverrideDialog.this.reg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":"
										+ DesignContextSetOverrideDialog.this.reg.getString("setOverrideDialogLabel.TITLE")
										+ (DesignContextSetOverrideDialog.this.debug
												?
												"[findFolder.addSelectComponentListener()]"
												:
												""
										  ),
										MessageBox.ERROR);
						
						// Clearing both the field and folderComp keeps the display and the pending
						// value in step after a failed selection.
						DesignContextSetOverrideDialog.this.folderName.setText("");
						DesignContextSetOverrideDialog.this.folderComp = null;
					}
				}
			}
		);
		
		// Referenced Folder display
		this.getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 0));
		this.getContentPane().add("top.nobind.left", new JLabel(this.reg.getImageIcon("RevisionRule.ICON")));
		this.getContentPane().add("top.bind", new Separator());
		this.getContentPane().add("top", this.findFolder);
		
		
		JPanel nestedPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
		nestedPanel.add("left.nobind.center.center", new JLabel(this.reg.getString("folder")));
		this.folderName = new iTextField(20);
		this.folderName.setEnabled(false);
		// The field is display-only. Using the normal foreground colour for disabled text keeps
		// the folder name readable.
		this.folderName.setDisabledTextColor(this.folderName.getForeground());
		nestedPanel.add("left.nobind.center.center", this.folderName);
		this.getContentPane().add("top", nestedPanel);
		
		// OK/Cancel
		nestedPanel = new JPanel(new ButtonLayout(1));
		this.okButt = new JButton(this.reg.getString("OK"));
		
		this.okButt.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					DesignContextSetOverrideDialog.this.okPressed();
				}
			}
		);
		
		this.okButt.setEnabled(false);
		nestedPanel.add("left", this.okButt);
		this.cancelButt	= new JButton(this.reg.getString("cancel"));
		this.cancelButt.addActionListener(new IC_DisposeActionListener());
		nestedPanel.add("right", this.cancelButt);
		this.getContentPane().add("top", new Separator());
		this.getContentPane().add("top", nestedPanel);
		
		this.getEntries();
	}
	
	/**
	 * Works on a modified copy from the manager rather than on ruleToModify itself. It swaps in a
	 * new override entry referencing folderComp at the position of the copy's first override
	 * entry, then makes the copy the BOM panel's rule. Any exception is reported in a message box,
	 * and the dialog is disposed whether or not the change succeeded.
	 */
	private void okPressed()
	{
		try
		{
			// create a new rule based on the definition of the rule being modified
			IMANComponentRevisionRule newRule = this.mgr.modifyRule(this.pseApp.getBOMPanel(),
																	this.ruleToModify);
			
			RevisionRuleEntry [] entries = newRule.getEntries();
			
			// Only the first entry of override type is replaced; any later ones stay as they were.
			int overrideIndex = -1;
			for (int i = 0; i < entries.length; i++)
			{
				if (entries[i].getType() == RevisionRuleEntry.OVERRIDEENTRY)
				{
					overrideIndex = i;
					break;
				}
			}
			RevisionRuleEntry override = newRule.createEntry(RevisionRuleEntry.OVERRIDEENTRY);
			
			// set the override entry to the selected folder
			override.getIMANComponent().setReferenceProperty("folder", this.folderComp);
			
			// replace the override entry with a non-null override
			newRule.replaceEntry(entries[overrideIndex], override);
			
			// set the rule for processing
			this.pseApp.getBOMPanel().setRevisionRule(newRule);
		}
		catch(Exception ex)
		{
			RDVUtilities.dumpObject(ex);
			
			String message = this.reg.getString("failedWhileModifyingRevisionRule",
										"Failed while modifying the RevisionRule");
			
			MessageBox.post(this.desktop, message,
				this.reg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":"
				+ this.reg.getString("setOverrideDialogLabel.TITLE")
				+ (this.debug 
						? 
						"[" + this.getClass() + ".okPressed()]"
						: ""
				),
				MessageBox.ERROR);
		}
		
		this.disposeDialog();
	}
	
	/**
	 * Loads the rule's entries off the event thread, so the dialog can appear before the load
	 * finishes.
	 */
	private void getEntries()
	{
		Thread t = new Thread(new RefreshEntriesWrapper(this.ruleToModify));
		t.start();
	}
	
	/**
	 * Runnable that loads the revision rule entries without locking AWT.
	 */
	private class RefreshEntriesWrapper implements Runnable
	{
		GetEntriesOperation op;
		IMANSession session;
		IMANComponentRevisionRule rule;

		/**
		 * The operation and session are taken from the rule when the wrapper is built, on the
		 * creating thread; run only executes them.
		 */
		public RefreshEntriesWrapper(IMANComponentRevisionRule rule)
		{
			this.rule        = rule;
			this.op          = new GetEntriesOperation(rule);
			this.session     = rule.getIMANSession();
		}

		/**
		 * After the load, run checks the rule in order. A rule with no override entry closes the
		 * dialog with an error. An override that already references a folder is accepted only if
		 * the manager reports the rule as modified; that folder is then preselected and shown.
		 * When these checks pass, OK is enabled, and any exception also closes the dialog.
		 */
		public void run()
		{
			try
			{
				this.session.performOperation(op);

				DesignContextSetOverrideDialog.this.entries = this.op.getAllEntries();
				
				// find the override entry and check whether it references a folder
				int overrideIndex = -1;
				// The search uses the same first-match-by-type rule as okPressed.
				for (int i = 0; i < DesignContextSetOverrideDialog.this.entries.size(); i++)
				{
					if (((RevisionRuleEntry)
						DesignContextSetOverrideDialog.this.entries.elementAt(i)).getType() == RevisionRuleEntry.OVERRIDEENTRY)
					{
						overrideIndex = i;
						break;
					}
				}
				
				// -1 means there is no override entry, so the rule cannot take a folder and the
				// dialog closes without enabling OK.
				if (overrideIndex == -1)
				{
					String message = DesignContextSetOverrideDialog.this.reg.getString("ruleContainsNoOverride", 
														"Not a valid RevisionRule To Override");
					
					MessageBox.post(DesignContextSetOverrideDialog.this.desktop, message, 
						DesignContextSetOverrideDialog.this.reg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":"
						+ DesignContextSetOverrideDialog.this.reg.getString("setOverrideDialogLabel.TITLE")
						+ (DesignContextSetOverrideDialog.this.debug
								?
								"[" + this.getClass() + ".run()]"
								:
								""),
						MessageBox.ERROR);
					
					DesignContextSetOverrideDialog.this.disposeDialog();
					
					return;
				}
				
				IMANComponent overrideFolder = 
					((RevisionRuleEntry)DesignContextSetOverrideDialog.this.entries
							.elementAt(overrideIndex)).getIMANComponent().getRelatedComponent("folder");

				// A null folder means an empty override: nothing is preselected, and OK is enabled
				// so the user can supply one.
				if (overrideFolder != null)
				{
					DesignContextSetOverrideDialog.this.folderComp = overrideFolder;
					// On an unmodified rule, an override that already names a folder is reported
					// and the dialog closes.
					if (!DesignContextSetOverrideDialog.this.mgr.isModifiedRule(rule))
					{
						String message = DesignContextSetOverrideDialog.this.reg.getString("ruleContainsNonNullOverride",
														"The set RevisionRule was not overridden");
						
						MessageBox.post(DesignContextSetOverrideDialog.this.desktop, message, 
							DesignContextSetOverrideDialog.this.reg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":"
							+ DesignContextSetOverrideDialog.this.reg.getString("setOverrideDialogLabel.TITLE")
							+ (DesignContextSetOverrideDialog.this.debug
									?
									"[" + this.getClass() + ".run()]"
									:
									""),
							MessageBox.ERROR);
						
						DesignContextSetOverrideDialog.this.disposeDialog();
						
						return;
					}
					
					DesignContextSetOverrideDialog.this.folderName.setText(
						DesignContextSetOverrideDialog.this.folderComp.getProperty("object_name"));
				}
				
				// Reached for an empty override, or for a modified rule whose override has a
				// folder; both cases allow OK.
				DesignContextSetOverrideDialog.this.okButt.setEnabled(true);
			}
			catch (Exception ex)
			{
				RDVUtilities.dumpObject(ex);
				
				String message = DesignContextSetOverrideDialog.this.reg.getString("errorWhileGettingFolderComponent",
												"Error while getting Folder component");
				
				MessageBox.post(DesignContextSetOverrideDialog.this.desktop, message, 
									DesignContextSetOverrideDialog.this.reg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":"
									+ DesignContextSetOverrideDialog.this.reg.getString("setOverrideDialogLabel.TITLE")
									+ (DesignContextSetOverrideDialog.this.debug
											?
											"[" + this.getClass() + ".run()]"
											:
											""),
									MessageBox.ERROR);
				
				DesignContextSetOverrideDialog.this.disposeDialog();
			}
		}

	}
}
