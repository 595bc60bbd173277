/*
 * Builds a dialog that saves a copy of the current structure context object under a user-supplied
 * name and description. createDialog fills the form from the current object's name, description
 * and type, and keeps the type in scoType. Pressing OK queues an SCOSaveAsOperation on the session
 * and disposes the dialog. Later the operation reads the form, asks the session's RDV service to
 * create a new object from the application's stored contents, and places it in the newstuff
 * folder, on the clipboard, or both. The new object is also stored in
 * SaveRDVStructureContextObjectDialog.latestSCO.
 */
package com.velnerix.iman.designcontext.contextobject;

import com.velnerix.aif.AIFClipboard;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.awt.Cursor;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * This class extends the AbstractAIFDialog class  All
 * the GUI and logic associated with the Save As a
 * Structure Context Object dialog box is handled here.
 *
 */
public class SaveAsRDVStructureContextObjectDialog extends AbstractAIFDialog implements InterfaceDesignContext
{
	private Registry reg;
	private AIFDesktop desktop;
	/**
	 * Set only when the clipboard option is selected at save time.
	 */
	private AIFClipboard aifClipboard = null;
	private DesignContextApplication app;
	private JLabel typeLabel;

	private JButton okButton;
    private JButton cancelButton;

    private iTextField contextObjectName;
    private iTextArea contextObjectDesc;

    private JScrollPane scrollPane;
    private JRadioButton clipboardRadioButton;
    private JRadioButton newstuffRadioButton;

    /**
     * The object type read in createDialog is given to the create call, because the user cannot
     * edit the type.
     */
    private String scoType = new String();

    public SaveAsRDVStructureContextObjectDialog(DesignContextApplication app)
    {
        super(app.getDesktop(), true);
        this.app=app;
        this.desktop = app.getDesktop();
		// The registry is needed before createDialog, and createDialog loads it again itself.
		reg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        createDialog(app);
    }

    /**
     * Reads the current object and builds the form from it, so the constructor must call it after
     * the registry and desktop are set.
     */
    private void createDialog(DesignContextApplication app)
    {
		reg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");

        setTitle(reg.getString("saveAsStructureContextObjectTitle", "Save RDV Structure Context Object As"));

        String objName    = new String();
        String objDesc    = new String();
        String objType = new String();

        IMANComponentStructureContext strctObject = app.appPanel.getCurrentSCObject();

        // When there is no current object, an error box is posted and the method returns before
        // adding any component.
        if (strctObject == null)
        {
            String noSCOYetMsg = reg.getString("noStructureContextObjectPasted", "No Structure Context Object Pasted");
            String messageTitle = reg.getString("com.velnerix.iman.designcontext.contextobject.DesignContextApplication.TITLE", "DesignContext Application")
                               + ":" + reg.getString("saveAsStructureContextObjectTitle", "Save RDV Structure Context Object As");
            MessageBox.post(desktop, noSCOYetMsg, messageTitle, MessageBox.ERROR);
            return;
        }
		// If a property read throws, the stack trace is printed and the remaining values keep
		// their initial strings. The form is then built from whatever values were read.
		try {

			objName = strctObject.getProperty("object_name");
			objDesc = strctObject.getProperty("object_desc");
			objType = strctObject.getProperty("object_type");

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

        // Kept in a field so the queued operation can use it after the dialog is disposed.
        scoType = objType;

        getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 0));

	    getContentPane().add("top.nobind.left", new JLabel(reg.getImageIcon("saveAsRDVStructureContextObjectAction.ICON")));

	    getContentPane().add("top.bind", new Separator());

        JPanel topPanel = new JPanel(new PropertyLayout());

	    topPanel.add("1.1", new JLabel(reg.getString("saveObjectName")));

