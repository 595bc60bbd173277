package com.velnerix.iman.pse.revisionrules;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.pse.common.EndItemSelectComponent;
import com.velnerix.iman.pse.common.IntentListPanel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.DateButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * A small dialog for setting the unit number and date 
 */
public class SetMiscFieldsDialog extends AbstractAIFDialog
{
	private AbstractIMANApplication app;
	private InterfaceBOMLineViewerApplication bomApp;
	private Registry reg;
	private JButton okBtn;
	private JButton cancelBtn;
	private IMANComponentRevisionRule ruleToModify;
	private InterfaceConfigurable configurable;
	private RevisionRuleManager mgr;
	private JCheckBox todayCheckBox;
	private DateButton dateBtn;
	private JLabel dateLabel;
	private JLabel unitNoLabel;
	private JLabel endItemLabel;
	private iTextField unitNoField;
	private EndItemSelectComponent endItemSelectComponent;
	private IntentListPanel intentList;
	private Frame frame;
	private boolean isV7; // true when the session runs in V7 mode

	/** creates a new dialog */
	public SetMiscFieldsDialog(AbstractBOMLineViewerApplication app,
											InterfaceConfigurable configurable)
	{
		// The BOM viewer application serves both as the application that owns the session and as
		// the BOM line viewer.
		this(app, app, configurable);
	}

	/** creates a new dialog */
	public SetMiscFieldsDialog(AbstractIMANApplication app,
											InterfaceBOMLineViewerApplication bomApp,
											InterfaceConfigurable configurable)
	{
		super(app.getDesktop(), true);
		frame = app.getDesktop();
		this.app = app;
		this.bomApp = bomApp;
		this.configurable = configurable;
		
		ruleToModify = this.configurable.getRevisionRule();
		mgr = RevisionRuleManager.instance(this.app);
		try
		{
			// isV7 must be known before createDialog, because the end item row and its separator
			// depend on it. If the lookup throws, it stays false and the end item row is left out.
			isV7 = ((IMANSession)this.app.getSession()).isInV7Mode();
		}
		catch (Exception exception)
		{
			MessageBox.post(exception);
		}

		// createDialog must run first, because the loader queued by getEntries writes
		// into the fields it creates.
		createDialog();  
		getEntries();
	}

	public void run()
	{
		pack();
		validate();
		centerToScreen(1.3d,1d);
		setVisible(true);
	}

	private void createDialog()
	{
		reg = Registry.getRegistry(this);

		if (app.isIntentsEnabled())
			setTitle(reg.getString("miscFields.title"));
		else
			setTitle(reg.getString("miscFields.titleWithoutIntents"));
		
		Container content = getContentPane();
		content.setLayout( new VerticalLayout(4, 4, 4, 4, 4) );
		content.add("top", datePanel());
		content.add("top", new Separator() );
		content.add("top", unitPanel());
		content.add("top", new Separator() );
		content.add("top", endItemPanel());
		if (isV7)
		{
			content.add("top", new Separator() );		
		}
		
		if (app.isIntentsEnabled())
		{
			// add intents 
			JPanel pnl = new JPanel(new HorizontalLayout(4, 4, 4, 4, 4));
			intentList = new IntentListPanel(frame, (IMANSession)app.getSession(), bomApp.getViewableTreeTable(), true);
			pnl.setBorder(new TitledBorder(reg.getString("intents")));
			pnl.add("unbound", intentList);
			content.add("top", pnl );
			content.add("top", new Separator() );
		}
		content.add("bottom", ctrlBtnPanel() );

		// All three labels must exist by now, so this runs after every panel is built.
		setLabelsSize();
	}

