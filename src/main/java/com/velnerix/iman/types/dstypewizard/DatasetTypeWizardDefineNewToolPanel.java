/*
 * A wizard step that collects a new tool's name, description, binary or ASCII format, and MIME
 * type, which the getters pass on to the rest of the wizard. When the step is shown, addNotify
 * resets the wizard buttons, fills the name from the dataset type name on the wizard's first
 * panel, and validates the fields. Finish and Next are enabled only while both the name field and
 * the MIME type field hold text, and this is rechecked on each key release in those two fields.
 */
package com.velnerix.iman.types.dstypewizard;

import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DatasetTypeWizardDefineNewToolPanel extends AbstractWizardStepPanel
{
	/**
	 * The name and MIME type fields override paint to draw the Painter's required-field marker
	 * over their normal rendering.
	 */
	private JTextField toolNameTextField, mimeTypeTextField;
	private JTextArea toolDescTextArea;
	private JRadioButton binaryRadioButton, asciiRadioButton;
	
	/**
	 * getFormat returns one of these two values.
	 */
	public static final String BINARY_FORMAT = "BINARY";
	public static final String ASCII_FORMAT = "ASCII";

	public DatasetTypeWizardDefineNewToolPanel(AbstractWizardPanel wizardPanel)
	{
		super(wizardPanel);
        Registry r = Registry.getRegistry(this);

		toolNameTextField = new JTextField(new FilterDocument(32), "", 20) {
        	public void paint(Graphics g) {
        		super.paint(g);
        		Painter.paintIsRequired(this, g);
        	}
        };
		// The description is optional and has no key listener, so it never affects validation.
		toolDescTextArea = new JTextArea(new FilterDocument(240), "", 3, 30);
		JScrollPane scrollPane = new JScrollPane(toolDescTextArea);
		// The ButtonGroup makes the two formats exclusive, and because binary starts selected,
		// getFormat returns BINARY_FORMAT unless the user picks ASCII.
		binaryRadioButton = new JRadioButton(r.getString("binaryFormat.LABEL"), true);
		asciiRadioButton = new JRadioButton(r.getString("asciiFormat.LABEL"), false);
		
        ButtonGroup group = new ButtonGroup();
		group.add(binaryRadioButton);
		group.add(asciiRadioButton);
		mimeTypeTextField = new JTextField(new FilterDocument(32), "", 20){
        	public void paint(Graphics g) {
        		super.paint(g);
        		Painter.paintIsRequired(this, g);
        	}
        };

		JPanel centerPanel = new JPanel(new PropertyLayout());
		centerPanel.add("1.1.right.top.preferred.preferred", new JLabel(
		r.getString("toolName")));
		centerPanel.add("1.2.center.center.preferred.preferred", toolNameTextField);
		centerPanel.add("2.1.right.top.preferred.preferred", new JLabel(
		r.getString("toolDescription")));
		centerPanel.add("2.2.center.bottom.preferred.preferred", scrollPane);
		centerPanel.add("3.1.right.top.preferred.preferred", new JLabel(
		r.getString("toolFormat")));
		centerPanel.add("3.2.center.center.preferred.preferred", binaryRadioButton);
		centerPanel.add("3.3.center.center.preferred.preferred", asciiRadioButton);
		centerPanel.add("4.1.right.top.preferred.preferred", new JLabel(
		r.getString("mimeType")));
		centerPanel.add("4.2.center.center.resizable.preferred", mimeTypeTextField);

		JPanel centerPanel1 = new JPanel(new HorizontalLayout(15, 2,
			2, 2, 2));
		centerPanel1.add("left.bind.left.center", new JLabel(r.getOverlayImageIcon(
			"stepBackground.ICON", "tool32.ICON",
			ImageUtilities.TOP)));
		centerPanel1.add("unbound.nobind.center.center", centerPanel);

		this.setLayout(new VerticalLayout());
		this.add("top.nobind.left.top", new JLabel(r.getString("defineNewToolHeader"),
			r.getImageIcon("Tool.ICON"), JLabel.CENTER));
		this.add("top.bind", new Separator());
		this.add("unbound.bind.left.top", centerPanel1);

		KeyAdapter ka = new KeyAdapter()
		{
			// keyReleased fires after the typed character is in the field, so validateEntries sees
			// the updated text.
			public void keyReleased(KeyEvent e)
			{
				validateEntries();
			}
		};

		toolNameTextField.addKeyListener(ka);
		mimeTypeTextField.addKeyListener(ka);
	}

	public void setPanelDisplay(boolean enabled)
	{
		toolNameTextField.setEnabled(enabled);
		toolDescTextArea.setEnabled(enabled);
		mimeTypeTextField.setEnabled(enabled);
		binaryRadioButton.setEnabled(enabled);
		asciiRadioButton.setEnabled(enabled);
	}

	public String getToolName()
	{
		return toolNameTextField.getText();
	}

	public String getToolDescription()
	{
		return toolDescTextArea.getText();
	}

	/**
	 * Any state other than binary being selected returns ASCII_FORMAT.
	 */
	public String getFormat()
	{
		if (binaryRadioButton.isSelected())
			return BINARY_FORMAT;
		else
			return ASCII_FORMAT;
	}

	public String getMimeType()
	{
		return mimeTypeTextField.getText();
	}

	public void addNotify()
	{
		super.addNotify();
		setButtons();

		//initialize the fields to what were entered in Home panel
		DatasetTypeWizardHomePanel panel = (DatasetTypeWizardHomePanel)((DatasetTypeWizardPanel)wizardPanel).getPanel((short) 0);
		toolNameTextField.setText(panel.getDatasetTypeName());
		// Validating after setButtons means Finish and Next come on right away only if the MIME
		// type field already holds text too.
		validateEntries();
	}

	private void setButtons()
	{
		wizardPanel.getHomeButton().setEnabled(true);
		wizardPanel.getBackButton().setEnabled(true);
		wizardPanel.getFinishButton().setEnabled(false);
		wizardPanel.getNextButton().setEnabled(false);
	}
	
	protected void validateEntries()
	{
		// Only the lengths are checked, so whitespace counts as entered. For example, the name
		// "img" with an empty MIME type keeps both buttons disabled.
		if (toolNameTextField.getText().length() > 0 && mimeTypeTextField.getText().length() > 0)
		{
			wizardPanel.getFinishButton().setEnabled(true);
			wizardPanel.getNextButton().setEnabled(true);
		}
		else
		{
			wizardPanel.getFinishButton().setEnabled(false);
			wizardPanel.getNextButton().setEnabled(false);
		}
	}
}