	    contextObjectName = new iTextField(20);
	    contextObjectName.setText(objName);
	    contextObjectName.setLengthLimit(27);
	    contextObjectName.setEnabled(true);
	    // Each key release re-checks the name field, so OK is enabled only while the name has
	    // non-blank text.
	    contextObjectName.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                validateEntries();
            }
        });

	    topPanel.add("1.2", contextObjectName);
	    topPanel.add("2.1", new JLabel(reg.getString("saveObjectDesc")));

        contextObjectDesc = new iTextArea(5, 40);
        contextObjectDesc.setText(objDesc);
	    contextObjectDesc.setEnabled(true);
        contextObjectDesc.setLineWrap(true);
        contextObjectDesc.setWrapStyleWord(true);
        scrollPane = new JScrollPane(contextObjectDesc);
        topPanel.add("2.2", scrollPane);

        // The type is shown as a plain label, so it cannot be changed.
        typeLabel = new JLabel(objType);
	    topPanel.add("3.1", new JLabel(reg.getString("saveObjectType")));
	    topPanel.add("3.2", typeLabel);

  	    getContentPane().add("top.bind", topPanel);

	    getContentPane().add("top.bind", new Separator());

        JPanel radioPanel = new JPanel();
        clipboardRadioButton = new JRadioButton(reg.getString("clipboardRadioButtonText"));
        newstuffRadioButton = new JRadioButton(reg.getString("newstuffRadioButtonText"));
        // Clipboard is the default destination.
        clipboardRadioButton.setSelected(true);
        // The two buttons are not grouped, so both may be selected at once. If clearing one would
        // leave neither selected, the other is selected. For example, with newstuff off,
        // unchecking clipboard turns newstuff on, so there is always at least one destination.
        clipboardRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (!newstuffRadioButton.isSelected() &&
                    !clipboardRadioButton.isSelected())
                {
                    newstuffRadioButton.setSelected(true);
                }
            }
        });
        newstuffRadioButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                if (!clipboardRadioButton.isSelected() &&
                    !newstuffRadioButton.isSelected())
                {
                    clipboardRadioButton.setSelected(true);
                }
            }
        });
        radioPanel.add(clipboardRadioButton);
        radioPanel.add(newstuffRadioButton);

  	    getContentPane().add("top.bind", radioPanel);

        /* ===== button panel and handlers ================ */

        JPanel buttonPanel = new JPanel(new ButtonLayout(1));

        okButton = new JButton(reg.getString("sco_ok"));
        okButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                okOperation();
            }
        });
        // OK starts enabled because the name field is prefilled, and validateEntries only
        // re-evaluates it after a key release.
        okButton.setEnabled(true);
        buttonPanel.add("left", okButton);

		cancelButton = new JButton(reg.getString("cancel"));
		cancelButton.addActionListener(new IC_DisposeActionListener());
        buttonPanel.add("right", cancelButton);

        getContentPane().add("bottom.bind", buttonPanel);
    }

    /**
     * The dialog is disposed right after queuing. The operation still reads the name, description
     * and radio buttons through the enclosing instance.
     */
    private void okOperation()
    {
		IMANSession session = (IMANSession) app.getSession();
        startSCOSaveAsOperation(session);
        disposeDialog();
    }

    public void startSCOSaveAsOperation(IMANSession session) {
        // queueOperation hands the work to the session, so the save runs as a queued operation and
        // not inside this call.
        session.queueOperation(new SCOSaveAsOperation(session));
    }

    private void validateEntries()
    {
        // OK follows isValidString, so a name made only of spaces disables it.
        if (isValidString(contextObjectName.getText()))
	    {
	       okButton.setEnabled(true);
	    }
	    else
	    {
	       okButton.setEnabled(false);
	    }
    }

    /** This method is used to check the string
      * whether it is a valid string or not
      * @return true if the passed string is valid or else
      * it will return false
      */

    protected boolean isValidString(String text)
    {
        // The text is trimmed before the length test. For example, null gives false, "   " trims
        // to "" and gives false, and " A " gives true.
        boolean isValid = false;
        String info = null;

        if (text != null)
        {
            info = text.trim();
        }

        if (info != null && (info.length() > 0))
        {
            isValid = true;
        }

        return isValid;
    }

    /**
     *
     * This inner class extends the AbstractAIFOperation class
     * and saves the new current structure context object with
     * the properties specified by the user.
     *
     */

    private class SCOSaveAsOperation extends AbstractAIFOperation implements ClipboardOwner {
        /**
         * The session that provides status messages, the RDV service and the user's folders.
         */
        private IMANSession session;
        public SCOSaveAsOperation(IMANSession session) {
            this.session = session;
        }
        /**
         * Shows the wait cursor and a status message, then saves. On any exception it posts a
         * failure box, resets the status and cursor, and returns. On success it posts a message
         * that lists the chosen destinations.
         */
        public void executeOperation() {

            SaveAsRDVStructureContextObjectDialog.this.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
            session.setStatus(reg.getString("savingSCObject", "Saving Structure Context Object..."));

            try {
                saveAsContextObject(app);
            } catch (Exception ex) {

				ex.printStackTrace();

				String failedMsg = reg.getString("saveAsStructureContextObjectFailed", "Save As Structure Context Object Failed");
	            String messageTitle = reg.getString("com.velnerix.iman.designcontext.contextobject.DesignContextApplication.TITLE", "DesignContext Application")
		                               + ":" + reg.getString("saveAsStructureContextObjectTitle", "Save RDV Structure Context Object As");


	            MessageBox.post(desktop, failedMsg, messageTitle, MessageBox.ERROR);
	            session.setReadyStatus();
	            SaveAsRDVStructureContextObjectDialog.this.setCursor (Cursor.getDefaultCursor());
	            return;
	        }

            String saveSCOSuccessMsg = reg.getString("saveStructureContextObjectSuccessful", "Structure Context Object");

            // For example, with name Frame and both destinations selected, the message is the
            // registry prefix, then "  Frame  successfully saved \n", then the newstuff phrase,
            // then the clipboard phrase, in that order.
            saveSCOSuccessMsg += "  " + contextObjectName.getText() + "  " + "successfully saved \n";
            if (newstuffRadioButton.isSelected()) {
                saveSCOSuccessMsg += " in Newstuff Folder";
            }
            if (clipboardRadioButton.isSelected()) {
                saveSCOSuccessMsg += " and pasted to Cilpboard";
            }

            String messageTitle = reg.getString("com.velnerix.iman.designcontext.contextobject.DesignContextApplication.TITLE", "DesignContext Application")
                     + ":" + reg.getString("saveStructureContextObjectTitle", "Save RDV Structure Context Object");

            MessageBox.post(desktop, saveSCOSuccessMsg, messageTitle, MessageBox.INFORMATION);
            session.setReadyStatus();
            // The cursor and status are reset on both paths, so the wait cursor does not stay
            // after the operation ends.
            SaveAsRDVStructureContextObjectDialog.this.setCursor (Cursor.getDefaultCursor());

        }

        /** Creates the structure context object with the properties specified by the user.
          * @param app The whole application DesignContextApplication
          */

        private void saveAsContextObject(DesignContextApplication app) throws IMANException
        {

	        // The stored contents supply the product item revision, rules, work parts, BOM lines
	        // and search criteria for the new object.
	        StructureContextObjectStorageObject soco = app.getStructureContextObjectContents();

	        String objName    = new String();
	        // The name is saved as typed, untrimmed, because isValidString trims only for its
	        // check.
	        objName    = contextObjectName.getText();
	        String objDesc    = new String();
	        objDesc    = contextObjectDesc.getText();

	        // The type is scoType from the form setup, not any user input.
	        createStructCntxtObj(soco, scoType, objName, objDesc);

		}

        /** This method invokes the services layer to create a Structure Context Object
          * @param soco structure context object
          * @param scoType String representing the type of the structure context object
          * @param objectName String representing the name of the structure context object
          * @param objectDesc String representing the description of the structure context object
          */
        private void createStructCntxtObj(StructureContextObjectStorageObject soco, String scoType,
										  String objectName, String objectDesc ) throws IMANException
		{
			// A null array counts as 0; otherwise its length is used. For example, 3 work parts
			// and null target lines pass 3 and 0 next to the arrays themselves.
			int totalWorkParts           = (soco.getWorkParts() != null ? soco.getWorkParts().length : 0);
			int totalTargetThreads	     = (soco.getTargetBOMLines() != null ? soco.getTargetBOMLines().length : 0);
			int totalBackgroundThreads   = (soco.getBackgroundBOMLines() != null ? soco.getBackgroundBOMLines().length : 0 );
			
			// An IMANException thrown here skips the destinations below and reaches the catch in
			// executeOperation, which reports the failure.
			IMANComponentStructureContext newSCO = session.getRDVService().createStructureContextObject( scoType, objectName, objectDesc,
									soco.getProductItemRevision(), soco.getRevisionRule(),
									soco.getVariantRule(), totalWorkParts,
									soco.getWorkParts(), totalTargetThreads, soco.getTargetBOMLines(),
									totalBackgroundThreads, soco.getBackgroundBOMLines(),
									soco.getTargetSearchCriteriaGrouping(),
									soco.getBackgroundSearchCriteriaGrouping());
			
            // The new object is kept in a static field of the save dialog class, so it stays
            // reachable after this dialog is gone.
            SaveRDVStructureContextObjectDialog.latestSCO = newSCO;
			
			// The two checks are independent, so the object can go to both the folder and the
			// clipboard.
			if (newstuffRadioButton.isSelected()) 
			{

				// The new object is added to the contents property of the user's newstuff folder.
				session.getUser().getNewStuffFolder().add("contents", newSCO);

			}
			if (clipboardRadioButton.isSelected()) 
			{
				
				Vector targets = new Vector();
				targets.addElement(newSCO);
				aifClipboard = AIFPortal.getClipboard();
				AIFTransferable transferable = new AIFTransferable(targets);
				// This operation is registered as the clipboard owner, which is why the class
				// implements ClipboardOwner.
				aifClipboard.setContents(transferable, this);
			}

			// a single active engineering change is only checked here, nothing is carried over
			if (app.getActiveEngineeringChangeRevisions() != null
					&& app.getActiveEngineeringChangeRevisions().length == 1)
			{
			}
		}

		/**
		 * Required by ClipboardOwner; nothing is done when another owner replaces the contents.
		 */
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
		}
     }
}
