/*
 * A modal dialog that edits two spacing values as text: the caller fills the fields, shows the
 * dialog, which blocks until it closes, then reads the trimmed text and checks canceled(). Only
 * the OK button, or Enter through the default button, clears the canceled flag before disposing;
 * Cancel or closing the window leaves it true.
 */
package com.velnerix.cme.mpp.pertchart.layout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the spacing of a line layout: the indention between boxes along the line and the
 * spacing between lines, both in pixels. It stays canceled unless OK closes it.
 */
public class LineLayoutConfigurationDialog extends JDialog
{
	protected JTextField indention = new JTextField(6);

	protected JTextField verticalSpacing = new JTextField(6);

	protected boolean canceled = true;

	public LineLayoutConfigurationDialog(JFrame owner, String title)
	{
		super(owner, title, true);
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel("Indention"));
		fields.add(indention);
		fields.add(new JLabel("Vertical Spacing"));
		fields.add(verticalSpacing);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			canceled = false;
			dispose();
		});
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter in either field presses OK and so counts as accepting.
		getRootPane().setDefaultButton(ok);
		pack();
		// Centres the dialog on its owner; pack() has to come first so the size to centre is
		// known.
		setLocationRelativeTo(owner);
	}

	public void setIndention(String value)
	{
		indention.setText(value);
	}

	public String getIndention()
	{
		// Leading and trailing whitespace is dropped, so the caller gets the bare text.
		return indention.getText().trim();
	}

	public void setVerticalSpacing(String value)
	{
		verticalSpacing.setText(value);
	}

	public String getVerticalSpacing()
	{
		return verticalSpacing.getText().trim();
	}

	public boolean canceled()
	{
		return canceled;
	}
}
