/*
 * A wizard step that decides which replace options to offer: a split-and-clone check box, a
 * carry-forward-alternates check box, or a label saying there are none. The constructor builds
 * three hidden rows whose check boxes set the fields splitAndClone and carryForwardAlternates,
 * which ReplacePartPanel passes to replacePartInProduct. loadingData sets row visibility from the
 * owning ReplacePartPanel's chosen item revision and BOM line and from the variant condition
 * panel's NVEs, so it reads whatever those panels hold when it runs. setAlternateVisible relies on
 * partReplacedWithSamePart, which loadingData updates first.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Step Panel to allow user to select options like split or carrying alternates while
 * performing a replace part operation.
 */

public class SelectReplaceOptionPanel extends AbstractStepPanel 
{
	protected Registry				       registry = Registry.getRegistry(this);

	protected IMANSession				   session = null;
		
	protected SelectVariantConditionPanel  variantConditionPanel = null;

	protected ReplacePartPanel             replacePartPanel = null;
	/**
	 * Check box where the user can choose split or not.
	 */
	protected JCheckBox					   splitChoice = null;
	/**
	 * Check box where the user can choose to carry forward alternates.
	 */
	protected JCheckBox					  alternates = null;
	
	protected JPanel choicePanel = null;
	
	protected JPanel alternatesPanel = null;
	
	protected JPanel noOptionPanel = null;
	
	/**
	 * Starts false and changes only when the split check box is toggled.
	 */
	protected boolean                splitAndClone = false;

	protected boolean                carryForwardAlternates = false;
	
	/**
	 * True when the revision chosen in the item panel equals the revision on the BOM line being
	 * replaced; set in loadingData and read by setAlternateVisible.
	 */
	protected boolean               partReplacedWithSamePart = false;
	
	public SelectReplaceOptionPanel(IMANSession imanSession, 
									SelectVariantConditionPanel selectvcptemp,
									ReplacePartPanel replacepartpanel)

