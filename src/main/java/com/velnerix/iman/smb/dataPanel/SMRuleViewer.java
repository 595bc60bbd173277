/*
 * Displays one SMRule as a read-only form of five fields: name, domain, type, description and a
 * scrollable rule preview. The widgets are built once in the constructor. Any selection update
 * clears every field, and updatePanelPreview fills them from a given rule or clears them when the
 * rule is null. The flag set by setActive and setInActive does not affect what is shown.
 */
package com.velnerix.iman.smb.dataPanel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.smb.common.SMRule;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SMRuleViewer extends AbstractDataPanelSubPanel
{
	private boolean isActive = false;
	private JPanel summaryPanel;
	private JLabel nameLabel;
	private JLabel domainLabel;
	private JLabel typeLabel;
	private JLabel descriptionLabel;
	private JLabel previewLabel;
	private iTextField nameTextField;
	private iTextField domainTextField;
	private iTextField typeTextField;
	private JTextArea descTextArea;
	private JTextArea previewTextArea;
	private JScrollPane previewScrollPane;
	private JScrollPane descScrollPane;
		
	public SMRuleViewer(String component, AbstractIMANApplication arg_app)
	{
		super(component, arg_app);
		initUI();
	}

	/**
	 * Creates each label and its field and places them as five numbered pairs in a PropertyLayout
	 * grid. The grid is then bound to the top of this panel through a VerticalLayout.
	 */
	private void initUI()
	{
		 nameLabel = new JLabel("Name");
	     domainLabel = new JLabel("Domain");
	     typeLabel = new JLabel("Type");
	     descriptionLabel = new JLabel("Description");
	     previewLabel = new JLabel("Rule Preview");
	     nameTextField = new iTextField(30, 64, true);
	     domainTextField = new iTextField(30, 64, true);
	     typeTextField = new iTextField(30, 64, true);
	     descTextArea = new JTextArea(3, 50);
	     descScrollPane = new JScrollPane(descTextArea);
	     previewTextArea = new JTextArea(25, 80);
	     previewScrollPane = new JScrollPane(previewTextArea);
        // The fixed preferred size keeps the 25-by-80 preview inside a 550 by 400 scroll area
        // rather than letting it size the form.
        previewScrollPane.setPreferredSize(new Dimension(550, 400));
        
        // All five fields are read-only; content arrives only through updatePanelPreview.
        nameTextField.setEditable(false);
        domainTextField.setEditable(false);
        typeTextField.setEditable(false);
        descTextArea.setEditable(false);
        previewTextArea.setEditable(false);
        
		
		summaryPanel = new JPanel(new PropertyLayout(10, 10));
	    
	    summaryPanel.add("1.1.right.top", nameLabel);
	    summaryPanel.add("1.2.center.center", nameTextField);
	    summaryPanel.add("2.1.right.top", domainLabel);
	    summaryPanel.add("2.2.center.center", domainTextField);
	    summaryPanel.add("3.1.right.top", typeLabel);
	    summaryPanel.add("3.2.center.center", typeTextField);
	    summaryPanel.add("4.1.right.top", descriptionLabel);
	    summaryPanel.add("4.2.center.center", descScrollPane);
	    summaryPanel.add("5.1.right.top", previewLabel);
	    summaryPanel.add("5.2.center.center", previewScrollPane);

	    setLayout(new VerticalLayout(5, 7, 7, 2, 2));
	    add("top.bind.top.left", summaryPanel);
	   

	}
	public void setActive()
	{
		isActive = true;
	}
	public void setInActive()
	{
		isActive = false;
	}
	
	/**
	 * Clearing on every selection change keeps a previous rule's values from showing against a new
	 * selection; the contexts themselves are not read.
	 */
	public void updateSelection(AIFComponentContext[] contexts)
	{
		clear();
	}
	private void clear()
	{

		// Swing text components treat null text as empty, so this blanks each field.
		this.nameTextField.setText(null);
		this.domainTextField.setText(null);
		this.typeTextField.setText(null);
		this.descTextArea.setText(null);
		this.previewTextArea.setText(null);
	}
	/**
	 * A null rule clears all five fields rather than leaving the old values.
	 */
	public void updatePanelPreview(SMRule selectedRule)
	{
		if(selectedRule != null)
		{
			nameTextField.setText(selectedRule.getRuleName());
			domainTextField.setText(selectedRule.getRuleDomainName());
			typeTextField.setText(selectedRule.getRuleType());
			previewTextArea.setText(selectedRule.getRulePreview());
			descTextArea.setText(selectedRule.getRuleDescription());
		}
		else
			clear();
	}
}
