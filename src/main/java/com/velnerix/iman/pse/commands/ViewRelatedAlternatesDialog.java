/*
 * Builds and shows a modal dialog for picking a BOM line and listing its related alternates. The
 * upper list holds the given line and then its alternates, and allows one selection. Pressing the
 * show button asks the selected entry for its related alternates and fills the lower list, which
 * draws each entry with its display string. All visible text comes from the registry. The
 * constructor finishes building the layout before showing the dialog, and the show call blocks
 * until the dialog closes.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.common.RelatedAlternateComp;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Dialog which lets the user view the related alternates of a BOM line
 * and of its alternates.
 */
@SuppressWarnings({ "deprecation", "unchecked" })
public class ViewRelatedAlternatesDialog extends AbstractAIFDialog
{
	private Registry registry;
	private IMANComponentBOMLine bomline = null;
	private JList resultList                = null;
	private DefaultListModel resultListModel = null;

	private JList alternatesList             = null;
	private DefaultListModel altListModel    = null;
	
	/**
	 * Creates a new dialog.
	 * @param parentFrame The calling application.
	 * @param currentLine The component for which alternates are required.
	 */
	public ViewRelatedAlternatesDialog(AbstractAIFUIApplication parentFrame,
			                            IMANComponentBOMLine currentLine)
	{
		super(true);
		// The registry has to be set before initializeDialog runs, because every label, title and
		// message is read from it.
		registry = Registry.getRegistry(this);
		// This must be assigned before initializeDialog, which reads it to fill the upper list.
		this.bomline = currentLine;
		
		initializeDialog();
		this.pack();
		this.centerToScreen();
		// Setting the size after pack replaces the packed size, so the dialog opens at 600 by 350.
		this.setSize(new Dimension(600, 350));
		
		this.setModal(true);
		// Since the dialog is already modal, this call does not return to the caller until the
		// dialog is closed.
		this.setVisible(true);
	}
	
	
	/**
	 * Constructs the dialog.
	 */
	private void initializeDialog()
	{
		// This size is applied only to the scroll pane that wraps the upper panel.
		Dimension preferredSize = new Dimension(700, 200);
		resultListModel = new DefaultListModel();
		resultList = new JList(resultListModel);
		// The renderer casts every value to RelatedAlternateComp, so resultListModel must hold
		// only that type.
		resultList.setCellRenderer(new ResultListRenderer());
		resultList.setVisibleRowCount(8);
		
		SplitPane  splitPane = new SplitPane(JSplitPane.VERTICAL_SPLIT);
		
		JPanel topPanel = new JPanel(new VerticalLayout(5, 10, 10, 2, 2));
		Border bd = BorderFactory.createLineBorder(Color.gray, 2);
		TitledBorder etch = new TitledBorder(bd, registry.getString("alternates"));
		topPanel.setBorder(etch);
		altListModel = new DefaultListModel();
		alternatesList  = new JList(altListModel);
		alternatesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		alternatesList.setVisibleRowCount(10);
		topPanel.add("unbound.bind", alternatesList);
		try
		{
			// The line itself always sits at index 0, with its alternates after it; with
			// alternates A and B the list reads line, A, B.
			altListModel.add(0, this.bomline);
			IMANComponentBOMLine[] alts = this.bomline.listAlternates();
			if(alts != null)
			{
				for(int index = 0; index < alts.length; ++index)
				{
					altListModel.add(index + 1, alts[index]);
				}
			}
		}
		catch(Exception e)
		{
			// A failing listAlternates is only printed, so the dialog still opens, showing
			// whatever was added before the failure.
			e.printStackTrace();
		}
		
		JButton button = new JButton(registry.getString("showRelated"));
		button.setToolTipText(registry.getString("showRelated.TIP"));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// The old results are cleared first so they never remain after an error or an
				// empty answer.
				resultListModel.removeAllElements();
				RelatedAlternateComp[] items = null;
				Object selectedValue = alternatesList.getSelectedValue();
				// With nothing selected the value is null, items stays null, and the user gets the
				// no-related-alternates message.
				if(selectedValue instanceof IMANComponentBOMLine)
				{
					try
					{
						items = ((IMANComponentBOMLine)selectedValue).getRelatedAlternates();
					}
					catch(Exception e)
					{
						e.printStackTrace();
						MessageBox.post(e.toString(),
								        ViewRelatedAlternatesDialog.this.getTitle(),
								        MessageBox.ERROR);
						// The return skips the no-results message, so only the error box is shown.
						return;
					}
				}
				// A null result and an empty array both produce the same message.
				if(items == null || items.length == 0)
				{
					MessageBox.post(registry.getString("noRelatedAlts.MSG"),
							        registry.getString("noRelatedAlts.TITLE"),
							        MessageBox.INFORMATION);
				}
				else
				{
					// Results are added in array order, matching the order getRelatedAlternates
					// returned.
					for(int i = 0; i < items.length; ++i)
						resultListModel.add(i, items[i]);
				}
			}
		}
		);
		
		JPanel panel = new JPanel(new ButtonLayout());
		panel.add(button);
		topPanel.add("bottom.bind", panel);
		
        etch = new TitledBorder(bd, registry.getString("relatedAlternates"));
        JPanel relatedPanel = new JPanel(new VerticalLayout(5, 10, 10, 2, 2));
        relatedPanel.setBorder(etch);
        relatedPanel.add("unbound.bind", resultList);

		JScrollPane scrollPane = new JScrollPane();
		// Only the upper panel, with the alternates list and button, scrolls; the related panel
		// goes into the split pane unwrapped.
		scrollPane.getViewport().setView(topPanel);
		scrollPane.setPreferredSize(preferredSize);
		
		splitPane.setLeftComponent(scrollPane);
		splitPane.setRightComponent(relatedPanel);
		splitPane.setDividerLocation(0.4);
		splitPane.setAutoscrolls(true);
		
		panel = new JPanel(new ButtonLayout());
		button = new JButton(registry.getString("cancel"));
		button.setMargin(new Insets(0, 0, 0, 0));
		button.addActionListener(new IC_DisposeActionListener());
		panel.add(button);
		
		this.getContentPane().setLayout(new VerticalLayout());
		this.getContentPane().add("unbound.bind", splitPane);
		this.getContentPane().add("bottom.bind", panel);
		this.setTitle(registry.getString("viewRelatedAlts.TITLE"));
	}

	public class ResultListRenderer extends DefaultListCellRenderer
	{
        public Component getListCellRendererComponent(JList list, 
        		Object value,
        		int idx, 
        		boolean isSelected, 
        		boolean cellHasFocus)
        {
			super.getListCellRendererComponent(list, value, idx, isSelected,
					cellHasFocus);
			// Any value that is not a RelatedAlternateComp throws ClassCastException here.
			RelatedAlternateComp comp = (RelatedAlternateComp)value;
			try {
				// If toDisplayString throws, the text stays as the superclass call set it, which
				// is the value's toString.
				this.setText(comp.toDisplayString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return this;
		}
	}
}
