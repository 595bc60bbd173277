package com.velnerix.iman.productdata;

import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Insets;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Popup button whose popup holds a single empty panel with a raised bevel border, titled from the
 * registry.
 */
public class ItemDisplayButton extends AbstractPopupButton  {




	/*   P R I V A T E    V A R I A B L E S   */
		private JPanel mainPanel;


	/**
	 * Constructor to do the initialize work of this class.
	 * The tooltip text is set for this button.
	 */
	public ItemDisplayButton() {
		Registry registry = Registry.getRegistry(this);
		this.setIcon(registry.getImageIcon("itemDisplay.ICON"));
		// A zero margin keeps the button no larger than its icon.
		this.setMargin (new Insets (0, 0, 0, 0));
		this.setToolTipText(registry.getString("itemDisplay.TIP"));

	}



	/**
	 * Constructor to do the initialize work of this class.
	 * The tooltip text is set for this button.
	 *
	 * @param icon     icon value of the button.
	 * @param values   not used.
	 */
	public ItemDisplayButton(ImageIcon icon, Vector values) {
		// This constructor takes its icon from the caller instead of the registry; values is
		// ignored.
		super(icon);

		Registry registry = Registry.getRegistry(this);
		this.setMargin (new Insets (0, 0, 0, 0));
		this.setToolTipText(registry.getString("itemDisplay.TIP"));


	}



	/**
	* Builds the content of the popup window: an empty panel
	* with a bevel border, and sets the popup title.
	*/
	public void initPopupWindow() {

		Registry registry = Registry.getRegistry(this);

		JPanel panel = getPanel();


		mainPanel = new JPanel(true);
		mainPanel.setLayout(new VerticalLayout(1, 0, 0, 0, 0));
			mainPanel.setBorder(new BevelBorder(BevelBorder.RAISED));

		setPopupTitle(registry.getString("itemDisplay.TITLE"));

		panel.add("Center", mainPanel);

	}

}
