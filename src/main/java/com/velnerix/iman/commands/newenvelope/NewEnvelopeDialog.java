/*
 * Builds a modal Swing dialog for composing an envelope with To and Cc recipients, a subject, a
 * message and a list of attached components, then hands those values to a NewEnvelopeOperation
 * queued on the session. Construction either seeds the attachment list from passed components or,
 * given an existing envelope, fills the fields from its properties and locks the form when a sent
 * date is present. Button states are recomputed from the shared widgets by validateEntries
 * (recipients and subject) and setButtonsForDataset (current attachment selection). While the
 * queued operation runs, startOperation and endOperation, called back because the dialog registers
 * as its operation listener, disable the form and swap Cancel for Stop. Two inner helpers act on a
 * selected dataset: a popup that replaces it with chosen files, and a queued operation that loads
 * its first text file into the message.
 */
package com.velnerix.iman.commands.newenvelope;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.recipiententry.Recipient;
import com.velnerix.iman.common.recipiententry.RecipientEntryField;
import com.velnerix.iman.common.recipiententry.SelectRecipientDialog;
import com.velnerix.iman.common.recipiententry.SelectRecipientEvent;
import com.velnerix.iman.common.recipiententry.SelectRecipientListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentEnvelope;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* This class implements a Dialog for creating e-envelope
*/
public class NewEnvelopeDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener,
													PropertyChangeListener, SelectRecipientListener
{
	/**
	 * Shared by the recipient fields, the server encoding lookup and both queued operations; the
	 * envelope constructors take it from the envelope instead of a parameter.
	 */
	protected IMANSession session = null;
	/**
	 * Stays null in the constructors without a frame, and is passed as is to SelectRecipientDialog
	 * and MessageBox.post.
	 */
	protected Frame parent = null;

	private RecipientEntryField toField, ccField;
	private JTextField subjectField;
	private JTextArea msgField;

	private JButton toButton, ccButton;
	private JList attachList;
	private DefaultListModel listModel;
	private JButton sendButton, okButton, cancelButton, stopButton;
	private DatasetButton referencesButton;
	private JButton includeButton, removeButton, addButton;
	/**
	 * Filled once in initializeDialog from the clipboard, keeping only WorkspaceObject components;
	 * the Add button copies these into the attachment list.
	 */
	private Vector clipboardObjects = null;
	/**
	 * Stays -1 until OK sets 1 or Send sets 0; startCreateOperation passes it to the operation
	 * through getActionCode.
	 */
	private short actionCode = -1;
	/**
	 * Most recently queued create operation; Stop and endOperation act on it, and it stays null
	 * until OK or Send is pressed.
	 */
	private NewEnvelopeOperation newEnvelopeOp = null;
	private PropertyChangeSupport propertySupport;
	/**
	 * Set only by the first constructor, when its frame is an AIFDesktop; in every other case null
	 * is what the operation receives.
	 */
	private AIFDesktop desktop = null;

	/**
	 * Null when composing a new envelope; when set, it selects the second title and makes
	 * populateEnvelopeData fill and possibly lock the form.
	 */
	private IMANComponentEnvelope envelope = null;

	/**
	* Contructor.
	*
	* @param parent  parent frame, used as desktop if it is an AIFDesktop
	* @param session  IMANSession Reference to iMAN session
	* @param components  Array of IMANComponent
	*/
    public NewEnvelopeDialog(Frame parent, IMANSession session, IMANComponent[] components)
	{
        super(parent, true);
		this.session = session;
		this.parent = parent;
		if (parent instanceof AIFDesktop)
			this.desktop = (AIFDesktop) parent;

		// initializeDialog must come first because it creates listModel and the buttons that
		// addAttachment reads and enables.
		this.initializeDialog();
		if (components != null && components.length > 0)
			this.addAttachment(components);
    }

	/**
	* Contructor.
	*
	* @param session  IMANSession Reference to iMAN session
	* @param components  Array of IMANComponent
	*/
    public NewEnvelopeDialog(IMANSession session, IMANComponent[] components)
	{
        super(true);
		this.session = session;

		this.initializeDialog();
		if (components != null && components.length > 0)
			this.addAttachment(components);
    }

	/**
	* Contructor.
	*
	* @param parent  parent frame
	* @param envelope  IMANComponentEnvelope
	*/
	public NewEnvelopeDialog(Frame parent, IMANComponentEnvelope envelope) throws Exception
	{
        super(parent, true);
		this.envelope = envelope;
		this.parent = parent;
		// The session has to be known before initializeDialog, which hands it to both recipient
		// fields and asks it for the server encoding.
		this.session = envelope.getIMANSession();

		this.initializeDialog();
	}

	/**
	* Contructor.
	*
	* @param envelope  IMANComponentEnvelope
	*/
	public NewEnvelopeDialog(IMANComponentEnvelope envelope) throws Exception
	{
        super(true);
		this.envelope = envelope;
		this.session = envelope.getIMANSession();

		this.initializeDialog();
	}

	/**
	* Main method for launching a dialog.
	*/
	public void run()
	{
		setVisible(true);
	}

	/**
	* Initializing dialog panels.
	*/
	private void initializeDialog()
	{
		propertySupport = new PropertyChangeSupport(this);
		Registry registry = Registry.getRegistry(this);
		// The title key depends only on whether an existing envelope was given.
		if (envelope == null)
			setTitle(registry.getString("command.TITLE1"));
		else
			setTitle(registry.getString("command.TITLE2"));

		JPanel mainPan = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(mainPan);

        JPanel topPan = new JPanel(new PropertyLayout(5, 10, 2, 2, 2, 2));
		JPanel bottomPan = new JPanel(new ButtonLayout());

		toButton = new JButton(registry.getString("to"));
		toButton.setMnemonic( (registry.getString("to.MNEMONIC")).charAt(0));
		toButton.setToolTipText(registry.getString("to.TOOLTIP"));
		// After normal painting, Painter marks the field as required; only To and subject get the
		// mark, matching the two fields validateEntries checks.
		toField = new RecipientEntryField(session)
		{
			public void paint(Graphics g)
			{
				super.paint(g);
				Painter.paintIsRequired(this, g);
			};
		};

		sendButton = new JButton(registry.getString("send"));
		sendButton.setMnemonic( (registry.getString("send.MNEMONIC")).charAt(0));
		sendButton.setToolTipText(registry.getString("send.TOOLTIP"));
		// Send starts disabled; only validateEntries and endOperation turn it on.
		sendButton.setEnabled(false);

		ccButton = new JButton(registry.getString("cc"));
		ccButton.setToolTipText(registry.getString("cc.TOOLTIP"));
		ccField = new RecipientEntryField(session);

		JLabel subjectLabel = new JLabel(registry.getString("subject"));
		String encodingName = IMANSession.getServerEncodingName(session);
		// The subject document is built with 32 and the server encoding name, the message document
		// below with 240 and the same encoding.
		FilterDocument filterDoc = new FilterDocument(32, encodingName);
		subjectField = new JTextField(filterDoc, "", 20)
		{
			public void paint(Graphics g)
			{
				super.paint(g);
				Painter.paintIsRequired(this, g);
			};
		};

		JLabel msgLabel = new JLabel(registry.getString("message"));
		filterDoc = new FilterDocument(240, encodingName);
		msgField = new JTextArea(filterDoc, "", 3, 30);
		msgField.setLineWrap(true);
		msgField.setWrapStyleWord(true);
		JScrollPane textAreaScrollPane = new JScrollPane(msgField);

		this.includeButton = new JButton(registry.getImageIcon("include.ICON"));
		this.includeButton.setFocusPainted(false);
		includeButton.setMargin(new Insets(0,0,0,0));
		includeButton.setEnabled(false);
		includeButton.setToolTipText(registry.getString("include.TOOLTIP"));
		JPanel includePan = new JPanel(new VerticalLayout());

		addButton = new JButton(registry.getImageIcon("add.ICON"));
		addButton.setToolTipText(registry.getString("add.TOOLTIP"));
		addButton.setFocusPainted(false);
		addButton.setMargin(new Insets(0,0,0,0));
		addButton.setEnabled(false);

		// The clipboard is read once here, so anything copied after the dialog opens is not
		// offered by the Add button.
		Transferable tr = AIFPortal.getClipboard().getContents(this);
		clipboardObjects = new Vector();
        if (tr != null)
		{
			Vector pasteBuffer = new Vector();
			try
			{
				// A clipboard without this flavor throws and is ignored, leaving pasteBuffer as
				// the empty vector; the null check below covers a null return.
				pasteBuffer = (Vector)tr.getTransferData
					(new DataFlavor(Vector.class, "AIF Vector"));
			}
			catch (Exception ex) { }

            try
			{
				if (pasteBuffer != null)
				{
					int cbSize = pasteBuffer.size();
					for (int i = 0; i < cbSize; i++)
					{
						IMANComponent comp = (IMANComponent) pasteBuffer.elementAt(i);
                        // isTypeOf can throw IMANException, which ends the scan at the outer catch
                        // but keeps the components already collected.
                        if (comp != null && comp.isTypeOf("WorkspaceObject"))
                            clipboardObjects.addElement(comp);
					}
				}
			}
			catch (IMANException ex) { }

			// Add is enabled only when at least one usable component was found.
			if (clipboardObjects != null && clipboardObjects.size() > 0)
				addButton.setEnabled(true);
        }
		removeButton = new JButton(registry.getImageIcon("remove.ICON"));
		removeButton.setToolTipText(registry.getString("remove.TOOLTIP"));
		removeButton.setFocusPainted(false);
		removeButton.setMargin(new Insets(0,0,0,0));
		removeButton.setEnabled(false);

		// The alignment values 2 and 1 are stored and later passed to the popup's suggested
		// horizontal and vertical alignment; its enabled state follows setButtonsForDataset.
		referencesButton =
			new DatasetButton(registry.getString("referencesButton.TITLE"), registry.getImageIcon("references.ICON"),
			registry.getString("references.TOOLTIP"), 2, 1);
		referencesButton.setEnabled(false);

		includePan.add("bottom.nobind.left.bottom", removeButton);
		includePan.add("bottom.nobind.left.bottom", addButton);

		JLabel attachLabel = new JLabel(registry.getString("attachment"));
		listModel = new DefaultListModel();
		attachList = new JList(listModel);
		attachList.setCellRenderer(new IconCellRenderer());
		JScrollPane attachScrollPane = new JScrollPane(attachList);
		attachScrollPane.setPreferredSize(new Dimension(300, 80));

		JLabel emptyLabel = new JLabel(" ");
		topPan.add("1.1.right.top.preferred.preferred", toButton);
		topPan.add("1.2.center.center.resizable.preferred", toField);
		topPan.add("1.3.center.center.preferred.preferred", emptyLabel);

		topPan.add("2.1.right.top.preferred.preferred", ccButton);
		topPan.add("2.2.center.center.preferred.preferred", ccField);
		topPan.add("2.3.center.center.preferred.preferred", emptyLabel);

		topPan.add("3.1.right.center.preferred.preferred", subjectLabel);
		topPan.add("3.2.center.center.preferred.preferred", subjectField);
		topPan.add("3.3.center.center.preferred.preferred", emptyLabel);

		topPan.add("4.1.right.top.preferred.preferred", msgLabel);
		topPan.add("4.2.center.center.preferred.preferred", textAreaScrollPane);
		topPan.add("4.3.center.top.preferred.preferred", includeButton);

		topPan.add("5.1.right.top.preferred.preferred", attachLabel);
		topPan.add("5.2.center.center.preferred.preferred", attachScrollPane);
		topPan.add("5.3.left.bottom.preferred.preferred", includePan);

		okButton = new JButton(registry.getString("ok"));
		okButton.setMnemonic( (registry.getString("ok.MNEMONIC")).charAt(0));
		okButton.setToolTipText(registry.getString("ok.TOOLTIP"));
		okButton.setEnabled(false);
		okButton.setVisible(false);

		cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.setMnemonic( (registry.getString("cancel.MNEMONIC")).charAt(0));
		stopButton = new JButton(registry.getString("stop"));
		stopButton.setVisible(false);
		stopButton.setMnemonic( (registry.getString("stop.MNEMONIC")).charAt(0));

        bottomPan.add(sendButton);
		bottomPan.add(cancelButton);

		mainPan.add("top.nobind.left", new JLabel(registry.getImageIcon("newEnvelope.ICON"), 0));
		mainPan.add("top.bind", new Separator());
		mainPan.add("unbound.bind", topPan);
		mainPan.add("bottom.bind.center.top", bottomPan);
		mainPan.add("bottom.bind", new Separator());

        // Send and OK are recomputed on key releases in these two fields; setting recipients
        // through the selection dialog does not call validateEntries.
        toField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent keyEvent)
            {
				validateEntries();
            }
        });

        subjectField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent keyEvent)
            {
				validateEntries();
            }
        });

        // To and Cc open the same dialog, which is given both current lists and reports both back
        // through processSelectRecipient.
        toButton.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent event)
            {
                startSelectRecipientDialog();
            }
        });

		ccButton.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent event)
            {
                startSelectRecipientDialog();
            }
        });

		addButton.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent event)
            {
				// Duplicates are skipped by equals: with clipboard objects A and B and B already
				// listed, only A is appended.
				int cbSize = clipboardObjects.size();
				for (int i = 0; i < cbSize; i++)
				{
					if (!listModel.contains(clipboardObjects.elementAt(i)))
						listModel.addElement(clipboardObjects.elementAt(i));
				}
				setButtonsForDataset();
				if (!listModel.isEmpty())
					removeButton.setEnabled(true);
            }
        });

		removeButton.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent event)
            {
				// All selected values are removed; clearing the selection afterwards makes
				// setButtonsForDataset disable Include and References.
				Object selectedObjects[] = attachList.getSelectedValues();
				if( selectedObjects == null || selectedObjects.length == 0)
					return;
				for (int i = 0; i < selectedObjects.length; i++)
				{
					listModel.removeElement(selectedObjects[i]);
				}
				attachList.clearSelection();
				attachList.invalidate();
				attachList.doLayout();
				attachList.repaint();
				setButtonsForDataset();
				if (listModel.isEmpty() )
					removeButton.setEnabled(false);
            }
        });

		// Every selection change re-decides Include and References from the first selected value.
		attachList.addListSelectionListener(new ListSelectionListener()
        {
           public void valueChanged(ListSelectionEvent listSelectionEvent)
            {
				setButtonsForDataset();
            }
        });

		includeButton.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent event)
            {
				// Only the first selected value is used and anything other than a dataset is
				// ignored; the file loading runs as an operation queued on the session, not inside
				// this listener.
				IMANComponent ds = (IMANComponent)attachList.getSelectedValue();
				if(!(ds instanceof IMANComponentDataset))
					return;

				Registry registry = Registry.getRegistry(this);
				String loadingFileMsg = registry.getString("loadingFile");
				IncludeDatasetOperation op = new IncludeDatasetOperation(loadingFileMsg, (IMANComponentDataset)ds);
				session.queueOperation(op);
            }
        });

		okButton.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent event)
            {
				// OK and Send differ only in the action code handed to the operation: 1 for OK, 0
				// for Send.
				actionCode = 1;
				startCreateOperation();
            }
        });

		sendButton.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent event)
            {
				actionCode = 0;
				startCreateOperation();
            }
        });

		stopButton.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent event)
            {
                // Stop only sets the abort flag; the operation itself decides when to stop, and
                // endOperation then sees the flag.
                if (newEnvelopeOp != null) newEnvelopeOp.setAbortRequested(true);
            }
        });

		cancelButton.addActionListener(new IC_DisposeActionListener());

        // pack fixes the size before centering; populateEnvelopeData runs last so a sent
        // envelope's lockdown overrides the enable states set above.
        pack();
		centerToScreen(1.4, 1.0);
		populateEnvelopeData();

		toField.requestFocus();
	}

	/**
	* Add components to existing attachment list.
	*
	* @param  addedAttachments  Array of IMANComponent
	*/
	private void addAttachment(IMANComponent[] addedAttachments)
	{
		// Used by the component constructors; entries already present by equals are skipped, so
		// passing X twice lists X once.
		if( addedAttachments == null)
			return ;

		int size = addedAttachments.length;
		for (int i = 0; i < size; i++)
		{
			if (!listModel.contains(addedAttachments[i]))
				listModel.addElement(addedAttachments[i]);
		}
		setButtonsForDataset();
		if (!listModel.isEmpty() )
			removeButton.setEnabled(true);
	}

	/**
	* Fill the fields from the envelope. An envelope that has already been sent is shown read-only.
	*/
	private void populateEnvelopeData()
	{
		if( envelope == null)
			return ;

		// These defaults remain if a getProperty call throws, while values read before the
		// exception are kept.
		String subject = "";
		String msg = "";
		String date = "";
		IMANComponent attachments[] = null;
		IMANComponent recipients[] = null;

		try
		{
			subject = envelope.getProperty("object_name");
			msg = envelope.getProperty("object_desc");
			date = envelope.getProperty("sent_date");

			recipients = envelope.getIMANProperty("listOfReceivers").getReferenceValueArray();

			attachments = envelope.getIMANProperty("contents").getReferenceValueArray();
		}
		catch (IMANException ex)
		{
			ex.printStackTrace();
		}

		subjectField.setText(subject);
		msgField.setText(msg);

		// if sent date is already set, object is readonly. so deactivate all buttons
		if (date != null && date.length() > 0)
		{
			sendButton.setEnabled(false);
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
			toButton.setEnabled(false);
			ccButton.setEnabled(false);
			referencesButton.setEnabled(false);
			includeButton.setEnabled(false);

			subjectField.setEditable(false);
			subjectField.setEnabled(false);

			msgField.setEditable(false);
			msgField.setEnabled(false);

			toField.setEnabled(false);
			ccField.setEnabled(false);
			attachList.setEnabled(false);
		}

		// Receivers fill only the To field through the Recipient[] overload; the Cc field is not
		// filled from the envelope.
		if(recipients != null && recipients.length > 0)
		{
			int size = recipients.length;
			Recipient recipientArray[] = new Recipient[size];
			for (int i = 0; i < size; i++)
				recipientArray[i] = new Recipient(recipients[i]);
			setToField(recipientArray);
		}

		// Envelope contents go through the same equals-based duplicate check as addAttachment.
		if( attachments != null && attachments.length > 0)
		{
			int size = attachments.length;
			for (int i = 0; i < size; i++)
			{
				if (!listModel.contains(attachments[i]))
					listModel.addElement(attachments[i]);
			}

			if (!listModel.isEmpty() )
				removeButton.setEnabled(true);
		}
	}
	/**
	* Start SelectRecipientDialog for picking recipients
	*/
	private void startSelectRecipientDialog()
	{
            // The dialog reports the chosen lists back through processSelectRecipient because this
            // dialog registers as its listener; parent may be null here.
            SelectRecipientDialog recipientDlg = new SelectRecipientDialog(parent, session);
            recipientDlg.addSelectRecipientListener(this);
            recipientDlg.setToList(getToField());
            recipientDlg.setCcList(getCcField());
            recipientDlg.setVisible(true);
	}

	/**
	* Returns Array of Recipient object from LinkedList widget
	*
	* @param values  LinkedList of Recipient objects
	*/
	private Recipient[] convertToRecipientArray(LinkedList values)
	{
		// Returns null rather than an empty array for a null or empty list, so getToField gives
		// null when no recipient is entered.
		if (values != null && values.size() != 0)
		{
			int size = values.size();
			Recipient resultRecipient[] = new Recipient[size];
			for (int i = 0; i < size; i++)
				resultRecipient[i] = (Recipient) values.get(i);

			return resultRecipient;
		}
		return null;
	}

	/**
	* Initiate Envelope Creation Operation
	*/
	private void startCreateOperation()
	{
		// The field values are taken at the moment of the click; edits made later do not reach
		// this operation.
		newEnvelopeOp = new NewEnvelopeOperation(session, desktop, getToField(), getCcField(),
			getSubjectField(), getMessageField(), getAttachmentField(), getActionCode(), envelope);
		// As operation listener the dialog receives startOperation and endOperation; as property
		// listener it receives the stop property in propertyChange.
		newEnvelopeOp.addOperationListener(this);
		newEnvelopeOp.addPropertyChangeListener(this);
		session.queueOperation(newEnvelopeOp);
	}

	/**
	 * Called back when the queued operation starts: every input is disabled and Cancel is replaced
	 * by Stop, so the form cannot change while the envelope is built.
	 */
	public void startOperation(String operationName)
	{
		toButton.setEnabled(false);
		toField.setEnabled(false);
		ccButton.setEnabled(false);
		ccField.setEnabled(false);
		subjectField.setEnabled(false);
		msgField.setEnabled(false);
		attachList.setEnabled(false);
		sendButton.setEnabled(false);
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
		includeButton.setEnabled(false);
		referencesButton.setEnabled(false);

		okButton.setVisible(false);
		cancelButton.setVisible(false);
		stopButton.setVisible(true);
		validate();
	}

	public void endOperation()
	{
		// The listener is removed first; when abort was requested the controls stay disabled with
		// Stop shown, otherwise they are restored and the dialog is disposed.
		newEnvelopeOp.removeOperationListener(this);
        if( !newEnvelopeOp.isAbortRequested() )
        {
		stopButton.setVisible(false);
		okButton.setVisible(true);
		cancelButton.setVisible(true);

		toButton.setEnabled(true);
		toField.setEnabled(true);
		ccButton.setEnabled(true);
		ccField.setEnabled(true);
		subjectField.setEnabled(true);
		msgField.setEnabled(true);
		attachList.setEnabled(true);

		sendButton.setEnabled(true);
		addButton.setEnabled(true);
		removeButton.setEnabled(true);
		validate();
		disposeDialog();
        }
	}

	/**
	* Set the button status accordingly depending on state
	*/
	private void setButtonsForDataset()
	{
		// Only the first selected value decides: selecting a Text dataset first and a folder
		// second enables both Include and References.
		Object selectedObjects[] = attachList.getSelectedValues();
		if (selectedObjects == null || selectedObjects.length == 0)
		{
			includeButton.setEnabled(false);
			referencesButton.setEnabled(false);
			return;
		}

		else if (selectedObjects[0] instanceof IMANComponentDataset)
		{
			// The type name is compared ignoring case, so any spelling of Text enables Include;
			// every dataset enables References.
			if ( ((IMANComponentDataset)selectedObjects[0]).getType().equalsIgnoreCase("Text"))
				includeButton.setEnabled(true);
			else
				includeButton.setEnabled(false);
			referencesButton.setEnabled(true);
		}

		else
		{
			includeButton.setEnabled(false);
			referencesButton.setEnabled(false);
		}
	}

	/**
	* Enable SEND and OK button depending on the certain conditions
	*/
	private void validateEntries()
	{
		// With To enabled and subject "Review", OK turns on and Send follows whether the To list
		// is non-null; an empty subject or a disabled To field turns both off.
		if (!toField.isEnabled() || subjectField.getText().length() <= 0 )
		{
			okButton.setEnabled(false);
			sendButton.setEnabled(false);
		}
		else
		{
			okButton.setEnabled(true);
			if (toField.getRecipientList() != null)
				sendButton.setEnabled(true);
			else
				sendButton.setEnabled(false);
		}
	}

	/**
	* SelectRecipientListener Interface Implementation
	*/
	public void processSelectRecipient(SelectRecipientEvent event)
	{
		// Both lists are replaced; a null or empty side clears that field.
		setToField(event.getToRecipients());
		setCcField(event.getCcRecipients());
	}

	public void fireStopOperation()
	{
		// Fires through the component's own firePropertyChange, not through propertySupport.
		this.firePropertyChange("iMAN Stop Operation", null, null);
	}
	/**
	* PropertyChageListener Interface Implementation
	*/
	public void propertyChange(PropertyChangeEvent event)
	{
        if( event.getPropertyName().equals("iMAN Stop Operation"))
        {
            // A separate thread enables Stop and clicks it, which runs the Stop listener and sets
            // the abort flag on the current operation.
            Thread stopThread = new Thread()
            {
                public void run()
                {
                    stopButton.setEnabled( true );
                    stopButton.doClick();
                }
            };
            stopThread.start();
        }
	}

	/**
	* Add propertychange listener
	*
	* @param listener PropertyChangListener
	*/
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// Listeners are kept in propertySupport, which initializeDialog creates.
		propertySupport.addPropertyChangeListener(listener);
	}

	/**
	* Remove propertychange listener
	*
	* @param listener PropertyChangListener
	*/
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}

	/**
	* Returns array of Recipient from To field
	*/
	public Recipient[] getToField()
	{
		// Returns null when the To field holds no recipients, through convertToRecipientArray.
		return convertToRecipientArray(toField.getRecipientList());
	}

	/**
	* Returns array of Recipient from Cc field
	*/
	public Recipient[] getCcField()
	{
		return convertToRecipientArray(ccField.getRecipientList());
	}

	/**
	* Returns text from Subject field
	*/
	public String getSubjectField()
	{
		return subjectField.getText();
	}

	/**
	* Returns text from Text area field
	*/
	public String getMessageField()
	{
		return msgField.getText();
	}

	/**
	* Returns Attachment list
	*/
	public IMANComponent[] getAttachmentField()
	{
		// Returns null for an empty list, otherwise the entries in list order cast to
		// IMANComponent.
		Object selectedObjects[] = listModel.toArray();
		if (selectedObjects == null || selectedObjects.length == 0)
			return null;
		else
		{
			int len = selectedObjects.length;
			IMANComponent comp[] = new IMANComponent[len];

			for (int i = 0; i < selectedObjects.length; i++)
				comp[i] = (IMANComponent)selectedObjects[i];

			return comp;
		}
	}

	/**
	* Returns the way user has decided to variety of method to send e-envelope
	*/
	public short getActionCode()
	{
		return actionCode;
	}

	/**
	* Set To field list from Recipient array
	*
	* @param rvTo Recipient array
	*/
	public void setToField(Recipient[] rvTo)
	{
		// A null or empty array clears the field through removeRecipientList rather than keeping
		// the previous recipients.
		if (rvTo == null || rvTo.length == 0)
		{
			removeRecipientList(toField);

			return;
		}

		// The array is copied into a new LinkedList in the same order, then the field is repainted
		// and revalidated.
		LinkedList list = new LinkedList();
		for (int i = 0; i < rvTo.length; i++)
			list.add(rvTo[i]);
		toField.setRecipientList(list);
		toField.repaint();
		toField.validate();

		return;
	}

	/**
	* Set Cc field list from Recipient array
	*
	* @param rvTo Recipient array
	*/
	public void setCcField(Recipient[] rvTo)
	{
		// Same clearing rule as setToField: null or empty leaves the Cc field with an empty list.
		if (rvTo == null || rvTo.length == 0)
		{
			removeRecipientList(ccField);
			return;
		}

		LinkedList list = new LinkedList();
		for (int i = 0; i < rvTo.length; i++)
			list.add(rvTo[i]);
		ccField.setRecipientList(list);
		ccField.repaint();
		ccField.validate();
		return;
	}

	/**
	* Set To field list from object array.
	*
	* @param rvTo object array
	*/
	public void setToField(Object[] rvTo)
	{
		if (rvTo == null || rvTo.length == 0)
		{
			removeRecipientList(toField);

			return;
		}

		int size = rvTo.length;
		LinkedList list = new LinkedList();

		for (int i = 0; i < size; i++)
		{
			// Components are wrapped directly; any other object becomes a Recipient built from its
			// toString text.
			if(rvTo[i] instanceof IMANComponent)
				list.add(new Recipient( (IMANComponent)rvTo[i]));
			else
				list.add(new Recipient( rvTo[i].toString()));
		}
		toField.setRecipientList(list);
		toField.repaint();
		toField.validate();
		return;
	}

	/**
	* Set Cc field list from object array.
	*
	* @param rvTo object array
	*/
	public void setCcField(Object[] rvTo)
	{
		if (rvTo == null || rvTo.length == 0)
		{
			removeRecipientList(ccField);
			return;
		}

		int size = rvTo.length;
		LinkedList list = new LinkedList();

		for (int i = 0; i < size; i++)
		{
			// Same conversion as the To overload: components wrapped as is, other objects by their
			// toString text.
			if(rvTo[i] instanceof IMANComponent)
				list.add(new Recipient( (IMANComponent)rvTo[i]));
			else
				list.add(new Recipient( rvTo[i].toString()));
		}
		ccField.setRecipientList(list);
		ccField.repaint();
		ccField.validate();
		return;
	}

	/**
	* Returns the current iMAN session
	*/
	public IMANSession getSession()
	{
		return this.session;
	}

	/**
	* Clean up the LinkedList widget
	*
	* @param field RecipientEntryField that needs to be cleaned up
	*/
	private void removeRecipientList(RecipientEntryField field)
	{
		// The field is given a new empty list rather than null.
		LinkedList list = new LinkedList();
		field.setRecipientList(list);
		field.repaint();
		field.validate();
	}

	/**
	* Custom JButton popup menu that can automatically populate document's reference
	*/
	private class DatasetButton extends AbstractPopupButton
	{
		private JPanel mainPanel;
		private JList list;
		private DefaultListModel theModel = null;
		private JButton ok;
		private String title;
		/**
		 * The dataset whose files and objects currently fill theModel; postUp compares against it
		 * to decide whether to reload.
		 */
		private IMANComponentDataset dsCmp = null;
		private int hAlign, vAlign;

		/**
		 * The popup's list, its OK button and its panel are built once here; initPopupWindow
		 * places them and invokeAction handles OK.
		 */
		public DatasetButton(String title, ImageIcon buttonImage, String toolTip, int h, int v)
		{
			this.title = title;
			this.setIcon(buttonImage);
			this.setMargin(new Insets(0,0,0,0));
			this.setToolTipText(toolTip);
			mainPanel = new JPanel(true);
			mainPanel.setLayout(new VerticalLayout(5, 2, 2, 2, 2));
			mainPanel.setPreferredSize(new Dimension(250,150));
			hAlign = h;
			vAlign = v;
			theModel = new DefaultListModel();
			list = new JList(theModel);

			Registry registry = Registry.getRegistry(this);
			ok = new JButton(registry.getString("ok"));
			ok.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    invokeAction();
                }
            });
		}

		/**
		 * Sets title and alignments, then places OK at the bottom and the scrolling list in the
		 * remaining space.
		 */
		public void initPopupWindow()
		{
			setPopupTitle(title);
			setSuggestedHorizontalAlignment(hAlign);
			setSuggestedVerticalAlignment(vAlign);
			JScrollPane scrollPane = new JScrollPane(list);
			mainPanel.add("bottom.nobind", ok);
			mainPanel.add("unbound.bind", scrollPane);
			this.getPanel().add("Center", mainPanel);
		}

		private void addAllEntries()
		{
			IMANComponentImanFile iCmps[] = null;
			IMANComponent nCmps[] = null;
			list.setCursor(Cursor.getPredefinedCursor( java.awt.Cursor.WAIT_CURSOR ) );
			try
			{
				// IMAN files come first, then non-file objects; an exception returns with the
				// model left empty, since postUp cleared it before calling.
				iCmps = dsCmp.getImanFiles();
                nCmps = dsCmp.getNonImanFileObjects();
			}
			catch (IMANException ex)
			{
				list.setCursor(Cursor.getPredefinedCursor( java.awt.Cursor.DEFAULT_CURSOR ) );
				return;
			}
            // When the dataset holds neither kind of object, the list stays empty and only the
            // cursor is restored.
            if ( ( iCmps == null || iCmps.length == 0 ) &&
                 ( nCmps == null || nCmps.length == 0 ) )
			{
				list.setCursor(Cursor.getPredefinedCursor( java.awt.Cursor.DEFAULT_CURSOR ) );
				return;
			}
            if (iCmps != null)
            {
                for (int i = 0; i < iCmps.length; i++)
                    theModel.addElement(iCmps[i]);
            }
            if (nCmps != null)
            {
                for (int i = 0; i < nCmps.length; i++)
                    theModel.addElement(nCmps[i]);
            }
			list.validate();
			list.repaint();
			list.setCursor(Cursor.getPredefinedCursor( java.awt.Cursor.DEFAULT_CURSOR ) );
		}

		public void invokeAction()
		{
			Object selectedObjects[] = list.getSelectedValues();

			if (selectedObjects == null || selectedObjects.length == 0)
			{
				// Nothing selected just closes the popup and leaves the attachment list unchanged.
				super.postDown();
				return;
			}
			// Selected entries are appended without a duplicate check and the dataset is then
			// removed: list [D, X] with f1 chosen becomes [D, X, f1], then [X, f1].
			for (int i = 0; i < selectedObjects.length; i++)
				listModel.addElement(selectedObjects[i]);
			listModel.removeElement(dsCmp);
			attachList.validate();
			attachList.repaint();
			super.postDown();
		}

		public void postUp()
		{
			// removeAll removes child components of the JList, not model entries; the model is
			// cleared only when a different dataset is selected.
			list.removeAll();
			IMANComponent cmp = (IMANComponent)attachList.getSelectedValue();
			if (cmp instanceof IMANComponentDataset)
			{
				// Reference comparison: reopening the popup for the same dataset keeps the loaded
				// entries without asking the dataset again.
				if( (cmp != dsCmp))
				{
					dsCmp = (IMANComponentDataset)cmp;
					theModel.removeAllElements();
					addAllEntries();
				}
			}
			super.postUp();
		}
	}

	/**
	* This class implements the DefaultListCellRenderer for showing icons in the attachment list
	*/
    private class IconCellRenderer extends DefaultListCellRenderer
    {
        public IconCellRenderer()
        {
        }

        public Component getListCellRendererComponent
            (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // The superclass sets text, colors and border; the icon is then replaced by the one
            // IMANTypeRenderer gives for the value.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setIcon(IMANTypeRenderer.getIcon(value, false));
            return this;
        }
    }

	/**
	* This class implements AbstractAIFOperation. It loads the text of the selected dataset
	* into the message field as a queued operation
	*/
	private class IncludeDatasetOperation extends AbstractAIFOperation
	{
		IMANComponentDataset dsComp;

		public IncludeDatasetOperation(String operationName, IMANComponentDataset cmp)
		{
			super(operationName);
			this.dsComp = cmp;
		}

		public void executeOperation()
		{
			File atFiles[] = null;
			msgField.setCursor(Cursor.getPredefinedCursor( java.awt.Cursor.WAIT_CURSOR ) );
			try
			{
				// Files are requested with the Text reference name; failures post the exception to
				// the user and restore the cursor.
				atFiles = dsComp.getFiles("Text");
			}
			catch( Exception ex)
			{
				MessageBox.post(parent, ex);
				msgField.setCursor(Cursor.getPredefinedCursor( java.awt.Cursor.DEFAULT_CURSOR ) );
				return;
			}

			if( atFiles == null || atFiles.length == 0)
			{
				Registry registry = Registry.getRegistry(this);
				MessageBox.post(parent, registry.getString("noFileFound"),
						registry.getString("includeButton.TITLE"), MessageBox.WARNING);
                msgField.setCursor(Cursor.getPredefinedCursor( java.awt.Cursor.DEFAULT_CURSOR ) );
				return;
			}
			FileReader reader = null;
			int status = 0;
			// At most 240 characters are read, the same figure given to the message field's
			// FilterDocument, and only the first file is read.
			char value[] = new char[240];
			String dsValue;
			try
			{
				// A single read call is made, so the message gets whatever that call returns, up
				// to the buffer size.
				reader = new FileReader(atFiles[0]);
				status = reader.read(value);
			}
			catch( Exception ex)
			{
				MessageBox.post(parent, ex);
				msgField.setCursor(Cursor.getPredefinedCursor( java.awt.Cursor.DEFAULT_CURSOR ) );
				return;
			}
			finally
			{
				// only a single read is needed, release the file right away
				if (reader != null)
				{
					try { reader.close(); } catch (IOException ex) { }
				}
			}
			// status is the count read, so a 100 character file gives a 100 character string and
			// the unused buffer tail is dropped.
			if (status != -1)
				dsValue = new String(value, 0, status);
			else
				dsValue = new String(value);

			// The loaded text replaces the message rather than being appended to it.
			msgField.setText(dsValue);
			msgField.setCursor(Cursor.getPredefinedCursor( java.awt.Cursor.DEFAULT_CURSOR ) );
			return;
		}
	}
}
