/*
 * A popup button that lets the user pick one of the comma-separated dictionary labels read from
 * the registry. The button text always shows the chosen label, and the chosen position is stored
 * as an index. The popup's list is filled from the same label array. A selection stores the new
 * index, relabels the button, asks the dictionary table pane to refresh its criteria field, and
 * then closes the popup.
 */
package com.velnerix.iman.classification.icadmin.dictionary;

import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ICACriteriaPopupButton extends AbstractPopupButton  {

private ICAdminContext m_adminContext;
private Registry m_registry;
private JPanel m_criteriaPopupPanel;

private String[] m_labels;

private JList m_labelList;

private int m_selectedIndex;


	public ICACriteriaPopupButton(ICAdminContext context) {
		m_adminContext = context;
		m_registry = m_adminContext.getRegistry();
		m_labels = m_registry.getStringArray("icaDictionaryLabels", ",");
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
		setMargin(new Insets(0, 0, 0, 0));
		setBorder(BorderFactory.createEtchedBorder());
		// The button starts on the second label, so "icaDictionaryLabels" must yield at least two
		// entries or this line throws.
		setText(m_labels[1]);
		m_selectedIndex = 1;
		setToolTipText(m_registry.getString("icaCriteriaPopupButton.TIP"));
	}

	public void initPopupWindow() {
		m_criteriaPopupPanel = new JPanel();
		DefaultListModel labelModel = new DefaultListModel();
		m_labelList = new JList(labelModel);

		for (int i = 0; i < m_labels.length; i++) {
			labelModel.addElement(m_labels[i]);
		}
		m_labelList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				JList listbox = m_labelList;
				// The index is stored and the text changed before the table pane is asked to
				// refresh its criteria field.
				m_selectedIndex = listbox.getSelectedIndex();
				setText(m_labels[m_selectedIndex]);
				m_adminContext.getDictionaryTablePane().setCriteriaFieldText();

				// Closes the popup once the selection has been applied.
				postDown();
			}
		});
		JScrollPane scrollPane = new JScrollPane(m_labelList);
		m_criteriaPopupPanel.add(scrollPane);
		//add the criteria panel to the popup
		getPanel().add(m_criteriaPopupPanel);

		//set the title
		setPopupTitle(m_registry.getString("icaCriteriaPopupPanel.TITLE"));
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Adds 10 pixels to the width the superclass computes.
		d.width += 10;
		return d;
	}

	public void postUp() {
		super.postUp();
	}

	/**
	 * The index is returned as a decimal string, for example "1" before any selection.
	 */
	public String getSelectedIndex() {
		return String.valueOf(m_selectedIndex);
	}

}
