/*
 * A modal dialog that replaces the folder of a revision rule's override entry. Construction builds
 * the controls and then starts a background thread that runs GetEntriesOperation on the rule and
 * finds its override entry. If there is no override entry, or an unmodified rule already has a
 * folder, the dialog posts an error and closes. Otherwise it shows the current folder name and
 * enables OK. Choosing a folder in the search panel stores it in folderComp, shows its name and
 * clicks OK at once. okPressed then swaps in a new override entry on the rule from
 * RevisionRuleManager and queues setting that rule on the configurable.
 */
package com.velnerix.iman.pse.revisionrules;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for choosing the folder of the revision rule's override entry.
 */
public class SetOverrideDialog extends AbstractAIFDialog
{
	private AbstractAIFUIApplication app;
	private Registry reg;
	private JButton okButt;
	private JButton cancelButt;
	private IMANComponentRevisionRule ruleToModify;
	private InterfaceConfigurable configurable;
	private RevisionRuleManager mgr;
	/**
	 * Filled by the background loader, while okPressed reads a fresh entry array from the modified
	 * rule instead.
	 */
	private Vector entries;
	/**
	 * Chosen folder, set by the loader from the current override entry or by a selection in
	 * findFolder. It is reset to null if the selected folder's name can't be read, and okPressed
	 * writes it into the new override entry.
	 */
	private IMANComponent folderComp;
	private JTextField folderName;
	private OpenByNamePanel findFolder;

	/** creates a new dialog */
	public SetOverrideDialog(AbstractAIFUIApplication app,
								InterfaceConfigurable configurable)
	{
		super(app.getDesktop(), true);
		this.app = app;
		ruleToModify = configurable.getRevisionRule();
		this.configurable = configurable;
		mgr = RevisionRuleManager.instance(app);

		createDialog();
	}

