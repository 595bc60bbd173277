package com.velnerix.mechatronics.commands.newpssignal;

import com.velnerix.iman.commands.newitem.OpenOptionPanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The <code>PSSignalOpenOptionPanel</code> extends a <code>OpenOptionPanel</code>
 * component.
 * 
 */
public class PSSignalOpenOptionPanel extends OpenOptionPanel{

	/**
	 * Constructor.
	 * 
	 * @param parentFrame
	 *            Parent Frame for this Panel.
	 * @param session
	 *            Current IMANSession
	 * @param controlWizardPanel
	 *            The <code>NewPSSignalPanel</code> that manages the panel.
	 */
	public PSSignalOpenOptionPanel(Frame parentFrame, IMANSession session, NewPSSignalPanel controlWizardPanel) {
		super(parentFrame, session, controlWizardPanel);
	}

	/**
	 * Initialize the panel components.
	 */
	public void initPanel() {
		Registry reg = Registry.getRegistry(this);

		// Info Label
		infoLabel = new JLabel(reg.getString("openOptionInfo.LABEL"), reg.getImageIcon("info.ICON"), JLabel.LEFT);
		infoLabel.setForeground(Color.blue);

		// Check Box for Open On Create
		openOnCreateCheckBox = new JCheckBox(reg.getString("openOnCreate"));
        
		//	Check Box for ID Display
		idCheckBox = new JCheckBox(reg.getString("idDisplay"));

		// Check Box for REV Display
		revCheckBox = new JCheckBox(reg.getString("revDisplay"));

		// Panel that holds options
		openOptionPanel = new JPanel(new VerticalLayout(2, 20, 2, 2, 2));
		openOptionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg.getString("openOptions.LABEL")));
		// Only the open-on-create box is placed in the options panel.
		openOptionPanel.add("top.bind.left.top", openOnCreateCheckBox);

		// Set layout for main container
		setLayout(new VerticalLayout(10, 10, 10, 10, 10));
		add("top.nobind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("top.bind.left.top", openOptionPanel);

		// A JCheckBox fires ActionEvent on user clicks, not on setSelected. A state restored by
		// setOptions therefore does not clear the classify flag; only a click does.
		openOnCreateCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Selecting open-on-create clears the classify flag. Deselecting the box does not
				// set the flag back.
				if (openOnCreateCheckBox.isSelected()) {
				   	((NewPSSignalPanel)controlWizardPanel).setClassifyFlag(false);
				}
			}
		});

		// A settings failure is reported, but setOptions still runs, so the panel always finishes
		// initializing.
		try {
	      	getSettings();
        } 
        catch (Exception e) {
            MessageBox.post(parentFrame, e);
        }
        setOptions();
    }
}
