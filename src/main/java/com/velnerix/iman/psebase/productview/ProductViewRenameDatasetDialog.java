/*
 * Shows a modal dialog for editing a dataset's object_name and object_desc properties. The
 * constructor builds the form and loads the current values into a text field and a text area.
 * Typing in either one enables OK, marks that field as changed and runs checkTextSize to hold the
 * text under its length limit. OK calls changeTheDset, which writes back only the marked
 * properties and closes the dialog on success. run() lays out, focuses and shows the dialog;
 * because the dialog is modal, setVisible blocks until it is disposed.
 */
package com.velnerix.iman.psebase.productview;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

public class ProductViewRenameDatasetDialog extends AbstractAIFDialog
{
	JPanel menuPane = new JPanel(new ButtonLayout());
	JButton cancelButton = null;
	JButton okButton = null;
	JButton stopButton = null;
	JTextField  nameInput = null;
	JTextArea   descInput = null;
	/**
	 * nameLen (22) is the name field's column count, the description area's column count and the
	 * name's length limit; descLen (240) is the description's limit.
	 */
	private int nameLen = 22;
	private int descLen = 240;
	/**
	 * These flags are set by any keystroke typed in the field and are never cleared, so
	 * changeTheDset writes the field even if the text ends up as it was.
	 */
	private boolean nameChange = false;
	private boolean descChange = false;
	private IMANComponentDataset dset = null;
	Registry registry = null;

/**
 * Constructor
 *
 * @param postBomLineViewerApplication  Application parent.
 */
public ProductViewRenameDatasetDialog(AbstractBOMLineViewerApplication postBomLineViewerApplication, IMANComponentDataset dset) throws Exception
{
	super(postBomLineViewerApplication.getDesktop(), false);

	this.dset = dset;

	registry = Registry.getRegistry(this);

	setTitle(registry.getString("ProductViewRenameDialog.title"));
	setModal(true);


	JPanel buttonPanel = new JPanel(new ButtonLayout())
	{
		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}
	};

	okButton = new JButton(registry.getString("ok"));
	okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
	okButton.setToolTipText(registry.getString("ProductViewDialog.okToolTip"));
	// OK stays disabled until a key is typed in either field.
	okButton.setEnabled(false);
	okButton.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent actionEvent)
		{
			if (changeTheDset())
			{
				disposeDialog();    // dialog goes away
			}
			else
			{
				// On failure the dialog stays open with OK disabled until another key is typed;
				// the change flags stay set, so the next OK writes the marked fields again.
				okButton.setEnabled(false);    // grey out the ok button
			}
		}
	});

	cancelButton = new JButton(registry.getString("cancel"));
	cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
	cancelButton.setToolTipText(registry.getString("ProductViewDialog.cancelToolTip"));
	cancelButton.addActionListener(new IC_DisposeActionListener());

	stopButton = new JButton(registry.getString("stop"));
	stopButton.setVisible(false);
	stopButton.setMnemonic(registry.getString("stop.MNEMONIC").charAt(0));
	stopButton.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent actionEvent)
		{
			stopButton.setText(registry.getString("aborting"));
			stopButton.setEnabled(false);

			MessageBox messageBox = new MessageBox(registry.getString("aborted"), registry.getString("aborted.TITLE"), MessageBox.WARNING);

			messageBox.setModal(true);
			messageBox.setVisible(true);
			fireStopOperation();
			disposeDialog();
		}
	});

	menuPane.setLayout(new BoxLayout(menuPane, BoxLayout.Y_AXIS));
	final JLabel nameLabel = new JLabel(registry.getString("ProductViewRenameDialog.nameLabel"), SwingConstants.LEFT);
	nameInput = new JTextField(nameLen)
	{
		public void paint(Graphics g)
		{
			super.paint(g);

			Painter.paintIsRequired(this, g);
		}
	};
	nameInput.setBorder(new EtchedBorder());
	nameInput.addKeyListener(new KeyAdapter()
	{
		public void keyTyped(KeyEvent e)
		{
			okButton.setEnabled(true);
			nameChange = true;
			checkTextSize(e, nameLen, false);
		}
	});

	// Now add the name componests
	JPanel namePanel = new JPanel();
	namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
	namePanel.add(nameLabel);
	namePanel.add(Box.createRigidArea(new Dimension(5, 0)));
	namePanel.add(nameInput);
	menuPane.add(namePanel);
	menuPane.add(Box.createRigidArea(new Dimension(0, 5)));

	// If the property is absent, tmpName stays null, which setText treats as empty text; a read
	// failure also leaves the field empty.
	String tmpName = null;
	try
	{
		IMANProperty iProp = dset.getIMANProperty("object_name");
		if (iProp != null) tmpName = iProp.getStringValue();
	}
	catch (Exception e1)
	{
		Debug.println(e1.toString());
		Debug.printStackTrace(e1);
		tmpName = "";
	}
	nameInput.setText(tmpName);

	// Now add the description components
	final JLabel descLabel = new JLabel(registry.getString("ProductViewRenameDialog.descLabel"), SwingConstants.LEFT);
	descInput = new JTextArea(5, nameLen);
	descInput.setEditable(true);
	JScrollPane sp = new JScrollPane(descInput,
			javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

	// Now add the components
	JPanel descPanel = new JPanel();
	descPanel.setLayout(new BoxLayout(descPanel, BoxLayout.X_AXIS));
	descPanel.add(descLabel);
	descPanel.add(Box.createRigidArea(new Dimension(5, 0)));
	descPanel.add(sp);

	menuPane.add(descPanel);
	menuPane.add(Box.createRigidArea(new Dimension(0, 5)));

	String description = null;
	try
	{
		IMANProperty iProp = dset.getIMANProperty("object_desc");
		if (iProp != null) description = iProp.getStringValue();
	}
	catch (Exception e1)
	{
		Debug.println(e1.toString());
		Debug.printStackTrace(e1);
		description = "";
	}
	descInput.setText(description);

	descInput.addKeyListener(new KeyAdapter()
	{
		public void keyTyped(KeyEvent e)
		{
			okButton.setEnabled(true);
			descChange = true;
			checkTextSize(e, descLen, true);
		}
	});


	buttonPanel.add(okButton);
	buttonPanel.add(cancelButton);
	menuPane.add(buttonPanel);

	// The registry size, defaulting to 250 by 125, is used as both the preferred and the minimum
	// size of the form.
	int panelWidth = registry.getInt("ProductViewRenameDialog.panelWidth", 250);
	int panelHeight = registry.getInt("ProductViewRenameDialog.panelHeight", 125 );
	Dimension size     = new Dimension(panelWidth, panelHeight);
	menuPane.setPreferredSize(size);
	menuPane.setMinimumSize(size);
	Dimension minSize = new Dimension(0, 1);
	Dimension prefSize = new Dimension(0, 3);
	Dimension maxSize = new Dimension(0, 6);
	menuPane.add(new Box.Filler(minSize, prefSize, maxSize));

	getContentPane().add(menuPane);

	getContentPane().setSize(size);
}