	// needed to get all labels to be the same size so they get aligned
	private void setLabelsSize()
	{
		// Each label gets the preferred size of the widest one. For example, widths 60, 45 and 80
		// give index 2, so all three take the end item label's size. On a tie the first widest
		// label wins, since the test is strictly greater.
		Dimension[] sizes = new Dimension[3];
      sizes[0] = unitNoLabel.getPreferredSize();
      sizes[1] = dateLabel.getPreferredSize();
		sizes[2] = endItemLabel.getPreferredSize();			

		int i = 0;
		int index = 0;
		int maxWidthSoFar = 0;
		int[] widths = new int[3];
		for (i = 0; i < 3; i++)
		{
			widths[i] = (int) sizes[i].getWidth();
			if (widths[i] > maxWidthSoFar)
			{
				maxWidthSoFar = widths[i];
				index = i;
			}
		}

		unitNoLabel.setPreferredSize(sizes[index]);
		dateLabel.setPreferredSize(sizes[index]);
		endItemLabel.setPreferredSize(sizes[index]);
	}	

	// panel to let the user specify the unit number
	private JPanel unitPanel()
	{
		JPanel pnl = new JPanel(new HorizontalLayout(4, 4, 4, 4, 4));
		unitNoLabel = new JLabel(reg.getString("miscFields.unitLabel"));
		unitNoField = new iTextField(11, 11, true);
		pnl.add("left.nobind", unitNoLabel);
		pnl.add("left.nobind", unitNoField);

		return pnl;
	}

