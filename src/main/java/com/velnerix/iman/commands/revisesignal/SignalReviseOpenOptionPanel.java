/*
 * Builds the open-options step of the revise wizard: a blue info label, a separator, and a titled
 * box holding the open-on-create check box. initPanel lays out its own components in place of the
 * superclass layout. Selecting open-on-create clears the revise panel's classify flag. Saved
 * settings are read before setOptions applies them to the check boxes.
 */
package com.velnerix.iman.commands.revisesignal;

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
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
* Panel on which allows us to select open options.
*/
public class SignalReviseOpenOptionPanel extends OpenOptionPanel
{
	/**
	 * Constructor.
	 *
	 * @param     parentFrame the parent frame.
	 * @param     session the session.
	 * @param     revisePanel revise panel to interact with
	 */
	public SignalReviseOpenOptionPanel(Frame parentFrame, IMANSession session, SignalRevisePanel revisePanel)
	{
		// The revise panel goes to the superclass; the check box listener later reaches it as
		// controlWizardPanel and casts it back to SignalRevisePanel.
		super(parentFrame, session, revisePanel);
	}

	
	/**
	 * Initialize the open option panel.
	 */
	public void initPanel()
	{
		Registry registry = Registry.getRegistry(this);
		
		infoLabel = new JLabel(registry.getString("openOptionInfo.LABEL"), registry.getImageIcon("info.ICON"), SwingConstants.LEFT);
		infoLabel.setForeground(Color.blue);

		openOnCreateCheckBox = new JCheckBox(registry.getString("openOnCreate"));
		idCheckBox = new JCheckBox(registry.getString("idDisplay"));
		revCheckBox = new JCheckBox(registry.getString("revDisplay"));

		openOptionPanel = new JPanel(new VerticalLayout(2, 20, 2, 2, 2));
		openOptionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("openOptions.LABEL")));
		openOptionPanel.add("top.bind.left.top", openOnCreateCheckBox);
		
		
		setLayout(new VerticalLayout(10, 10, 10, 10, 10));
		add("top.nobind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("top.bind.left.top", openOptionPanel);

		// The listener acts only when the box becomes selected; clearing the box leaves the
		// classify flag as it was.
		openOnCreateCheckBox.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent event)
				{
					if (openOnCreateCheckBox.isSelected()) ((SignalRevisePanel)controlWizardPanel).setClassifyFlag(false);
                    // We cannot have Open On create checked and Classify Skipped (on the NameValueEditor)
				}
			});		

		// A failure reading the settings is shown to the user but not rethrown, so setOptions
		// still runs.
		try
		{
			getSettings();
		}
		catch(Exception e)
		{
			MessageBox.post(parentFrame, e);
		}

			// Runs after getSettings so the check boxes reflect any loaded settings.
			setOptions();
	}
}
