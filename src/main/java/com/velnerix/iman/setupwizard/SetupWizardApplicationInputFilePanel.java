/*
 * Builds the wizard step where the user picks a delimited input file and its primary and secondary
 * delimiters, and decides whether the wizard's Next button is enabled. Browsing, pressing Enter in
 * the path field, and key releases in either delimiter field all lead to validateEntries. It
 * rebuilds the shared inputFile, checks that the file exists and that the primary delimiter is one
 * character, then checks that the first non-comment record splits into enough fields. Focus
 * entering the path field turns Next off until validation passes again, and the owning wizard
 * panel reads the results through the getters.
 */
package com.velnerix.iman.setupwizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetupWizardApplicationInputFilePanel extends AbstractWizardStepPanel {
	/**
	 * Cached input file, set by browsing, rebuilt by each validateEntries call and lazily by
	 * getInputFile; null means it has not yet been derived from the text field.
	 */
	private java.io.File inputFile = null;
	private JFileChooser fileChooser;
	private JTextField delimiterTextField;
	private JTextField secDelimiterTextField;
	private JTextField inputFileTextField;
	
	public SetupWizardApplicationInputFilePanel (SetupWizardApplicationMainPanel wizardPanel) {
	    super(wizardPanel);
		initializePanel();
	}
	
	private void initializePanel() {
		Registry registry = Registry.getRegistry(this);
		JPanel setupWizardInputFilePanel = new JPanel(new VerticalLayout(30, 10, 10, 5, 5));
		
		JPanel bottomPanel = new JPanel(new HorizontalLayout(10, 0, 0, 0, 0));
		JPanel dataPanel = new JPanel(new VerticalLayout(10, 0, 0, 0, 0));

		dataPanel.add("top.nobind.left", new JLabel(registry.getString("SelectInputFileLocation")));
		// Draws the required-field marker after normal painting so it lies on top of the text; the
		// two delimiter fields do the same.
		inputFileTextField = new JTextField(30) {
		    public void paint(Graphics g) {
		        super.paint(g);
		        Painter.paintIsRequired(this, g);
		    }
		};
		// Pressing Enter validates a typed path, since typing in this field runs no check of its
		// own.
		inputFileTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				validateEntries();
			}
		});
		inputFileTextField.addFocusListener(new FocusListener () {
			public void focusGained(FocusEvent e) {
				
				// Any edit could make the path invalid, so Next stays off from the moment this
				// field gains focus until validateEntries enables it again.
				wizardPanel.getNextButton().setEnabled(false);
				
			}
			public void focusLost(FocusEvent e) {}
		});
		// The chooser opens in the directory saved under SetupWizard.DIR, which the Browse handler
		// below overwrites with the parent of each approved file.
		fileChooser = new JFileChooser(Utilities.getCookie("filechooser", "SetupWizard.DIR", true));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle(registry.getString("SelectInputFile"));
		JButton browseButton = new JButton(registry.getString("Browse"));
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				JButton button = (JButton)evt.getSource();
				int returnVal = fileChooser.showOpenDialog(button);
				if(returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					Utilities.setCookie("filechooser", true, "SetupWizard.DIR", file.getParent());
					inputFileTextField.setText(file.getAbsolutePath());
					inputFile = fileChooser.getSelectedFile();
					validateEntries();
				}
			}
		});
		JPanel fileLocationPanel = new JPanel(new HorizontalLayout());
		fileLocationPanel.add("left", inputFileTextField);
		fileLocationPanel.add("left", browseButton);
		dataPanel.add("top.nobind.left", fileLocationPanel);

		dataPanel.add("top.nobind.left", new JLabel(registry.getString("InputFileDelimiter")));
		delimiterTextField = new JTextField(",", 4) {
		    public void paint(Graphics g) {
		        super.paint(g);
		        Painter.paintIsRequired(this, g);
		    }
		};
		delimiterTextField.addKeyListener(new KeyAdapter() {
			// Validation runs on key release so it sees the text after the typed key has been
			// applied.
			public void keyReleased(KeyEvent evt) {
				validateEntries();
			}
			public void keyTyped(KeyEvent evt) {
				String textString = delimiterTextField.getText();
		        char c = evt.getKeyChar();

		        String keyText;
		        StringBuffer sb = new StringBuffer(1);
		        sb.append(c);
		        // substring(0, 0) always yields an empty string, so each setText below clears the
		        // field rather than inserting the key.
		        keyText = sb.substring(0, 0);
		        // Characters outside space (32) to tilde (126), such as backspace (8) or delete
		        // (127), pass through untouched.
		        if (c < KeyEvent.VK_SPACE || c > '~') {
		        }
		        else if (textString.length() >= 1) {
		        	delimiterTextField.setText(keyText);
		            Toolkit.getDefaultToolkit().beep();
		        }
		        else if (textString.length() == 0) {
		        	delimiterTextField.setText(keyText);
		        }
			}
		});
		dataPanel.add("top.nobind.left", delimiterTextField);

		dataPanel.add("top.nobind.left", new MLabel(registry.getString("InputFileSecDelimiter")));
		secDelimiterTextField = new JTextField(",", 4) {
		    public void paint(Graphics g) {
		        super.paint(g);
		        Painter.paintIsRequired(this, g);
		    }
		};
		// Same one-character handling as the primary field, though validateEntries checks only the
		// primary delimiter's length.
		secDelimiterTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				validateEntries();
			}
			public void keyTyped(KeyEvent evt) {
				String textString = secDelimiterTextField.getText();
		        char c = evt.getKeyChar();

		        String keyText;
		        StringBuffer sb = new StringBuffer(1);
		        sb.append(c);
		        keyText = sb.substring(0, 0);
		        if (c < KeyEvent.VK_SPACE || c > '~') {
		        }
		        else if (textString.length() >= 1) {
		        	secDelimiterTextField.setText(keyText);
		            Toolkit.getDefaultToolkit().beep();
		        }
		        else if (textString.length() == 0) {
		        	secDelimiterTextField.setText(keyText);
		        }
			}
		});
		dataPanel.add("top.nobind.left", secDelimiterTextField);

		bottomPanel.add("left.bind.left.center", new JLabel(registry.getOverlayImageIcon("stepBackground.ICON", "file32.ICON", ImageUtilities.TOP)));
		bottomPanel.add("unbound.nobind.center.center", dataPanel);
		
		setupWizardInputFilePanel.add("top.nobind.left.top", new JLabel(registry.getString("setupInputFileHeader"), registry.getImageIcon("setupWizard.ICON"), JLabel.CENTER));
		setupWizardInputFilePanel.add("top.bind", new Separator());
		setupWizardInputFilePanel.add("unbound.nobind.center.center", bottomPanel);

		add("left.nobind.left.center", setupWizardInputFilePanel);
	}

	/**
	 * Returns the text as is; Next is enabled only when validateEntries finds it exactly one
	 * character long.
	 */
	public String getDelimiter() {
		return delimiterTextField.getText();
	}

	/**
	 * An empty value, or one equal to the primary delimiter, makes isFileAndDelimiterValid ignore
	 * the secondary delimiter.
	 */
	public String getSecDelimiter() {
		return secDelimiterTextField.getText();
	}

	/**
	 * With nothing cached, builds a File from the current path text without checking that it
	 * exists.
	 */
	public java.io.File getInputFile() {
		if (inputFile == null) {
			try {
				inputFile = new File (inputFileTextField.getText());
			} catch (Exception e) {
				MessageBox.post(e);
				inputFile = null;
			}
		}
		return inputFile;
	}

	/**
	 * Switches the three text fields but not Browse; if the path field gets focus, its listener
	 * turns Next off.
	 */
	public void setPanelDisplay(boolean inputEnabled) {
		inputFileTextField.setEnabled(inputEnabled);
		delimiterTextField.setEnabled(inputEnabled);
		secDelimiterTextField.setEnabled(inputEnabled);
		inputFileTextField.requestFocus();
	}

	/**
	 * Home and Back on, Finish off; Next is left to validateEntries and the focus listener.
	 */
	private void setButtons() {
		wizardPanel.getHomeButton().setEnabled(true);
		wizardPanel.getBackButton().setEnabled(true);
		wizardPanel.getFinishButton().setEnabled(false);
	}
	
	/**
	 * Checks run in order: existence, a one-character primary delimiter, then the file's first
	 * record. The first failure disables Next, and the first two also move focus to the offending
	 * field. An empty path only disables Next, with no message.
	 */
	protected void validateEntries() {
		inputFile = null;
		if (inputFileTextField.getText().length() > 0) {
			try {
				inputFile = new File (inputFileTextField.getText());
			} catch (Exception e) {
				MessageBox.post(e);
				inputFile = null;
			}
		}
		if (inputFile != null) {
			String del = delimiterTextField.getText();
			if (!inputFile.exists()) {
				Registry registry = Registry.getRegistry(this);
				// A missing file posts this dialog each time validation runs, including on key
				// releases in the delimiter fields.
				MessageBox.post(registry.getString("fileDoesNotExist"),
								registry.getString("setupMessage"),
								MessageBox.ERROR);
				wizardPanel.getNextButton().setEnabled(false);
				inputFileTextField.requestFocus();
			} else if (del.length() != 1) {
				wizardPanel.getNextButton().setEnabled(false);
				delimiterTextField.requestFocus();
			} else if (isFileAndDelimiterValid()) {  
				wizardPanel.getNextButton().setEnabled(true);
			} else {
				Registry registry = Registry.getRegistry(this);
				MessageBox.post(registry.getString("invalidFileOrDelimiter"),
								registry.getString("setupMessage"),
								MessageBox.ERROR);
				wizardPanel.getNextButton().setEnabled(false);
			}
		} else {
			wizardPanel.getNextButton().setEnabled(false);
		}
	}

	/**
	 * Checks the first non-comment record of the input file for enough fields
	 * when split by the primary (and optional secondary) delimiter.
	 */
	protected boolean isFileAndDelimiterValid() {
		// Stays false if every line is a comment, the file cannot be read, or the first record is
		// empty, since nextToken then throws and the catch keeps this value.
		boolean fieldsFound = false;
		Registry registry = Registry.getRegistry(this);
		String commentFlag = registry.getString("commentFlag");
		BufferedReader in = null;
		try {
			FileReader fr = new FileReader(inputFile);
			in = new BufferedReader(fr);
			String inputRecord;
			boolean lookForText = true;
			// Only the first line not starting with the comment flag is examined; the loop reads
			// one more line before lookForText ends it.
			while ((inputRecord = in.readLine()) != null && lookForText) {
				if (!inputRecord.startsWith(commentFlag) ) {
					lookForText = false;
					String token = null;
					int countTokens = 0;
					int countSecTokens = 0;
					int countSplit = 3;
					String delimiter = delimiterTextField.getText();
					String secDelimiter = secDelimiterTextField.getText();
					// Delimiters come back as tokens, so "a,b" with ',' counts three: a, the
					// comma, b.
					StringTokenizer tokens = new StringTokenizer(inputRecord, delimiter, true);
					countTokens = tokens.countTokens();
					token = tokens.nextToken(); //first record field, may hold sub fields
					if (secDelimiter.length() == 0 || delimiter.equals(secDelimiter)) {
						; //ignore secondary delimiter
					} else {
						StringTokenizer secTokens = new StringTokenizer(token, secDelimiter, true);
						countSecTokens = secTokens.countTokens();
						countSplit += 2; //extra 2 for final record field and the secondary delimiter after first record value
					} 
					// Three tokens means a delimiter between two values: "a,b" passes, "a" fails.
					// With ',' and ';', "x;y," gives 2 primary tokens plus 3 secondary (x, ;, y)
					// against countSplit 5 and passes; "x;y" gives 1 + 3 = 4 and fails.
					if (countTokens >= 3 || countTokens + countSecTokens >= countSplit) {
						fieldsFound = true;
					} else {
						fieldsFound = false;
					}
				}
			}
			in.close();
		} catch (Exception e) {
			// keep the result determined so far
		} finally {
			// Closes the reader when an exception skipped the close above; after a normal exit,
			// this second close has no effect.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// nothing more to release
				}
			}
		}
		return fieldsFound;
	}

	public void addNotify() {
	    super.addNotify();                          // Peer is created here
	    // Resets the wizard buttons each time the panel is added to a displayable container.
	    setButtons();
	}

}
