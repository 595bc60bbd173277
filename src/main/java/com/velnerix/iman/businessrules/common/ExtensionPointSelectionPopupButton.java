package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Class ExtensionPointSelectionPopupButton.
 *
 * This class is used to display ExtensionPointSelectionPopup.
 */
class ExtensionPointSelectionPopupButton extends com.velnerix.util.AbstractPopupButton
{

	 private IMANSession imanSession = null;
	 private Registry				 reg = Registry.getRegistry(this);
	 private boolean updateFlag;

	/* Declares the instance of reference ExtensionDetailsPanel panel.
	 */

	 private ExtensionDetailsPanel	extDetailedPanel = null;
	/**
	 * Constructor with a text title
	 */
	ExtensionPointSelectionPopupButton(java.lang.String buttonTitle, IMANSession session)
	{
		super(buttonTitle);
		imanSession = session;
	}
	/**
	 * Constructor with an icon
	 */
	ExtensionPointSelectionPopupButton(javax.swing.ImageIcon icon, IMANSession session)
	{

		super(icon);
		imanSession = session;

	}

	 public void postUp()
	 {
		 super.postUp();
		 // The popup is placed off screen at (-400, -400) and then torn off as a separate window.
		 setLocation(-400, -400);
		 this.tearoff();
	 }

	/**
	 * initPopupWindow (overridden function).
	 *
	 */
	public void initPopupWindow()
	{
		setSuggestedHorizontalAlignment(LEFT);
		setVerticalAlignment(SwingConstants.TOP);
		setLocation(-400, -400);
		initializeExPtSelectionUI();
	}

	/**
	 * initializeExPtSelectionUI: Builds the extension point selection panel inside the popup.
	 */
	void initializeExPtSelectionUI()
	{

		// updateFlag and extDetailedPanel are read here, so setUpdate and setExtDetailedPanel must
		// be called before the popup window is initialised.
		ExtensionPointSelectionPanel selectionPanel = new ExtensionPointSelectionPanel(imanSession,true,extDetailedPanel, updateFlag);
		JPanel panel = getPanel();
		panel.setPreferredSize(new Dimension(400, 600));
		panel.setLayout(new BorderLayout());
		panel.add(BorderLayout.CENTER, selectionPanel.buildAll());
		setPopupTitle(reg.getString("EXT.selectExtPt"));
		// The torn-off window is modal.
		setTearoffModality(true);

	}

	public void setUpdate(boolean updateChoice){
		updateFlag=updateChoice;
	}

	/**
	 * setExtDetailedPanel
	 *
	 * @param temp the details panel passed to the selection panel
	 */

	public void setExtDetailedPanel(ExtensionDetailsPanel detailsPanel)
	{
		extDetailedPanel = detailsPanel;
	}

}
