package com.velnerix.cme.mpp.pad;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog for editing a block of text. Once it has closed, callers read getText() and
 * wasClosedByOk().
 */
public class PADMultiLinesFieldEditor extends JDialog implements
		ActionListener {
	/**
	 * Preferred size of the scrollable text area
	 */
	protected static final Dimension EDIT_SIZE = new Dimension(400, 225);

	private boolean mIsOk = false;

	private String mInitialText = "";

	private String mText = "";

	private JTextArea mTextArea = null;

	/**
	 * Class constructor that sets the root Frame, the initial text, the Title
	 * and the Modality of the dialog
	 * 
	 * @access public
	 */
	public PADMultiLinesFieldEditor(Frame parent, String initialText,
			String title, boolean modal) {
		super(parent, title, modal);
		mInitialText = initialText;
		// mText starts as the initial text. Closing the window from its title bar skips
		// actionPerformed, so getText() then returns the text unchanged.
		mText = initialText;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		initComponents();

		setLocationRelativeTo(parent);
	}

	/**
	 * 
	 * @return String the new text inserted in the Editor
	 */
	public String getText() {
		return mText;
	}

	/**
	 * 
	 * @return boolean true if the Editor was closed by clicking ok
	 */
	public boolean wasClosedByOk() {
		return mIsOk;
	}

	/**
	 * Initializes the window components and layout
	 * 
	 * @access protected
	 */
	protected void initComponents() {
		mTextArea = new JTextArea(mInitialText, 10, 30);
		mTextArea.setTabSize(1);
		mTextArea.setWrapStyleWord(false);
		mTextArea.setLineWrap(false);
		mTextArea.setCaretPosition(0);
		mTextArea.requestFocus();

		JScrollPane scrollPane = new JScrollPane(
				mTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		scrollPane.setPreferredSize(EDIT_SIZE);

		getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		JPanel buttonPanel = buildButtonPanel();
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		mTextArea.requestFocus();
		
		// The width works out to 400 + 5 = 405. The height is 225 plus the button panel's current
		// height plus 10.
		setSize((
				(int) EDIT_SIZE.getWidth() +5 ),
				(int) EDIT_SIZE.getHeight() +   buttonPanel.getHeight() + 5 + 5);
	}

	private JPanel buildButtonPanel() {
		JPanel jp = new JPanel();
		JButton b = new JButton("OK");
		b.addActionListener(this);
		jp.add(b);
		b.setDefaultCapable(true);

		b = new JButton("Cancel");
		b.addActionListener(this);
		jp.add(b);

		return jp;
	}

	public void actionPerformed(ActionEvent ev) {
		boolean close = false;

		// Each action command is its button's label, so renaming "OK" or "Cancel" in
		// buildButtonPanel must be matched here.
		if (ev.getActionCommand().equals("OK")) {
			mIsOk = true;
			mText = mTextArea.getText();
			close = true;
		} else if (ev.getActionCommand().equals("Cancel")) {
			// Cancel leaves mIsOk false and discards any edits.
			mText = mInitialText;
			close = true;
		}

		if (close)
			dispose();
	}
}
