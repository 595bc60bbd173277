package com.velnerix.iman.pse.variants;

import com.velnerix.iman.kernel.BOMVariantRuleCheck;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.pse.common.VariantConditionPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for editing a variant rule check's warning text and condition.
 */
public class BOMVariantRuleCheckPanel extends JPanel
{
	// a reference to our dialog
	private BOMVariantPanel parent = null;

	private BOMVariantRuleCheck currentRuleCheck = null;		// current RuleCheck selected

	private Registry registry = null;
	private IMANComponentBOMWindow bomWindow = null;
	private ItemRevVariantData variantData = null;

	private JTextField errorTextField = null;
	private VariantConditionPanel conditionPanel = null;

		/**
		 * * Create The One and Only ....
		 */
		public BOMVariantRuleCheckPanel(BOMVariantPanel parentPanel)
		{
		super();

		// get the parent panel
		parent = parentPanel;
		registry = Registry.getRegistry(this);
		setBorder(BorderFactory.createTitledBorder(
			registry.getString("ruleCheckTitle")) );

		setLayout(new VerticalLayout(0, 0, 0, 0, 0));
		JPanel header = new JPanel();
		header.setLayout(new PropertyLayout(2, 2, 2, 2, 2, 2));
		header.add("1.1.left", new JLabel(registry.getString("warningText")));
		header.add("1.2.left", errorTextField = new JTextField(20));
		errorTextField.getDocument().addDocumentListener(new myDocListener());
		add("top", header);
		// variantData is still null here; the real data reaches the condition panel later through
		// setVariantData.
		add("unbound", conditionPanel = new VariantConditionPanel(parent, variantData));
		}

		/**
		 * The condition panel is initialized only for a non-null window. populate skips all
		 * condition calls until one is set.
		 */
		public void setBomWindow(IMANComponentBOMWindow window)
			{
			this.bomWindow = window;
			if (this.bomWindow != null)
				{
				conditionPanel.initialize(this.bomWindow);
				}
			}

	public void setVariantData(ItemRevVariantData revData)
		{
		this.variantData  = revData;
		conditionPanel.setVariantData(variantData);
	}

		/**
		 * * Set current value.
		 *
		 * @param ruleCheck the IMANBOMViewRevRuleCheck to set
		 */
		public void populate(IMANComponentBOMLine parentBomLine, BOMVariantRuleCheck ruleCheck)
		{
			currentRuleCheck = ruleCheck;
			if(null != parentBomLine)
			{
				if (currentRuleCheck != null)
					{
					///  rule check name field
					try
						{
						errorTextField.setText(currentRuleCheck.askText());

						if(null != bomWindow )
							{
							conditionPanel.setVarCondition(currentRuleCheck.askCondition());
							}
						}
					catch (IMANException e)
						{
						MessageBox.post(e);
						return;
						}
					}
				else
					{
					errorTextField.setText("");
					if(null != bomWindow )
						{
						conditionPanel.setVarCondition(null);
						}
					}
				}
		}

	/**
	 * * Make the warning text field editable or read-only.
	 */
	public void setEnabled(boolean state)
		{
		errorTextField.setEditable(state);
		}

	public void clearCache()
		{
		if (conditionPanel != null)
			conditionPanel.clearCache();
		}

	/**
	 * * Create a new RuleCheck object from the warning text and condition.
	 * @return the new RuleCheck, or null if the create failed
	 */
	public BOMVariantRuleCheck createRuleCheck( ItemRevVariantData revData)
		{
		BOMVariantRuleCheck newRuleCheck = null;
		try
			{
			// check null & empty condition
			IMANComponent varCond = conditionPanel.getVarCondition();
			if (varCond == null)
				{
				throw new IMANException(registry.getString("emptyCondition"));
				}
			newRuleCheck = BOMVariantRuleCheck.create(revData, errorTextField.getText(),varCond);
			}
		catch (IMANException e)
			{
			// destroy failed create object
			if (newRuleCheck != null)
				{
				try
					{
					newRuleCheck.destroy();
					}
				catch (IMANException ex)
					{
					MessageBox.post(ex);
					}
				}
			MessageBox.post(e);
			return null;
			}
		return newRuleCheck;
		}

	/**
	 * * Reset the current RuleCheck.
	 */
	public BOMVariantRuleCheck modifyRuleCheck(ItemRevVariantData revData)
		{
		if (currentRuleCheck != null)
			{
			try
				{
				// check null & empty condition
				IMANComponent varCond = conditionPanel.getVarCondition();				
				if (varCond == null)
					{
					throw new IMANException(registry.getString("emptyCondition"));
					}
				currentRuleCheck.setText(errorTextField.getText());
				currentRuleCheck.setCondition(varCond);
				}
			catch (IMANException e)
				{
				MessageBox.post(e);
				return null;
				}
			}
		// return it for the caller
		return currentRuleCheck;
		}

	/**
	 * * Delete the current IMANRuleCheck.
	 * @return true if it was destroyed
	 * */
	public boolean deleteCurrentRuleCheck()
		{
		if (currentRuleCheck != null)
			{
			try 
				{
				currentRuleCheck.destroy();
				return true;
				}
			catch (IMANException e)
				{
				MessageBox.post(e);
				}
			}
		return false;
		}

	/**
	* * Ensure that all fields that should be non null have proper values. This is currently
	* a condition for enabling the create button.
	* @return true - all required fields have values, false - otherwise
	*/
	public boolean allRequiredFields()
		{
		// ruleCheckText.
		String rcText = errorTextField.getText();
		// Text made only of whitespace counts as empty. The condition is not checked here.
		if (rcText == null || rcText.trim().length() == 0)
			{
			return false;
			}
		return true;
		}

	/**
	* Listen for changes to the warning text, updating the create and modify buttons.
	*/
	public class myDocListener implements DocumentListener
		{
		public void insertUpdate(DocumentEvent e)
			{
			// Insert, change and remove all recompute Create and Modify together, but only when
			// the event covers at least one character.
			if (e.getLength() > 0)
				{
				if (allRequiredFields())
					{
					parent.setCreateButton(true);
					parent.setModifyButton(true);
					}
				else
					{
					parent.setCreateButton(false);
					parent.setModifyButton(false);
					}
				}
			}

		public void changedUpdate(DocumentEvent e)
			{
			insertUpdate(e);
			}

		public void removeUpdate(DocumentEvent e)
			{
			insertUpdate(e);
			}
		}
}
