package com.velnerix.iman.caese.commands.revise;

import com.velnerix.iman.commands.revise.ReviseCommand;
import com.velnerix.iman.commands.revise.ReviseDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.beans.PropertyChangeSupport;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog that obtains input and contains information to create
 * a new revision of a CAE item revision.
 *
 */
public class CAEReviseDialog extends ReviseDialog {
	
	/* String passed to the CAERevisePanel */
	public String itemSelected=new String();

	/**
	 * Constructs a new CAEReviseDialog instance.
	 * @param command ReviseCommand that creates this instance.
	 */
	public CAEReviseDialog(ReviseCommand command) {
		// closeOnFinish defaults to false, so the dialog stays open after a revision is finished
		// or cancelled.
		this(command, new Boolean(false));
		itemSelected = command.actionName;
	}

	/**
	 * Constructs a new CAEReviseDialog instance.
	 * @param command the ReviseCommand that creates this instance.
	 * @param closeOnFinish close this dialog once a revision is
	 * finished with successful or cancel.
	 */
	public CAEReviseDialog(ReviseCommand command, Boolean closeOnFinish) {
		super(command);
		// initUI reads pasteTargets[0], so the command must carry at least one target.
		session = command.session;
		pasteTargets = command.targetArray;
	    this.closeOnFinish = closeOnFinish;
	    itemSelected = command.actionName;
	}

	/** Initializes UI components. */
	public void initUI() {
	    IMANComponent item = null;
		ImageIcon typeIcon = null;
	    try {
		    // Only the first target is used, and it must be an item revision. A failed property or
		    // icon lookup posts the error and returns before any UI is built, leaving the dialog
		    // empty.
		    item = ((IMANComponentItemRevision)pasteTargets[0]).getItem();
			selectedItemType = item.getProperty("object_type");
			typeIcon = IMANTypeRenderer.getIcon(item);
		} catch(IMANException ie) {
			if (Debug.isOn("CAEReviseItem"))
				ie.printStackTrace();
			MessageBox.post(parentFrame, ie);
			return;
		}

		setPersistentDisplay(true);

		Registry reg = Registry.getRegistry(this);

		propertySupport = new PropertyChangeSupport(this);

		String title = null;
		// The title stays null when a variant item dialog is attached.
		if(viDialog == null)
			title = reg.getString("reviseDialog.TITLE");

		setTitle(title);

		dialogIcon = new JLabel(reg.getImageIcon("newCAE.ICON"));
		parentPanel = new JPanel(new VerticalLayout(5, 2,2,2,2));

		//add to content pane
		getContentPane().add(parentPanel);
		
		/** initialize dialogPanel to CAERevisePanel */
		dialogPanel = (CAERevisePanel)reg.newInstanceFor(
			"newItemDialogPanel", new Object[]{
			parentFrame, session, this
		});
		// The registry may yield no panel. The close-on-finish flag is then not forwarded, but the
		// panel slot is still added.
		if (dialogPanel != null) 		
			dialogPanel.setCloseOnFinish(closeOnFinish);

		parentPanel.add("top.nobind.left.top", dialogIcon);
		parentPanel.add("top.bind", new Separator());
		parentPanel.add("unbound.bind", dialogPanel);
		parentPanel.setPreferredSize(new Dimension(500, 300));

		pack();
		// Centering runs after pack so that it uses the packed size.
		centerToScreen(1.0,0.75);

		// The label reads as the basedOn text, the target, then the item type text and type in
		// parentheses. For example, with target "000123/A" and type CAEModel the tail is "000123/A
		// (... CAEModel)".
		String basedOnStr = reg.getString("basedOn") + " "
			+ pasteTargets[0].toString()
			+ " (" + reg.getString("itemType")
			+ " " + selectedItemType + ")";

		dialogIcon.setText(basedOnStr);
		if(typeIcon != null) { // set type icon
			dialogIcon.setIcon(typeIcon);
		}
	}

	/** Accessors */
	public String getItemSelectedString() {
		return itemSelected;
	}
	
	public AbstractIMANForm getItemRevMasterFormPanel () {
		// Requires initUI to have created dialogPanel; before that these accessors throw
		// NullPointerException.
		return dialogPanel.getItemRevMasterFormPanel();
	}
	
	public AbstractRendering getItemRevMasterFormStyleSheetPanel() {
		return dialogPanel.getItemRevMasterFormStyleSheetPanel();
	}

}
