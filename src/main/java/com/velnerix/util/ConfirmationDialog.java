package com.velnerix.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

/**
 * This is a modal dialog that prompts the user for
 * confirmation of some action. It has Yes and No buttons.
 */
public class ConfirmationDialog extends JDialog {

	/**
	 * Answer codes returned by every post method. NO doubles as the default, so a dialog closed
	 * from its window frame, without a button press, reports NO.
	 */
	public final static int NO = 1;
	public final static int YES = 2;
	public final static int CANCEL = 3;

	private int answer;
	protected JButton yes, no;
	protected JCheckBox dontShowCheckBox;
	private String cookieName;
	private Registry registry;
	private JScrollPane detailScroll;
	private String dialogDetailMessage = null;

	/**
	 * Create a modal dialog.
	 * @param owner The window that owns this dialog.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param cancelable Post with a cancel button.
	 * @param component Alternative component.
	 * @param cookieName If set then the 'Don't show again' will be made visible.
	 * @param buttonPrefix Prefix for the registry keys of the button labels.
	 */
	public ConfirmationDialog(
		JFrame owner,
		String title,
		String message,
		boolean cancelable,
		Component component,
		String cookieName,
		String buttonPrefix)
	{
		// Modality is what makes setVisible(true) in the post methods block until a button hides
		// the dialog, so the answer is read only after the user has chosen.
		super(owner);
		setModal(true);
		initializeDialog(title, message, component, cancelable, cookieName, buttonPrefix);
	}

	/**
	 * Create a modal dialog.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param cookieName If set then the 'Don't show again' will be made visible.
	 * @param buttonPrefix Prefix for the registry keys of the button labels.
	 */
	private ConfirmationDialog(
		String title,
		String message,
		boolean cancelable,
		Component component,
		String cookieName,
		String buttonPrefix)
	{
		super();
		setModal(true);
		initializeDialog(title, message, component, cancelable, cookieName, buttonPrefix);
	}

	private ConfirmationDialog(JFrame owner, String title, String message, String dialogDetailMessage, String cookieName, String buttonPrefix) {
		super(owner);
		setModal(true);
		// The field must be set before initializeDialog runs, because that method reads it to
		// decide whether to build the details area. The other constructors leave it null, so they
		// never show details.
		if (dialogDetailMessage != null) {
			this.dialogDetailMessage = dialogDetailMessage;
		}
		initializeDialog(title, message, null, false, cookieName, buttonPrefix);
	}

	/**
	 * Post up a dialog and return the users answer.
	 * @param owner The window that owns this dialog.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 */
	public static int post(JFrame owner, String title, String message) {
		ConfirmationDialog dialog = new ConfirmationDialog(owner, title, message, false, null, null, null);
		// This returns without showing anything, answering YES, when setVisible finds an existing
		// cookie. That only applies when a cookie name was given.
		dialog.setVisible(true);
		return dialog.answer;
	}
	
	/**
	 * Post up a dialog and return the users answer.
	 * @param owner The window that owns this dialog.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param cookieName If set then the 'Don't show again' will be made visible and default the dialog won't show
	 */
	public static int post(JFrame owner, String title, String message, String cookieName, boolean cancelable) {
		ConfirmationDialog dialog = new ConfirmationDialog(owner, title, message, cancelable, null, cookieName, null);
		dialog.setVisible(true);
		return dialog.answer;
	}
	
	/**
	 * Post up a dialog and return the users answer.
	 * @param owner The window that owns this dialog.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param cancelable Post with a cancel button.
	 */
	public static int post(JFrame owner, String title, String message, boolean cancelable) {
		ConfirmationDialog dialog = new ConfirmationDialog(owner, title, message, cancelable, null, null, null);
		dialog.setVisible(true);
		return dialog.answer;
	}

	/**
	 * Post up a dialog and return the users answer.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 */
	public static int post(String title, String message) {
		ConfirmationDialog dialog = new ConfirmationDialog(title, message, false, null, null, null);
		dialog.setVisible(true);
		return dialog.answer;
	}

	/**
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param cancelable Post with a cancel button.
	 */
	public static int post(String title, String message, boolean cancelable) {
		ConfirmationDialog dialog = new ConfirmationDialog(title, message, cancelable, null, null, null);
		dialog.setVisible(true);
		return dialog.answer;
	}

	/**
	 * Post up a dialog and return the users answer.
	 * @param owner The window that owns this dialog.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param component Alternative component.
	 */
	public static int post(JFrame owner, String title, String message, Component component) {
		ConfirmationDialog dialog = new ConfirmationDialog(owner, title, message, false, component, null, null);
		dialog.setVisible(true);
		return dialog.answer;
	}
	/**
	 * Post up a dialog and return the users answer.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param component Alternative component.
	 */
	public static int post(String title, String message, Component component) {
		ConfirmationDialog dialog = new ConfirmationDialog(title, message, false, component, null, null);
		dialog.setVisible(true);
		return dialog.answer;
	}

