package com.velnerix.aif.navigationpane;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.HyperLink;
import com.velnerix.util.Painter;
import com.velnerix.util.RACColors;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;

/**
 * The buttons that sit within the navigation pane that represent 
 * various bound applications.
 * 
 */
public class ApplicationNavigationButton extends HyperLink implements ActionListener {

	/** a reference that specifies that the navigation button is to display the text label */
	public static final int PRIMARY_MODE = 1;

	/**  a reference that specifies that the navigation button is to display only the icon */
	public static final int SECONDARY_MODE = 2;

	/** a flag that indicates if the cursor is in this object */
	private boolean cursorIn = false;

	/** a reference to the desktop to which this navigation pane belongs */
	private AIFDesktop desktop = null;

	/** a reference to the main AIF session */
	private AbstractAIFSession aifSession = null;

	/**
	 * the key representing the application class name that this button is
	 * bound to.
	 */
	private String appKeyName = null;

	/**
	 * the navigation mode this button exists in
	 * @see PRIMARY_MODE
	 * @see SECONDARY_MODE
	 */
	private int displayMode = -1;

	/**
	 * Creates an instance of <code>ApplicationNavigationButton</code>.
	 * @param applicationKeyName The key name of the application to which
	 * this button is to be associated.
	 * @param desktop The desktop this navigation button belongs to.
	 */
	public ApplicationNavigationButton(String applicationKeyName, AIFDesktop desktop) {
		// Defaults to primary mode: text plus a 24-pixel icon.
		this(applicationKeyName, desktop, ApplicationNavigationButton.PRIMARY_MODE);
	}

	/**
	 * Creates an instance of <code>ApplicationNavigationButton</code>.
	 * @param applicationKeyName The key name of the application to which
	 * this button is to be associated.
	 * @param desktop The desktop this navigation button belongs to.
	 * @param mode The display mode of the navigation button.
	 */
	public ApplicationNavigationButton(String applicationKeyName, AIFDesktop desktop, int mode) {
		this.desktop = desktop;
		appKeyName = applicationKeyName;
		displayMode = mode;
		init();
	}

	/**
	 * Returns the desktop that hosts this navigation button.
	 * @return AIFDesktop
	 */
	public AIFDesktop getDesktop() {
		return this.desktop;
	}

	/**
	 * Called when this navigation button is pressed.  Loads the
	 * bound application into the desktop.
	 * @param e The action event.
	 */
	public void actionPerformed(ActionEvent e) {
		String appClassName = this.getActionCommand();

		// The command is the key passed to the constructor, so a null or empty key makes the
		// button do nothing.
		if (appClassName != null && appClassName.length() > 0) {
			// "adminApplication" is not loaded as an application; it fills the navigation pane's
			// content area with admin links. The default application key opens the explorer
			// instead.
			if (appClassName.equals("adminApplication"))
				this.desktop.getNavigationPane().loadApplicationTaskPane(appClassName);
			else if (appClassName.equals("com.velnerix.aif.DefaultAIFUIApplication"))
				this.desktop.loadApplication("com.velnerix.iman.explorer.ExplorerApplication", null);
			else
				this.desktop.loadApplication(this.getActionCommand(), null);
		}
	}

	/**
	 * Paints the navigation button
	 */
	public void paint(Graphics g) {
		// Hover overrides the display mode: every button gets the hover gradient and black text.
		if (this.cursorIn) {
			Color startColor = RACColors.getColor("RAC.NavigationButtonHoverGradientStart");
			Color endColor = RACColors.getColor("RAC.NavigationButtonHoverGradientEnd");
			Painter.paintVerticalGradient(this, g, startColor, endColor);
			this.setForeground(RACColors.getColor("RAC.black"));
		} else {

			// Secondary-mode buttons draw no background when not hovered, only white text. The
			// gradient is painted before super.paint so the icon and text land on top.
			if (this.displayMode == this.PRIMARY_MODE) {
				Color startColor = RACColors.getColor("RAC.NavigationButtonGradientStart");
				Color endColor = RACColors.getColor("RAC.NavigationButtonGradientEnd");

				// paint the button when the cursor is not inside of it
				Painter.paintVerticalGradient(this, g, startColor, endColor);
			}

			this.setForeground(RACColors.getColor("RAC.white"));
		}
		super.paint(g);
	}

	/**
	 * Brings together the base numocs for this navigation button.
	 */
	private void init() {
		Registry registry = Registry.getRegistry("com.velnerix.aif.navigationpane.navigationpane");

		setArmWithUnderline(false);

		// pull up this configuration files elements that pertain to the navigation pane

		// get the application class name
		setActionCommand(appKeyName);

		setOpaque(false);
		setHorizontalAlignment(SwingConstants.LEFT);

		// Missing registry keys fall back to the key itself for the title and to an empty tooltip.
		String expressTitle = registry.getString(appKeyName + "." + "EXPRESSTITLE", appKeyName);
		String expressTip = registry.getString(appKeyName + "." + "EXPRESSTIP", "");

		if (expressTitle != null) {
			Font defaultFont = Utilities.validateFont("Arial", Font.PLAIN, 11, expressTitle);
			// Keeps the inherited font when validateFont returns null.
			if (defaultFont != null) {
				setFont(defaultFont);
			}
		}

		javax.swing.ImageIcon icon = null;
		// Primary mode shows text with a 24-pixel icon, and secondary mode only a 16-pixel icon.
		// Any other mode shows no text and no icon of its own.
		if (displayMode == PRIMARY_MODE) {
			setText(expressTitle);
			icon = registry.getImageIcon(appKeyName + "." + "ICON", 24, 24);
		} else if (displayMode == SECONDARY_MODE) {
			icon = registry.getImageIcon(appKeyName + "." + "ICON", 16, 16);
		}

		// a default icon in case the real icon cannot be obtained or is corrupt
		if (icon == null) {
			// The fallback icon is 20 by 20 whatever the mode.
			icon = registry.getImageIcon("defaultApplication.ICON", 20, 20);
		}

		setIcon(icon);
		setToolTipText(expressTip);
		// The flag drives paint, and repaint makes the hover state visible at once.
		addMouseListener(new MouseAdapter() {

			public void mouseEntered(MouseEvent e) {
				cursorIn = true;
				repaint();
			}

			public void mouseExited(MouseEvent e) {
				cursorIn = false;
				repaint();
			}
		});

		// The button is its own action listener, so a click runs actionPerformed above.
		addActionListener(this);
	}
}
