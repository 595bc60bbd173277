/*
 * Modal dialog that edits a working copy of a configurable's revision rule and passes it back
 * through OK, Apply or Save. When built, it records the configurable's current rule, asks the
 * per-application RevisionRuleManager for an editable copy of it, and loads that copy into a
 * ModifyRulePanel with name editing turned off. OK and Apply queue a session operation that hands
 * the panel's rule to the configurable. Save writes the edited rule back through the manager and
 * then reassigns the configurable's rule. While a queued operation runs the dialog is disabled,
 * and afterwards it is re-enabled or disposed on the Swing event thread.
 */
package com.velnerix.iman.pse.revisionrules;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ModifyRevRuleDialog extends AbstractAIFDialog
{
	private AbstractIMANApplication					app;
	/**
	 * When the two-argument constructor is used this is the same object as app.
	 */
	private InterfaceBOMLineViewerApplication	bomApp;
	private InterfaceConfigurable							configurable;
	private Registry													reg;
	/**
	 * The rule the configurable held when the dialog was built; initialize passes it to the
	 * manager to get or create the editable copy.
	 */
	private IMANComponentRevisionRule					oldRule;
	private JButton														okButt;
	private JButton														applyButt;
	private JButton														saveButt;
	private JButton														cancelButt;
	private ModifyRulePanel										modPanel;
	public ModifyRevRuleDialog(
		AbstractBOMLineViewerApplication	app,
		InterfaceConfigurable							configurable)
	{
		// The application is both the AIF application and the BOM line viewer here, so it fills
		// both roles.
		this(app, app, configurable);
	}
	public ModifyRevRuleDialog(
		AbstractIMANApplication						app,
		InterfaceBOMLineViewerApplication	bomApp,
		InterfaceConfigurable							configurable)
	{
		// Modal, owned by the application's desktop; createDialog runs last because it reads the
		// fields assigned below.
		super(app.getDesktop(), true);
		
		this.app = app;
		this.bomApp = bomApp;
		this.configurable = configurable;
		
		createDialog();
	}
	private void createDialog()
	{
		reg = Registry.getRegistry(this);
		// Must be read before initialize, which asks the manager for a copy of this rule.
		oldRule = configurable.getRevisionRule();
		getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 4));
		getContentPane().add("top.nobind.left", new JLabel(reg.getImageIcon("RevisionRule.ICON")));
		getContentPane().add("top.bind", new Separator());
		setTitle(reg.getString("modifyTitle"));
		// Uses the same per-application manager instance that save and initialize use, so copies
		// registered here are visible to them.
		modPanel = new ModifyRulePanel(
			RevisionRuleManager.instance(app), app, bomApp);
		modPanel.setNameEditingAllowed(false);
		getContentPane().add("top", modPanel);
		JPanel bottomPanel = new JPanel(new ButtonLayout());
		okButt = new JButton(reg.getString("OK"));
		okButt.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					okPressed();
				}
			});
		applyButt = new JButton(reg.getString("apply"));
		applyButt.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					applyPressed();
				}
			});
		cancelButt = new JButton(reg.getString("cancel"));
		cancelButt.addActionListener(new IC_DisposeActionListener());
		saveButt = new JButton(reg.getString("save"));
		saveButt.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					savePressed();
				}
			});
		bottomPanel.add("horizontal.left", okButt);
		bottomPanel.add("horizontal.left", applyButt);
		bottomPanel.add("horizontal.center", saveButt);
		bottomPanel.add("horizontal.right", cancelButt);
		getContentPane().add("bottom", bottomPanel);
		getContentPane().add("bottom", new Separator());
		// Runs after modPanel exists because it loads the copied rule into that panel.
		initialize();
	}
	/**
	 * The original is looked up before saving because saveRule clones the edited content into that
	 * original and saves it; a rule with no recorded original is saved as is, and getSavedRule
	 * then returns it unchanged. Server errors are shown in a message box and the dialog stays
	 * open.
	 */
	private void savePressed()
	{
		IMANComponentRevisionRule rule;
		IMANComponentRevisionRule savedRule;
		try
		{
			rule = modPanel.getRule();
			savedRule = RevisionRuleManager.instance(app).getSavedRule(rule);
			RevisionRuleManager.instance(app).saveRule(rule);
			// InterfaceConfigurable2 configurables receive the panel's rule through the notifying
			// setter; plain configurables are switched to the saved original instead.
			if (configurable instanceof InterfaceConfigurable2)
			{
				((InterfaceConfigurable2) configurable).setRevisionRuleNotify(modPanel.getRule());
			}
			else
			{
				configurable.setRevisionRule(savedRule);
			}
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
		}	
	}
	private void okPressed()
	{
		okApply(true);
	}
	private void applyPressed()
	{
		okApply(false);
	}
	/**
	 * Shared by OK (bdispose true) and Apply (bdispose false); the dialog is disabled at once and
	 * the rule is set inside an operation queued on the session.
	 */
	private void okApply(final boolean bdispose)
	{		
		setEnabled(false);
		this.app.getSession().queueOperation(
			new AbstractAIFOperation(reg.getString("settingRevisionRule"))
			{
				public void executeOperation()
				{
					// Starts true so a plain InterfaceConfigurable, which reports nothing back,
					// counts as having accepted the rule.
					boolean locREvSetBft = true;
					try
					{
						final IMANComponentRevisionRule rule = modPanel.getRule();

						// InterfaceConfigurable2 reports whether the rule was actually set
						if (configurable instanceof InterfaceConfigurable2)
						{
							locREvSetBft = ((InterfaceConfigurable2) configurable).setRevisionRuleNotify(rule);
						}
						else
						{
							configurable.setRevisionRule(rule);
						}						
						
	            // The end item is added to the MRU list only when the configurable accepted the
	            // rule and the entry panel has an end item field (V7 mode).
	            if (locREvSetBft && modPanel.getRuleEntryPanel().getEndItemSelectComponent() != null)
	            {
	            	// add endItem to MRU list
	            	modPanel.getRuleEntryPanel().getEndItemSelectComponent().addItemToMRUList(
	            			modPanel.getEndItem());
	            }
	            // The finally block still runs after this return, so the dialog is always either
	            // re-enabled or closed.
	            return;
						
					}
					catch (IMANException e)
					{
						MessageBox.post(getCurrentDesktop(), e);
						return;
					}
					catch (Exception e)
					{
						// Any non-IMAN failure marks the rule as not set, so OK then leaves the
						// dialog open and re-enabled.
						locREvSetBft = false;
						MessageBox.post(e);
					}
					finally
					{							
						// Copied into a final local so the anonymous Runnable can read it;
						// invokeLater runs the Swing update on the event thread. Example: OK with
						// the rule accepted disposes the dialog, while Apply, or OK after a
						// rejected rule, re-enables it.
						final boolean isRevisionRuleSetFinal = locREvSetBft;
						SwingUtilities.invokeLater(
							new Runnable()
							{
								public void run()
								{
									if (bdispose && isRevisionRuleSetFinal)
									{
										ModifyRevRuleDialog.this.disposeDialog();
									}
									else
									{										
										ModifyRevRuleDialog.this.setEnabled(true);
									}
								}
							});
					}
				}
			});		
	}
	private void initialize()
	{
		setModRule(configurable);
	}
	/**
	 * Reads the field this.configurable, not the parameter; if the manager cannot produce a copy,
	 * the error is shown and the dialog is disposed.
	 */
	private void setModRule(InterfaceConfigurable configurable)
	{
		try
		{
			setRevisionRule(RevisionRuleManager.instance(app).modifyRule(this.configurable, oldRule));
		}
		catch (Exception e)
		{
			MessageBox.post(e);
			disposeDialog();
		}
	}	
	private void setRevisionRule(IMANComponentRevisionRule rule)
	{		
		modPanel.setRevisionRule(rule);
	
	}
}