	/**
	 * Post up a dialog and return the users answer.
	 * @param owner The window that owns this dialog.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param cookieName If set then the 'Don't show again' will be made visible
	 *  and default the dialog won't show
	 */
	public static int post(JFrame owner, String title, String message, String cookieName) {
		ConfirmationDialog dialog = new ConfirmationDialog(owner, title, message, false, null, cookieName, null);
		dialog.setVisible(true);
		return dialog.answer;
	}

	/**
	 * Post up a dialog and return the users answer.
	 * @param owner The window that owns this dialog.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param cookieName If set then the 'Don't show again' will be made visible
	 *  and default the dialog won't show
	 * @param cancelable Post with a cancel button.
	 */
	public static int post(JFrame owner, String title, String message, boolean cancelable, String cookieName) {
		ConfirmationDialog dialog = new ConfirmationDialog(owner, title, message, cancelable, null, cookieName, null);
		dialog.setVisible(true);
		return dialog.answer;
	}

	/**
	 * Post up a dialog and return the users answer.
	 * @param owner The window that owns this dialog.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param dialogDetailMessage The body of details area of the dialog.
	 * @param cookieName If set then the 'Don't show again' will be made visible
	 *  and default the dialog won't show
	 */
	public static int post(JFrame owner, String title, String message, String dialogDetailMessage, String cookieName) {
		ConfirmationDialog dialog = new ConfirmationDialog(owner, title, message, dialogDetailMessage, cookieName, null);
		dialog.setVisible(true);
		return dialog.answer;
	}
	/**
	 * Post up a dialog and return the users answer.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param cookieName If set then the 'Don't show again' will be made visible
	 * and default the dialog won't show
	 */
	public static int post(String title, String message, String cookieName) {
		ConfirmationDialog dialog = new ConfirmationDialog(title, message, false, null, cookieName, null);
		dialog.setVisible(true);
		return dialog.answer;
	}

	/**
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param cookieName If set then the 'Don't show again' will be made visible
	 *  and default the dialog won't show
	 * @param cancelable Post with a cancel button.
	 */
	public static int post(String title, String message, boolean cancelable, String cookieName) {
		ConfirmationDialog dialog = new ConfirmationDialog(title, message, cancelable, null, cookieName, null);
		dialog.setVisible(true);
		return dialog.answer;
	}

	/**
	 * Post up a dialog and return the users answer.
	 * @param owner The window that owns this dialog.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param component Alternative component.
	 * @param cookieName If set then the 'Don't show again' will be made visible
	 *  and default the dialog won't show
	 */
	public static int post(JFrame owner, String title, String message, Component component, String cookieName) {
		ConfirmationDialog dialog = new ConfirmationDialog(owner, title, message, false, component, cookieName, null);
		dialog.setVisible(true);
		return dialog.answer;
	}
	/**
	 * Post up a dialog and return the users answer.
	 * @param title Title for the dialog.
	 * @param message The body of the dialog.
	 * @param component Alternative component
	 * @param cookieName If set then the 'Don't show again' will be made visible
	 *  and default the dialog won't show.
	 */
	public static int post(String title, String message, Component component, String cookieName) {
		ConfirmationDialog dialog = new ConfirmationDialog(title, message, false, component, cookieName, null);
		dialog.setVisible(true);
		return dialog.answer;
	}