/**
 *  Change the name and description of the dataset
 */
private boolean changeTheDset()
{
	// Set the dataset name
	try
	{
		if (nameChange)
		{
			IMANProperty iProp = dset.getIMANProperty("object_name");
			// A null property would throw inside this try and be reported as a bad name.
			iProp.setStringValue(nameInput.getText());
			dset.setIMANProperty(iProp);
		}
	}
	catch(Exception ex)
	{
		MessageBox.post(registry.getString("ProductViewBadDsetNameErr"),
				registry.getString("ProductViewBadDsetName"), MessageBox.ERROR);
		return(false);
	}

	// set the description...
	try
	{
		// The description is written only after the name step succeeded; if this step fails, an
		// already written name stays changed.
		if (descChange)
		{
			IMANProperty iProp = dset.getIMANProperty("object_desc");
			iProp.setStringValue(descInput.getText());
			dset.setIMANProperty(iProp);
		}
		return(true);
	}
	catch(Exception ex)
	{
		MessageBox.post(registry.getString("ProductViewBadDsetDescErr"),
				registry.getString("ProductViewBadDsetDesc"), MessageBox.ERROR);
		return(false);
	}
}

public void closeSignaled()
{
}

public Dimension getMaximumSize()
{
	return getPreferredSize();
}

private void fireStopOperation()
{

}

public void run()
{
	// pack sizes the dialog before the form is painted over its preferred bounds, and focus goes
	// to the name field before the blocking setVisible.
	pack();
	Dimension panelSize = menuPane.getPreferredSize();
	Rectangle clipPanel = new Rectangle(panelSize);
	menuPane.paintImmediately(clipPanel);
	nameInput.requestFocus();

	setVisible(true);
}


/**
 * Keeps the text of the typed-in component below the given size,
 * truncating it and beeping when the limit is reached.
 */
private void checkTextSize(KeyEvent e, int maxSize, boolean multizeOkay) {
	// keyTyped arrives before the character is inserted, so the text read here is still the text
	// without it.
	JTextComponent textComponent = (JTextComponent)e.getSource();
	char c = e.getKeyChar();
	String textStr = textComponent.getText();


	// There is room for nother character.
	if ((textStr.length() + 1) < maxSize) return;

	// Editing and navigation keys are always allowed
	if ((c == '\b') ||
			(c == '\u007F') ||
			(c == '\t') ||
			(e.isActionKey())
			)
	{
		return;
	}

	// In the single-line field Enter passes through; in the text area Enter at the limit is
	// blocked like any other character.
	if ((c == '\n') && (!multizeOkay))
	{
		return;
	}

	// Set up a new string of the correct size
	String destStr = textStr.substring(0, (maxSize - 1));

	// Change the string

	textComponent.setText(destStr);
	e.setSource(textComponent);
	// Consuming the event keeps the typed character from being inserted.
	e.consume();
	Toolkit.getDefaultToolkit().beep();
}
}