	private void createDialog()
	{
		reg = Registry.getRegistry(this);

		setTitle(reg.getString("setOverrideTitle"));

		findFolder = new OpenByNamePanel((IMANSession)app.getSession(),
												"Folder", "object_name");
		// selecting a folder fills in its name and applies it right away
		findFolder.addSelectComponentListener(new SelectComponentListener()
		{
			public void processSelectComponent(SelectComponentEvent event)
			{
				folderComp = (IMANComponent) event.getComponent();
				try
				{
					folderName.setText(folderComp.getProperty("object_name"));
					// doClick(0) runs the OK action straight away, so a selection applies the
					// folder and closes the dialog without a separate OK press.
					okButt.doClick(0);
				}
				catch (Exception e)
				{
					MessageBox.post(e);
					folderName.setText("");
					folderComp = null;
				}
			}
		});

		Container content = getContentPane();
		content.setLayout( new VerticalLayout(4, 4, 4, 4, 0) );
		content.add("top.nobind.left",
					new JLabel( reg.getImageIcon("RevisionRule.ICON") ));
		content.add("top.bind", new Separator());

		content.add("top", findFolder);

		JPanel pnl = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2) );
		pnl.add("left.nobind.center.center", 
				new JLabel(reg.getString("folder")));
		folderName = new JTextField(20);
		folderName.setEnabled(false);
		// The field is disabled so its text comes only from a selection, and its disabled colour
		// is set to the normal foreground so the name stays readable.
		folderName.setDisabledTextColor(folderName.getForeground());
		pnl.add("left.nobind.center.center", folderName);
		content.add("top", pnl);

		pnl = new JPanel(new ButtonLayout(1));
		okButt = new JButton(reg.getString("OK"));
		okButt.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okPressed();
			}
		});
		// Enabled only by the loader, once it finds an override entry that may be changed.
		okButt.setEnabled(false);
		pnl.add("left", okButt);

		cancelButt = new JButton(reg.getString("cancel"));
		cancelButt.addActionListener(new IC_DisposeActionListener());
		pnl.add("right", cancelButt);

		content.add("top", new Separator() );
		content.add("top", pnl);

		// Called last because the loader thread writes into folderName and okButt, which must
		// already exist.
		getEntries();
	}

	
	private void okPressed()
	{
		try
		{
			IMANComponentRevisionRule newRule =
					mgr.modifyRule(configurable, ruleToModify);
			
			RevisionRuleEntry[] entries = newRule.getEntries();
			int i, numEntries = entries.length;
			int overrideEntry = -1;

			// Stops at the first entry whose type is 2, so only that one entry is replaced.
			for ( i = 0; i < numEntries; i++)
			{
				int t = entries[i].getType();
				if (t == 2)
				{
					overrideEntry = i;
					break;
				}
			}
			// now make a new entry to replace the override entry
			RevisionRuleEntry override =
				newRule.createEntry(RevisionRuleEntry.OVERRIDEENTRY);
			override.getIMANComponent().setReferenceProperty("folder", folderComp);
			newRule.replaceEntry(entries[overrideEntry], override);


			// Setting the rule on the configurable is queued on the rule's session rather than
			// done here.
			AbstractAIFOperation op = new AbstractAIFOperation()
			{
				public void executeOperation()
				{
					configurable.setRevisionRule(newRule);
				}
			};
			newRule.getSession().queueOperation(op);
		}
		catch (Exception exception)
		{
			MessageBox.post(exception);
		}
		// Runs whether the change succeeded or an exception was posted, so OK always closes the
		// dialog.
		disposeDialog();
	}
	


	private void getEntries()
	{
		// Entries are read on a separate thread, so the constructor returns without waiting for
		// performOperation.
		Thread t = new Thread(new RefreshEntriesWrapper(ruleToModify));
		t.start();
	}

	/**
	 * loads the rule's entries in the background and shows the current override folder
	 */
	private class RefreshEntriesWrapper implements Runnable
	{
		GetEntriesOperation op;
		IMANSession session;
		IMANComponentRevisionRule rule;

		public RefreshEntriesWrapper(IMANComponentRevisionRule rule)
		{
			this.rule = rule;
			op = new GetEntriesOperation(rule);
			session = rule.getIMANSession();
		}
		public void run()
		{
			try
			{
				// The operation must be performed before getAllEntries returns the rule's entries.
				session.performOperation(op);
				entries = op.getAllEntries();

				// now find out which entry is the override entry
				int i, numEntries = entries.size();
				int overrideEntry = -1;

				for ( i = 0; i < numEntries; i++)
				{
					RevisionRuleEntry t =
							(RevisionRuleEntry)entries.elementAt(i);
					if (t.getType() == RevisionRuleEntry.OVERRIDEENTRY)
					{
						overrideEntry = i;
						break;
					}
				}

				// An index still at -1 means no entry had type OVERRIDEENTRY.
				if (overrideEntry == -1)
				{
					// the rule has no override entry
					MessageBox.post(reg.getString("ruleContainsNoOverride"),
							reg.getString("error.TITLE"), MessageBox.ERROR);
					disposeDialog();
					return;
				}

				folderComp =
					((RevisionRuleEntry)entries.elementAt(overrideEntry)).
						   getIMANComponent().getRelatedComponent("folder");
				// A null folder means the override is empty, so the name field stays blank and OK
				// is still enabled below.
				if (folderComp != null)
				{
					// an unmodified rule that already has an override folder can't be changed here
					if (!mgr.isModifiedRule(rule))
					{
						MessageBox.post(reg.getString("ruleContainsNonNullOverride"),
							reg.getString("error.TITLE"), MessageBox.ERROR);
						disposeDialog();
						return;
					}
					folderName.setText(folderComp.getProperty("object_name"));}

					// Reached when an override entry exists and it either has no folder or belongs
					// to a rule the manager reports as modified.
					okButt.setEnabled(true);
			}
			catch (Exception e)
			{
				// Any failure while loading posts the error and closes the dialog.
				MessageBox.post(e);
				disposeDialog();
			}
		}
	}
}