	// panel to select a date
	private JPanel datePanel()
	{
		JPanel pnl = new JPanel(new HorizontalLayout(4, 4, 4, 4, 4));
		dateLabel = new JLabel(reg.getString("miscFields.dateLabel"));

		dateBtn = new DateButton();
		dateBtn.allowTearoff(true);
		dateBtn.setTitle(reg.getString("miscFields.calendarLabel"));
		dateBtn.setSuggestedVerticalAlignment(SwingConstants.TOP);
		dateBtn.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
		// The button starts hidden and disabled. The loader shows it only after the rule's date
		// has been put into it.
		dateBtn.setVisible(false);
		dateBtn.setEnabled(false);

		todayCheckBox = new JCheckBox(reg.getString("useToday"));
		todayCheckBox.setText(reg.getString("useToday"));
		todayCheckBox = new JCheckBox(reg.getString("useToday"));
		todayCheckBox.setEnabled(true);

		// add a listener to enable the dateButton as appropriate
		todayCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A checked box means no explicit date, so the button is off while the box is
				// selected.
				dateBtn.setEnabled(!todayCheckBox.isSelected());
			}
		});

		pnl.add("left.nobind", dateLabel);
		pnl.add("left.nobind", dateBtn);
		pnl.add("left.nobind", todayCheckBox);

		return pnl;
	}

	private JPanel endItemPanel()
	{
		JPanel pnl = new JPanel( new HorizontalLayout(4, 4, 4, 4, 4) );

		endItemLabel = new JLabel(reg.getString("miscFields.endItemLabel"));
		
		// The component is built even outside V7 so that okPressed and the loader can always use
		// it. It is only added to the panel in V7 mode.
		endItemSelectComponent = new EndItemSelectComponent(app);
		endItemSelectComponent.setSuggestedVerticalAlignment(SwingConstants.TOP);
		endItemSelectComponent.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
		endItemSelectComponent.setColumns(22);
		endItemSelectComponent.setEditable(false);

		// the end item field is only shown in V7 mode
		if (isV7)
		{		
			pnl.add("left.nobind", endItemLabel);
			pnl.add("unbound", endItemSelectComponent);		
		}

		return pnl;
	}

	// panel for control buttons
	private JPanel ctrlBtnPanel()
	{
		JPanel pnl = new JPanel(new ButtonLayout(1));
		okBtn = new JButton(reg.getString("OK"));
		okBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okPressed();
			}
		});
		okBtn.setEnabled(true);

		cancelBtn = new JButton(reg.getString("cancel"));
		cancelBtn.addActionListener(new IC_DisposeActionListener());

		pnl.add("left", okBtn);
		pnl.add("right", cancelBtn);

		return pnl;
	}

	// executed when the ok button is pressed
	private void okPressed()
	{
		try
		{
			// All edits below go to the rule returned by modifyRule, never to ruleToModify.
			IMANComponentRevisionRule newRule = mgr.modifyRule(configurable, ruleToModify);

			// The loader disables fields that the saved rule fixes, so fixed values are never
			// written back.
			if (unitNoField.isEnabled())
			{
				String unitstr = unitNoField.getText();
				// An empty field stores -1, the value the loader shows as an empty field. For
				// example, "" gives -1 and "12" gives 12.
				int unitNo = -1;
				if (unitstr.length() > 0)
					unitNo = Integer.parseInt(unitstr);

				newRule.setIntProperty("rule_unit", unitNo);
			}
			// When the box is checked, null is stored. The loader maps a null date back to a
			// checked box.
			if (dateBtn.isEnabled() || todayCheckBox.isEnabled())
			{
				newRule.setDateProperty("rule_date",
							(todayCheckBox.isSelected() ? null : dateBtn.getDate()));
			}

			if ( endItemSelectComponent.isEnabled() ) 
			{				
				IMANComponent endItem = endItemSelectComponent.getComponent();
				newRule.setReferenceProperty("rule_end_item", endItem);
				// The chosen end item is also recorded in the component's recently used list.
				endItemSelectComponent.addItemToMRUList(endItem);
			}

			if (app.isIntentsEnabled())
			{
				// modify intents
				newRule.setIntents(intentList.getIntentList());
				newRule.setLogicalProperty("any_intent", intentList.isAnySelected()); 
			}

			newRule.refresh();

			// custom operation to set the rule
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

		// The dialog closes whether or not the update succeeded; any error is posted first.
		disposeDialog();
	}

	// loads the entries on the event thread
	private void getEntries()
	{
		// The constructor returns before the rule is read, because the fields are filled from a
		// queued event-thread task that runs before any button press is handled.
		SwingUtilities.invokeLater(new RefreshEntriesWrapper());
	}

	/**
	* fills the fields from the rule and disables those fixed by the saved rule's entries
	*/
	private class RefreshEntriesWrapper implements Runnable
	{
		/**
		 * The catch treats this error code as an externally referenced rule rather than a failure.
		 */
		private int EXTERNAL_REFERENCE = 7028;

		public void run()
		{
			// all the following indicate whether the corresponding entry is 
			// defined in the entry list.
			boolean isDateFixed = false;
			boolean isUnitNoFixed = false; 
			boolean isEndItemFixed = false;
			boolean isIntentsFixed = false;
			try
			{
				// get a copy of the rule as it is saved in the DB
				IMANComponentRevisionRule savedRule = mgr.getSavedRule(ruleToModify);

				RevisionRuleEntry[] entries = savedRule.getEntries(); 

				// only do this if intents are enabled
				if (app.isIntentsEnabled())
				{
					// populate intent list from whatever the user is interested in right now
					IMANComponent[] allIntents = ruleToModify.getRelatedComponents("intent_list");
					intentList.setIntentList(allIntents); 
					intentList.setAnyIntent(ruleToModify.getLogicalProperty("any_intent")); 

					// some setting in the rule prevents the user from changing the intents
					IMANComponent[] fixedIntents = savedRule.getRelatedComponents("intent_list");
					// Intents are locked when the saved rule has any_intent set or a non-empty
					// intent list. A null list counts as empty.
					if (savedRule.getLogicalProperty("any_intent") || 
						((fixedIntents != null) && (fixedIntents.length > 0)))
					{
						isIntentsFixed = true;
						intentList.setEnabled(false); 
						intentList.setToolTipText(reg.getString("miscFields.intentsHardWired.TIP"));
					}
				}

				// Now inspect the entry list, determine if any of date, unit number or End item are not to be user-modifiable
				int numEntries = entries.length;
				int i;
				for (i = 0; i < numEntries; i++)
				{
					int entryType = entries[i].getType();
					// Entry types 3, 4 and 8 lock the date, unit number and end item. Repeated
					// entries of the same type have no further effect.
					if (isDateFixed == false && entryType == 3)
					{
						isDateFixed = true;
					}
					if (isUnitNoFixed == false && entryType == 4)
					{
						isUnitNoFixed = true;
					}
					if (isEndItemFixed == false && entryType == 8)
					{
						isEndItemFixed = true;
					}
				}

				// populate the unit number field
				int uNum = ruleToModify.getIntProperty("rule_unit");
				String uStr = "";
				// -1 means no unit number and is shown as an empty field; 5 is shown as "5".
				if (uNum != -1)
					uStr = Integer.toString(uNum);
				unitNoField.setText(uStr);

				if (isUnitNoFixed)
				{
					unitNoLabel.setEnabled(false);
					unitNoField.setEnabled(false);
					unitNoLabel.setToolTipText(reg.getString("miscFields.unitHardWired.TIP"));
					unitNoField.setToolTipText(reg.getString("miscFields.unitHardWired.TIP"));
				}

				// populate the date button
				Date date = ruleToModify.getDateProperty("rule_date");
				dateBtn.setDate(date);
				// No date means today: the box is checked and the button disabled.
				dateBtn.setEnabled(date != null);
				todayCheckBox.setSelected(date == null);
				// A fixed date disables the checkbox too, so okPressed leaves the date untouched.
				if (isDateFixed)
				{
					dateLabel.setEnabled(false);
					dateBtn.setEnabled(false);
					todayCheckBox.setEnabled(false);
					dateLabel.setToolTipText(reg.getString("miscFields.dateHardWired.TIP"));
					dateBtn.setToolTipText(reg.getString("miscFields.dateHardWired.TIP"));
					todayCheckBox.setToolTipText(reg.getString("miscFields.dateHardWired.TIP"));
				}
				dateBtn.setVisible(true);

				// populate the end item field
				IMANComponent endItem = ruleToModify.getReferenceProperty("rule_end_item");

				// A null end item leaves the field as it is.
				if (endItem != null)
				{
					String endItemStr = endItem.getStringProperty("object_string");
					endItemSelectComponent.setComponent(endItem);
					endItemSelectComponent.setText(endItemStr);
				}

				if (isEndItemFixed)
				{
					endItemLabel.setEnabled(false);
					endItemSelectComponent.setEnabled(false);
					endItemLabel.setToolTipText(reg.getString("miscFields.endItemHardWired.TIP"));
					endItemSelectComponent.setToolTipText(reg.getString("miscFields.endItemHardWired.TIP"));					
				}
			}
			catch (Exception e)
			{
				// For an external rule, the end item field shows the external reference text and
				// the dialog stays open. Any other error closes it. Fields filled before the
				// exception keep their values.
				if (e instanceof IMANException &&
					((IMANException) e).getErrorCode() == EXTERNAL_REFERENCE)
				// external rule
				{
					String ext_ref = null;
					try
					{
						ext_ref = ruleToModify.getIMANSession().getTextService().
							getTextValue("k_external_ref");
					}
					catch (Exception e2)
					{
						MessageBox.post(e2);
						// Returning here skips the all-fixed check below.
						return;
					}

					endItemSelectComponent.setComponent(null);
					endItemSelectComponent.setText(ext_ref);
				}
				else
				{
					MessageBox.post(e);
					disposeDialog();
				}
			}
			// With intents disabled, isIntentsFixed stays false, so OK is never disabled here.
			if (!mgr.isModifiedRule(ruleToModify) && isUnitNoFixed && isDateFixed && 
				isEndItemFixed && isIntentsFixed)
			{
				okBtn.setEnabled(false);
				// all fields are fixed, we may as well allow cancel only
				MessageBox.post(reg.getString("miscFields.allHardWired"), 
							reg.getString("warning.TITLE"), 
							MessageBox.WARNING);
			}
		}
	}

}
