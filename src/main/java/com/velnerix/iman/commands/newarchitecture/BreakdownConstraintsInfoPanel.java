/*
 * Builds a wizard step that shows breakdown-constraint check boxes, with labels and default states
 * chosen by two flags: generic versus architecture breakdown, and breakdown element versus
 * breakdown. The constructor stores both flags and the owning NewArchitecturePanel, then calls
 * initPanel to build the layout. isPerformable reads the check boxes to decide whether the step
 * can complete, and enables or disables the wizard's Next button while this step is current.
 * getControlName and getToolTip pick registry strings using the same two flags.
 */
package com.velnerix.iman.commands.newarchitecture;

import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BreakdownConstraintsInfoPanel extends ItemInfoPanel
{
	private boolean isBreakDownElement = false;
	private boolean isGeneric = false;
	public JCheckBox sharedNVEsCheckBox;
	public JCheckBox overlapNVEsCheckBox;
	public JCheckBox fullBdCheckBox;
	public JCheckBox herarchicalVarCheckBox;
	public JCheckBox basedOnArchCheckBox;
	private JPanel checkBoxPanel;

	private NewArchitecturePanel archPanel;

	public BreakdownConstraintsInfoPanel(Frame parent, IMANSession session, NewArchitecturePanel pPanel,
										boolean breakDownElement, boolean generic)
	{
		super(parent, session, pPanel);
		isBreakDownElement = breakDownElement;
		isGeneric = generic;
		archPanel = pPanel;

		// initPanel reads isGeneric and isBreakDownElement, so both flags must be assigned before
		// this call.
		initPanel();
	}


	public void initPanel()
	{
		// Clears earlier components so a repeated initPanel call rebuilds the panel instead of
		// adding duplicates.
		removeAll();

		try
		{
			getPreferenceSettings();
		}
		catch (IMANException ex)
		{
			if (Debug.isOn("ArchitectureBreakdown"))
			{
				ex.printStackTrace();
			}

			// A preference failure is reported, but the panel is still built afterwards.
			MessageBox.post(parentFrame, ex);
		}

		setLayout(new VerticalLayout(5, 2, 2, 2, 2));

		Registry r = Registry.getRegistry(this);

		// Check if Generic Breakdown or Architecture Breakdown
		if (isGeneric)
		{
			if (isBreakDownElement)
			{
				infoLabel = new JLabel(r.getString("genericBreakdownElementConstraintsInfo.LABEL"), r.getImageIcon("info.ICON"), JLabel.LEFT);
			}
			else
			{
				infoLabel = new JLabel(r.getString("genericBreakdownConstraintsInfo.LABEL"), r.getImageIcon("info.ICON"), JLabel.LEFT);
			}

			// Generic defaults: shared NVEs off; overlap, full breakdown, hierarchical variability
			// and based-on-architecture on.
			sharedNVEsCheckBox = new JCheckBox(r.getString("sharedNVEsCheckBox.TITLE", "Shared NVEs"), false);
			overlapNVEsCheckBox = new JCheckBox(r.getString("overlapNVEsCheckBox.TITLE", "Allow/disallow overlapping NVEs"), true);
			fullBdCheckBox = new JCheckBox(r.getString("fullBdCheckBox.TITLE", "Full Breakdown"), true);
			herarchicalVarCheckBox = new JCheckBox(r.getString("herarchicalVarCheckBox.TITLE", "Enforce hierarchical variability"), true);
			// The based-on-architecture box is created only in this generic branch.
			basedOnArchCheckBox = new JCheckBox(r.getString("basedOnArchCheckBox.TITLE", "Based on Architecture"), true);
		}
		else
		{
			infoLabel = new JLabel(r.getString("archBreakdownConstraintsInfo.LABEL"), r.getImageIcon("info.ICON"), JLabel.LEFT);

			// Architecture defaults are the reverse of the generic ones: only shared NVEs starts
			// checked.
			sharedNVEsCheckBox = new JCheckBox(r.getString("sharedNVEsCheckBox.TITLE", "Shared NVEs"), true);
			overlapNVEsCheckBox = new JCheckBox(r.getString("overlapNVEsCheckBox.TITLE", "Allow/disallow overlapping NVEs"), false);
			fullBdCheckBox = new JCheckBox(r.getString("fullBdCheckBox.TITLE", "Full Breakdown"), false);
			herarchicalVarCheckBox = new JCheckBox(r.getString("herarchicalVarCheckBox.TITLE", "Enforce hierarchical variability"), false);
		}

		// Color Details
		infoLabel.setForeground(Color.blue);

		// Add check boxes to their panel

		checkBoxPanel = new JPanel(new VerticalLayout(2, 20, 2, 2, 2));
		checkBoxPanel.add("top.bind.left.top", sharedNVEsCheckBox);
		checkBoxPanel.add("top.bind.left.top", overlapNVEsCheckBox);
		checkBoxPanel.add("top.bind.left.top", fullBdCheckBox);
		checkBoxPanel.add("top.bind.left.top", herarchicalVarCheckBox);

		// Add Based on Architecture Option
		if (isGeneric || (isGeneric && isBreakDownElement))
		{
			// The condition is true exactly when isGeneric is true, so this box is added only in
			// the branch that created it.
			checkBoxPanel.add("top.bind.left.top", basedOnArchCheckBox);
		}

		// Add components to this panel
		add("top.bind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("unbound.bind.left.top", checkBoxPanel);
	}

	/**
	 * Intentionally empty; this panel changes nothing when its display is toggled.
	 */
	public void setPanelDisplay(boolean bool)
	{

	}

	public boolean isPerformable()
	{
		// A breakdown element is always performable. Otherwise full breakdown or overlapping NVEs
		// must be checked. For example, an architecture breakdown with only shared NVEs checked
		// returns false and disables Next.
		boolean performable = false;

		if (isBreakDownElement)
			performable = true;

		else if (fullBdCheckBox.isSelected() || overlapNVEsCheckBox.isSelected())
			performable = true;

		if (performable)
		{
			// The Next button is only touched when the wizard is on this panel's step, so calls
			// made during other steps leave their button state alone.
			if (controlWizardPanel.step == archPanel.getBreakdownConstraintsInfoStep())
				controlWizardPanel.getNextButton().setEnabled(true);

			return true;
		}
		else
		{
			if (controlWizardPanel.step == archPanel.getBreakdownConstraintsInfoStep())
				controlWizardPanel.getNextButton().setEnabled(false);

			return false;
		}
	}

	/**
	 * Generic steps are named by element or breakdown; architecture steps have a single name.
	 */
	public String getControlName()
	{
		if (isGeneric)
		{
			if (isBreakDownElement)
				return Registry.getRegistry(this).getString("genericBreakdownElementConstraintsInfoStep.NAME");
			else
				return Registry.getRegistry(this).getString("genericBreakdownConstraintsInfoStep.NAME");
		}
		else
		{
			return Registry.getRegistry(this).getString("archBreakdownConstraintsInfoStep.NAME");
		}
	}

	public String getToolTip()
	{
		if (isGeneric)
		{
			if (isBreakDownElement)
				return Registry.getRegistry(this).getString("genericBreakdownElementConstraintsInfoStep.TOOLTIP");
			else
				return Registry.getRegistry(this).getString("genericBreakdownConstraintsInfoStep.TOOLTIP");
		}
		else
		{
			return Registry.getRegistry(this).getString("archBreakdownConstraintsInfoStep.TOOLTIP");
		}
	}
}