	private void initializeDialog(String title, String message, Component component, boolean cancelable, String cookieName, String buttonPrefix) {
		// Reset to NO so that closing the window, or any path that skips the buttons, yields NO.
		answer = NO;
		this.cookieName = cookieName;
		registry = Registry.getRegistry(this);
		setTitle(title);

		JPanel content = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));

		//The top area.
		JPanel top = new JPanel(new HorizontalLayout());
		top.add("left.nobind.left.center", new JLabel(registry.getImageIcon("prompt.ICON"), JLabel.LEFT));
		top.add("unbound.bind.center.center", new MLabel(message, JLabel.CENTER));
		content.add("top.bind.left.center", top);

		// dontShowAgain checkbox
		dontShowCheckBox = new JCheckBox(registry.getString("dontShowAgain.MESSAGE"));
		Font font = dontShowCheckBox.getFont();
		dontShowCheckBox.setFont(new Font(font.getName(), Font.BOLD, font.getSize() - 2));
		// The checkbox is still added at the bottom of the layout; without a cookie name it is
		// only hidden.
		if (this.cookieName == null) {
			dontShowCheckBox.setVisible(false);
		}

		//The bottom area.
		if (component != null) {
			content.add("top.bind", new Separator());
			content.add("unbound.bind.left.center", component);
		}

		JPanel bottom = new JPanel(new ButtonLayout());

		// Yes Button
		String key = "yes";
		if (buttonPrefix != null) {
			key = buttonPrefix + "." + key;
		}
		yes = new JButton(registry.getString(key));
		// Mnemonic keys are never prefixed with buttonPrefix, so custom labels still share the
		// default mnemonics. Only the first character is used.
		String mnemonic = registry.getString("yes.MNEMONIC", null);
		if (mnemonic != null) {
			yes.setMnemonic(mnemonic.charAt(0));
		}
		yes.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					answer = YES;
					setVisible(false);
					dispose();
					// Only YES writes the cookie, so "don't show again" means "answer YES from now
					// on". NO and Cancel never record the choice. Errors on close are ignored so
					// the YES answer still stands.
					if (dontShowCheckBox.isSelected()) {
						// The per-user flag must match the Cookie.exists(cookieName, true) check
						// in setVisible, or the stored choice would never be found.
						Cookie cookie = Cookie.getCookie(ConfirmationDialog.this.cookieName, true);
						try {
							cookie.close();
						} catch (Exception ex) {
						}
					}
				}
			});
		bottom.add(yes);

		// No Button
		key = "no";
		if (buttonPrefix != null) {
			key = buttonPrefix + "." + key;
		}
		no = new JButton(registry.getString(key));
		mnemonic = registry.getString("no.MNEMONIC", null);
		if (mnemonic != null) {
			no.setMnemonic(mnemonic.charAt(0));
		}
		no.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					answer = NO;
					setVisible(false);
					dispose();
				}
			});
		bottom.add(no);

		// Cancel Button
		if (cancelable) {
			key = "cancel";
			if (buttonPrefix != null) {
				key = buttonPrefix + "." + key;
			}
			JButton cancel = new JButton(registry.getString(key));
			mnemonic = registry.getString("cancel.MNEMONIC", null);
			if (mnemonic != null) {
				cancel.setMnemonic(mnemonic.charAt(0));
			}
			cancel.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						answer = CANCEL;
						setVisible(false);
						dispose();
					}
				});
			bottom.add(cancel);
		}

		// The details area and its toggle exist only when a detail message was set before this
		// method ran.
		if (dialogDetailMessage != null) {
			JTextArea detailTextArea = new JTextArea(dialogDetailMessage);
			detailTextArea.setLineWrap(true);

			detailScroll = new JScrollPane(detailTextArea);
			// Details start collapsed; the toggle shows or hides the scroll pane and swaps the
			// label between the collapsed and expanded texts.
			detailScroll.setVisible(false);
			content.add("top.bind", new Separator());
			content.add("unbound.bind.left.center", detailScroll);

			final JToggleButton detailsButton = new JToggleButton(registry.getString("detailsCollapsed"));

			detailsButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						JToggleButton source = (JToggleButton) e.getSource();
						if (source.isSelected()) {
							detailScroll.setVisible(true);
							source.setText(registry.getString("detailsExpanded"));
						} else {
							detailScroll.setVisible(false);
							source.setText(registry.getString("detailsCollapsed"));
						}
						// pack first so the preferred size reflects the new visibility, then
						// resizeDialog widens it.
						pack();
						resizeDialog();
						validate();
						repaint();
					}
				});
			bottom.add(detailsButton);
		}
		content.add("bottom", bottom);

		// Add dontShowAgain checkbox and separator
		content.add("bottom", new Separator());
		content.add("bottom.nobind.right", dontShowCheckBox);

		getContentPane().add("Center", content);
		pack();
		UIUtilities.centerToScreen(this);
		yes.requestFocus();
	}

	/**
	 * Attempt to access a cookie if one is set and possibly return YES for the
	 * answer value if one has been defined already.
	 */
	public void setVisible(boolean b) {
		// Only showing is intercepted. When the cookie exists, the dialog stays hidden and answer
		// is set to YES on this object, which post then returns. Hiding always goes straight
		// through.
		if (cookieName != null && b) {
			if (Cookie.exists(cookieName, true)) {
				answer = YES;
			} else {
				super.setVisible(b);
			}
		} else {
			super.setVisible(b);
		}
	}

	/**
	 * @return The answer selected by the user.
	 */
	public int getAnswer() {
		return answer;
	}

	/**
	 * Set the messsage for the no button
	 */
	public void setNoButtonText(String txt) {
		// Null or blank text is ignored, keeping the label from the registry.
		if (no != null && txt != null && txt.trim().length() > 0) {
			no.setText(txt);
		}
	}

	/**
	 * Hide the no button.
	 */
	public void hideNoButton() {
		if (no != null) {
			no.setVisible(false);
		}
	}
	
	/**
	 * Hide the yes button.
	 */
	public void hideYesButton() {
		if (yes != null) {
			yes.setVisible(false);
		}
	}

	/**
	 * Set the text of the "yes" button.
	 */
	public void setYesButtonText(String txt) {
		if (yes != null && txt != null && txt.trim().length() > 0) {
			yes.setText(txt);
		}
	}

	/**
	 * Resize the dialog to its preferred size, at least one and a half times
	 * as wide as it is high.
	 */
	private void resizeDialog() {
		Dimension preferredDimension = getPreferredSize();
		Insets insets = getInsets();
		// Width is raised to at least 1.5 times the height. For example, a preferred size of
		// 200x160 gives 240 > 200, so the width becomes 240. Only the right and bottom insets are
		// added.
		if ((int) (preferredDimension.height * 1.5) > preferredDimension.width) {
			preferredDimension.width = (int) (preferredDimension.height * 1.5);
		}
		setSize(preferredDimension.width + insets.right, preferredDimension.height + insets.bottom);
	}

}
