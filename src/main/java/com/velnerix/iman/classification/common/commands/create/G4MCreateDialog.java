/*
 * Lets the user either classify the current object again under its existing instance id or create
 * a standalone classification object with a typed or generated id. The user also chooses whether
 * to copy the current values. Labels come from the registry, with placeholder defaults. The radio
 * buttons toggle the id field and the optional assign button, and OK hands the choices to
 * G4MCreateCommand.startCommandOperation.
 */
package com.velnerix.iman.classification.common.commands.create;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.commands.AbstractG4MCommand;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class G4MCreateDialog extends AbstractIMANCommandDialog
{

	public G4MCreateDialog(Frame parent, AbstractG4MCommand command, boolean modal, IMANComponent wso, String id, boolean copyValues)
	{
		super(parent, command, new Boolean(modal));
		m_command = command;
		m_wso = wso;
		m_id = id;
		m_copyValues = copyValues;
		m_context = m_command.getG4MContext();
		initUI();
	}

	/**
	 * Called by G4MAssignButton when its operation ends, to fill in the generated id.
	 */
	public void setICOId(String icoId)
	{
		m_icoId.setText(icoId);
	}

	public AbstractG4MContext getG4MContext()
	{
		return m_context;
	}

	public void initUI()
	{
		super.initUI();
		Registry reg = m_context.getRegistry();
		m_multiClassiRadio = new JRadioButton(reg.getString("g4mCreate.dialog.mcToggle.NAME", "!!!multiclassify"), false);
		m_standaloneClassiRadio = new JRadioButton(reg.getString("g4mCreate.dialog.saToggle.NAME", "!!!new ICO"), true);
		ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(m_multiClassiRadio);
		modeGroup.add(m_standaloneClassiRadio);
		m_icoId = new JTextField(20);
		// Null when no assign operation is configured, which is why every later use is guarded.
		m_assignButton = G4MAssignButton.getAssignButton(this);
		m_copyValuesCeckBox = new JCheckBox(reg.getString("g4mCreate.dialog.copyValues.NAME", "!!!Copy Values"));
		setTitle(reg.getString("g4mCreate.dialog.TITLE", "!!!Create Classification Object"));
		dialogIcon.setIcon(reg.getImageIcon("g4mCreate.dialog.ICON"));
		mainPanel.setLayout(new VerticalLayout(2, 10, 2, 2, 0));
		mainPanel.add("top.bind.center.left", m_multiClassiRadio);
		mainPanel.add("top.bind.center.left", m_standaloneClassiRadio);
		JPanel idPanel = new JPanel(new HorizontalLayout(2, 20, 2, 2, 0));
		idPanel.add("left.bind.center.left", new JLabel("ICO Id:"));
		idPanel.add("left.bind.center.left", m_icoId);
		if(m_assignButton != null)
			idPanel.add("left.bind.center.left", m_assignButton);
		mainPanel.add("top.bind.center.center", idPanel);
		mainPanel.add("top.bind.center.left", new JLabel(" "));
		mainPanel.add("top.bind.center.left", m_copyValuesCeckBox);
		// Only OK and Cancel are offered; the inherited apply button is hidden.
		applyButton.setVisible(false);
		// Multi-classification reuses the current instance id; the typed id is kept for switching back
		m_multiClassiRadio.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev)
			{
				if(m_multiClassiRadio.isSelected())
				{
					m_icoId.setEnabled(false);
					m_savedICOId = m_icoId.getText();
					m_icoId.setText(m_context.getICSApplicationObject().getInstanceId());
					if(m_assignButton != null)
						m_assignButton.setEnabled(false);
				}
			}

		}
);
		m_standaloneClassiRadio.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev)
			{
				if(m_standaloneClassiRadio.isSelected())
				{
					m_icoId.setEnabled(true);
					// Restores the id typed before switching away. Until a switch has happened
					// m_savedICOId is null, and setText(null) just leaves the field empty.
					m_icoId.setText(m_savedICOId);
					if(m_assignButton != null)
						m_assignButton.setEnabled(true);
				}
			}

		}
);
		// An empty classified-object uid means there is nothing to multi-classify, so only
		// standalone creation is enabled. Otherwise multi-classification is preselected and shows
		// the instance id read-only.
		if(m_context.getICSApplicationObject().getClassifiedObjectUid().length() == 0)
		{
			m_multiClassiRadio.setEnabled(false);
			m_standaloneClassiRadio.setSelected(true);
			m_icoId.setEnabled(true);
			m_icoId.setText(m_savedICOId);
			m_icoId.requestFocus();
			if(m_assignButton != null)
				m_assignButton.setEnabled(true);
		} else
		{
			m_multiClassiRadio.setEnabled(true);
			m_multiClassiRadio.setSelected(true);
			m_icoId.setEnabled(false);
			m_icoId.setText(m_context.getICSApplicationObject().getInstanceId());
			if(m_assignButton != null)
				m_assignButton.setEnabled(false);
		}
		// Copy values starts checked each time the dialog is built.
		m_copyValuesCeckBox.setSelected(true);
		pack();
		centerToScreen(0.0D, 0.0D);
	}

	public void applyPressed()
	{
		super.applyPressed();
	}

	public void cancelPressed()
	{
		super.cancelPressed();
	}

	public void okPressed()
	{
		super.okPressed();
		disposeDialog();
	}

	public boolean showCloseButton()
	{
		return false;
	}

	/**
	 * A selected standalone radio means create mode with the typed id. Multi-classification makes
	 * the command use its workspace object instead.
	 */
	public void startCommandOperation()
	{
		((G4MCreateCommand)m_command).startCommandOperation(m_standaloneClassiRadio.isSelected(), m_icoId.getText(), m_copyValuesCeckBox.isSelected());
	}

	public boolean isPerformable()
	{
		// Multi-classification needs no typed id. For standalone creation an empty field returns
		// false, and any non-empty text such as "A1" returns true.
		if(m_multiClassiRadio.isSelected())
			return true;
		return m_icoId.getText().length() > 0;
	}

	public void stopPressed()
	{
	}

	private IMANComponent m_wso;
	private String m_id;
	private boolean m_copyValues;
	private AbstractG4MCommand m_command;
	AbstractG4MContext m_context;
	private JRadioButton m_multiClassiRadio;
	private JRadioButton m_standaloneClassiRadio;
	private JTextField m_icoId;
	private JButton m_assignButton;
	private String m_savedICOId;
	private JCheckBox m_copyValuesCeckBox;

}
