/*
 * First wizard step, where the user picks the report kind with three radio buttons in one
 * ButtonGroup, so only one is selected at a time; the org-based report starts selected. Other code
 * reads the choice through the three isXSelected methods. Finish is enabled only for the complete
 * report, which needs no further selection, while Next stays enabled so the wizard can move on to
 * a selection step.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TypeDisplayRulesReportWizardHomePanel extends AbstractWizardStepPanel  {
	
	private JLabel questionLabel ;
	private ButtonGroup groupButton ;
	private JRadioButton exhaustiveReportRadioButton,typeBasedReportRadioButton, orgBasedReportRadioButton ;
	private JPanel radioButtonPanel;

	public TypeDisplayRulesReportWizardHomePanel(AbstractWizardPanel wizardPanelIn) {
		super(wizardPanelIn);

		Registry r = Registry.getRegistry(this);

		exhaustiveReportRadioButton = new JRadioButton(r.getString("completeReport"));
		exhaustiveReportRadioButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				// Choosing the complete report turns on Finish at once; Next keeps its current
				// state.
				if( exhaustiveReportRadioButton.isSelected()) {
					wizardPanel.getFinishButton().setEnabled(true);
				}
			}
		});
		

		typeBasedReportRadioButton = new JRadioButton(r.getString("typeBasedReport"));
		typeBasedReportRadioButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				// After a switch from the complete report this check passes, so setButtons turns
				// Finish off again.
				if( !exhaustiveReportRadioButton.isSelected()) {
					setButtons();
				}
			}
		});
		
		orgBasedReportRadioButton = new JRadioButton(r.getString("orgBasedReport"));
		// Default choice, so addNotify starts with Finish disabled.
		orgBasedReportRadioButton.setSelected(true);
		orgBasedReportRadioButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				if( !exhaustiveReportRadioButton.isSelected()) {
					setButtons();
				}
			}
		});
		
		
		groupButton = new ButtonGroup();	
		groupButton.add(orgBasedReportRadioButton);
		groupButton.add(typeBasedReportRadioButton);
		groupButton.add(exhaustiveReportRadioButton);


		questionLabel = new JLabel(r.getString("optionQuestion"));
		
		Font font = questionLabel.getFont();
		questionLabel.setFont( new Font(font.getName(), Font.BOLD, 12)); 

		// Holds the three options stacked vertically, in the same order as they were added to the
		// button group.
		radioButtonPanel = new JPanel(new VerticalLayout(2,20,10,2,2));
		radioButtonPanel.add("top.nobind.left.center", orgBasedReportRadioButton);
		radioButtonPanel.add("top.nobind.left.center", typeBasedReportRadioButton);
		radioButtonPanel.add("top.nobind.left.center", exhaustiveReportRadioButton);
		
		JPanel fourPanelVertical = new JPanel(new VerticalLayout());
		fourPanelVertical.add("top.bind.center.center", questionLabel);
		fourPanelVertical.add("unbound.nobind.left.center", radioButtonPanel);
		
		
		JLabel fourIconLabel = new JLabel(r.getOverlayImageIcon("stepBackground.ICON", "home32.ICON", ImageUtilities.TOP));                        
		JPanel fourPanel = new JPanel(new HorizontalLayout( 15, 2,2,2,2));
		fourPanel.add("left.bind.left.center", 
				fourIconLabel);
		fourPanel.add("unbound.nobind.center.center", 
				fourPanelVertical);


		setLayout(new VerticalLayout());
		add("top.nobind.left.top", 
				new JLabel(r.getString("typeDisplayReportHomeHeader"), JLabel.CENTER));
		add("top.bind", new Separator());
		add("unbound.nobind.left.center", fourPanel);
 	} 
	
	

	/**
	 * Enables or disables all three choices together, so the selection cannot change while the
	 * panel is locked.
	 */
	public void setPanelDisplay(boolean b) {
		exhaustiveReportRadioButton.setEnabled(b);
		typeBasedReportRadioButton.setEnabled(b);
		orgBasedReportRadioButton.setEnabled(b);

	}
	

	/**
	 * True when the complete report is the chosen option.
	 */
	public boolean isExhaustiveReportSelected() {
		return exhaustiveReportRadioButton.isSelected();
	}
	

	public boolean isTypeBasedReportSelected() {
		return typeBasedReportRadioButton.isSelected();
	}
	

	public boolean isOrgBasedReportSelected() {
		return orgBasedReportRadioButton.isSelected();
	}
	

	/**
	 * Navigation state is reset each time the panel is added to a container, i.e. whenever the
	 * home step is shown.
	 */
	public void addNotify() {
		super.addNotify();
		setButtons();
	}
	


	/**
	 * Back and home are always off on the first step, and next is always on; only finish depends
	 * on the selection.
	 */
	private void setButtons() {
		wizardPanel.getBackButton().setEnabled( false );
		if( exhaustiveReportRadioButton.isSelected() ) {
			wizardPanel.getFinishButton().setEnabled(true);
		} else {
			wizardPanel.getFinishButton().setEnabled(false);
		}
		wizardPanel.getHomeButton().setEnabled( false );
		wizardPanel.getNextButton().setEnabled(true);

	}
	

}