	{
		super(new VerticalLayout());
		
		setTitle(registry.getString("selectReplaceOption"));
		setInfo(registry.getString("selectReplaceOption.INFO"));
		setToolTip(registry.getString("selectReplaceOption.TIP"));
		
		variantConditionPanel = selectvcptemp;
		
		replacePartPanel = replacepartpanel;
		
		splitChoice = new JCheckBox();

		JLabel partLabel = new JLabel(registry.getString("splitPartLabel"));
		
		splitChoice.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// JCheckBox extends JToggleButton, so the cast holds, and the box's new
					// selection state is copied straight into the flag.
					JToggleButton aButton = (JToggleButton) evt.getSource();
					if(aButton.isSelected())
						splitAndClone = true;
					else
						splitAndClone = false;
				}
			}
		);
		
		
		choicePanel = new JPanel();	
		choicePanel.add(partLabel);
		choicePanel.add(splitChoice);
		
		alternates = new JCheckBox();

		JLabel alternatesLabel = new JLabel(registry.getString("carryAlternatesLabel"));
		
		alternates.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					JToggleButton aButton = (JToggleButton) evt.getSource();
					if(aButton.isSelected())
						carryForwardAlternates = true;
					else
						carryForwardAlternates = false;
				}
			}
		);
		
		
		alternatesPanel = new JPanel();	
		alternatesPanel.add(alternatesLabel);
		alternatesPanel.add(alternates);
		
		noOptionPanel = new JPanel();
		JLabel noOptionLabel = new JLabel(registry.getString("noOptionsLabel"));
		noOptionPanel.add(noOptionLabel);
				
		// All three rows start hidden; loadingData decides which to show.
		choicePanel.setVisible(false);
		alternatesPanel.setVisible(false);
		noOptionPanel.setVisible(false);
		
		add("top.bind", choicePanel);
		add("top.bind", alternatesPanel);
		add("top.bind", noOptionPanel);
		
	}

	public void performAction(StepPanelManager stepPanel) throws Exception
	{

	}
	
	public void setChoiceVisible(boolean visible)
	{
		if(visible)
		{
			choicePanel.setVisible(true);
		}
		else
		{
			choicePanel.setVisible(false);
		}	
	}
	
	public boolean isChoiceVisible()
	{
		return choicePanel.isVisible();
	}

	/**
	 * The alternates row is hidden unless the part is replaced by itself or split is ticked. In
	 * either of those cases it is shown only when the BOM line's bl_has_alternates property is
	 * true. If the BOM line is null in that case, the row keeps its current visibility.
	 */
	public void setAlternateVisible() throws Exception
	{
		if( !partReplacedWithSamePart &&  !splitChoice.isSelected())
		{
			alternatesPanel.setVisible(false);
		}
		else if (replacePartPanel.bomLineToBeReplaced!= null )
		{
			if(replacePartPanel.bomLineToBeReplaced.getIMANProperty("bl_has_alternates").getLogicalValue())
			{
				alternatesPanel.setVisible(true);
			}
			else
			{
				alternatesPanel.setVisible(false);
			}
		}
	}

	public boolean isAlternateVisible()
	{
		return alternatesPanel.isVisible();
	}

	public void setNoOptionVisible(boolean visible)
	{
		if(visible)
		{
			noOptionPanel.setVisible(true);
		}
		else
		{
			noOptionPanel.setVisible(false);
		}	
	}
	
	public boolean isNoOptionVisible()
	{
		return noOptionPanel.isVisible();
	}
	
	public void loadingData() throws Exception
	{	
		
		if ( replacePartPanel.bomLineToBeReplaced != null)
		{
			
			if ( replacePartPanel.itemPanel !=null)
			{
				IMANComponentItemRevision itemrev1 = replacePartPanel.itemPanel.getItemRevision();		
				IMANComponentItemRevision itemrev2 = replacePartPanel.bomLineToBeReplaced.getItemRevision();
				
				// equals is called on the BOM line's revision, so a null item panel selection
				// gives false here rather than an exception.
				if ( itemrev2.equals(itemrev1))
					partReplacedWithSamePart = true;
				else
					partReplacedWithSamePart = false;
			}
		}
		

		if ( variantConditionPanel != null  && replacePartPanel != null)
		{
			IMANComponentNamedVariantExpression[] selectedNVEs;
			
			Vector authNVEsFromBOMLineVector = variantConditionPanel.authNVEsFromBOMLineVector;
			
			boolean selectNVEInFlag = true;

			// With authorized NVEs on the BOM line, the split choice is shown when at least one of
			// them is missing from the chart's selection. For example, authorized {A, B} with
			// selected {A}: B is not found, so the flag is true and split is shown. Selected {A,
			// B, C}: every authorized NVE is found, so split is hidden. With nothing selected,
			// split is shown.
			if ( ( authNVEsFromBOMLineVector != null ) && (authNVEsFromBOMLineVector.size()>0) )
			{
				// If the chart panel is null, the split row keeps its earlier visibility.
				if ( variantConditionPanel.topXOChartTablePanel != null)
				{
					selectedNVEs = variantConditionPanel.topXOChartTablePanel.getSelectedNVEs();
					
					if ( (selectedNVEs != null) && ( selectedNVEs.length > 0) )
					{
						for ( int vecIndex = 0; vecIndex < authNVEsFromBOMLineVector.size(); vecIndex++)
						{
							IMANComponentNamedVariantExpression nve1 = (IMANComponentNamedVariantExpression)
																			authNVEsFromBOMLineVector.elementAt(vecIndex);
							boolean selectNVEInnerFlag = false;
							for(int arrIndex = 0 ; arrIndex < selectedNVEs.length; arrIndex++)
							{
								IMANComponentNamedVariantExpression nve2 =
																				selectedNVEs[arrIndex];
								
								if ( nve1.equals(nve2))
								{
									selectNVEInnerFlag = true;
									break;
								}
								
							}
							if ( !selectNVEInnerFlag )
							{
								selectNVEInFlag = true;
								break;
							}
							else
							{
								selectNVEInFlag = false;
							}
						}
						if ( !selectNVEInFlag)
							setChoiceVisible(false);
						else
							setChoiceVisible(true);
					}
					else 
						setChoiceVisible(true);
				} // topXOChartTablePanel
			}
			else 
			{
				// Without authorized NVEs, split is shown when any NVE is selected. Otherwise it
				// is not hidden again, so an earlier visible state stays.
				if ( variantConditionPanel.topXOChartTablePanel != null)
				{
					selectedNVEs = variantConditionPanel.topXOChartTablePanel.getSelectedNVEs();
					
					if ( selectedNVEs != null && selectedNVEs.length > 0 )
					{
						setChoiceVisible(true);
					}
				}
				
			}
			// Runs after partReplacedWithSamePart is refreshed above. It reads the split box's
			// selection even when the split row is hidden.
			setAlternateVisible();
		} // close vcPanel chk
		
		// The no-options label appears only when both option rows end up hidden.
		if ( ( !isChoiceVisible() ) && ( !isAlternateVisible() ))
		{
			setNoOptionVisible(true);	
		}
		else
		{
			setNoOptionVisible(false);	
		}
		

	} // close method loadingData

}
