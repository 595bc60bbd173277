/*
 * Opens one snapshot dataset as HTML in a viewer dialog. `executeOperation` shows a wait cursor
 * and status text, then calls `generate_html_output`. That method asks the EngineeringChange type
 * component to open the snapshot and downloads the resulting server file into a fresh per-run
 * directory under a unique temp name. A non-null file is then shown in the inner
 * `ShowECSnapshotDialog`. `executeOperation` sets `reg`, which the inner dialog reads, so the
 * dialog can only be built after that point.
 */
package com.velnerix.iman.ecmanagement.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFileTransferService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HTMLViewerPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ECMSnapshotOpenOperation extends AbstractAIFOperation {

    private IMANComponentDataset targetSnapshot = null;
    private IMANSession session = null;
    private Registry reg = null;

    public ECMSnapshotOpenOperation(IMANComponentDataset targetDS, IMANSession theSession) {
        targetSnapshot = targetDS;
        session = theSession;
    }
    
    public void executeOperation() throws Exception {
        // Set here rather than in the constructor, and both `getWorkingDir` and
        // `ShowECSnapshotDialog` depend on it.
        reg = Registry.getRegistry(this);
        String statusText = reg.getString("openingECSnapshot");
        AIFDesktop desk = session.getCurrentDestkop();
	    desk.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		session.setStatus(statusText);
        File outputFile = null;
        
		try {
			outputFile = generate_html_output (targetSnapshot);
		} catch (IMANException ex) {
            MessageBox.post(ex);
            // The error is shown to the user and also rethrown, so the operation ends here without
            // the dialog or the cursor reset below.
            throw ex;
        }

		// A null file means the open call did not return a two-element name array, and nothing is
		// shown.
		if (outputFile != null) {
            ShowECSnapshotDialog thisDialog = new ShowECSnapshotDialog(outputFile);
            thisDialog.show();
	    }
		desk.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		session.setReadyStatus();
    }

	public File generate_html_output(IMANComponentDataset datasetVal)
		throws Exception {
		File outputFile = null;
		String[] serverAndHostFileName = null;

		try {
		    IMANComponentEngineeringChangeType ecm =
			    (IMANComponentEngineeringChangeType)session.
			    getTypeComponent("EngineeringChange");
		    // The ticket is passed as null
		    serverAndHostFileName = ecm.openECSnapshot (datasetVal, null); 
	    } catch (IMANException ex) {
		  throw ex;
	    }
		
		// Any other result, including null or a different array length, skips the download and
		// returns null.
		if (serverAndHostFileName != null && serverAndHostFileName.length == 2) {  // Array values are server file name and host file name, in that order
		  // Get the working dir from us
		  String wrkDir = getWorkingDir();
		  // The temp file is created only to obtain a unique name in the working directory; the
		  // transfer below writes to that name.
		  File tempFile = File.createTempFile("ecsnapshot", ".html", new File(wrkDir));
		  IMANFileTransferService fts = session.getFileTransferService();
		  try {
		    // The transfer is requested in "TEXT" mode into `wrkDir`. Failures print a stack trace
		    // and are rethrown to the caller.
		    outputFile = fts.getFile(serverAndHostFileName[0],
		      serverAndHostFileName[1], wrkDir, tempFile.getName(), new String("TEXT"));
	      } catch (Exception e) {
	        e.printStackTrace();
	        throw e;
	      }
	       
	    }
		return outputFile;
	}
	
    /**
     * Builds a new directory name from the export dir, user name, shell manager count and current
     * milliseconds. For example, user "eng", 2 managers and time 1000 give
     * `<IMANExportDir>/tc_eng_2_1000`.
     */
    protected String getWorkingDir() {
		long sysTime = (new Date()).getTime();
		Registry clientReg = Registry.getRegistry(reg.getString("client.specific.properties"));
		String tmpdir = clientReg.getString("IMANExportDir");
		String uName = session.getUserName();
		int servMgrCount = session.getAEShellManager().size();
		String sep = System.getProperty("file.separator");
		String baseDirName = "tc_" + uName + "_" + servMgrCount + "_" + sysTime;
		String workingDirName = tmpdir + sep + baseDirName;
		
		// if it doesn't already exist, create it
		File subTmpDir = new File(workingDirName);
		// `mkdir` creates only the last path level, and its result is not checked.
		if (!subTmpDir.exists())
		  subTmpDir.mkdir();
		return workingDirName;
	}
	
	/**
	 * Deletes each file directly inside the directory, then the directory itself. A
	 * `SecurityException` on a file is wrapped in an `IMANException`.
	 */
	protected void removeWorkingDir(String workingDirName) throws IMANException {
	    // Delete all the files that were exported
		File subTmpDir = new File(workingDirName);
		String fileList[] = subTmpDir.list();
		for (int i = 0, n = fileList.length; i < n; i++) {
		    File tmpFile1 = new File(subTmpDir, fileList[i]);
			try {
			    tmpFile1.delete();
			} catch (SecurityException se) {
			    throw new IMANException(se);
		    }
		}
		subTmpDir.delete();
	}

	/**
	 * An inner class so it can use the enclosing operation's `reg` for its title and button text.
	 */
	class ShowECSnapshotDialog extends AbstractAIFDialog {

	    private static final String COMMAND_TITLE_REG_KEY = "ecsnapshot.TITLE";
	    private HTMLViewerPanel textPanel = null;
	    private File outputFile = null;
	    /**
	     * Used both as the viewer's preferred size and as the dialog's initial size.
	     */
	    private int PREFERED_WIDTH = 800;
	    private int PREFERED_HEIGHT = 600;

	    public ShowECSnapshotDialog(File theFile) {
	        super(true);
            outputFile = theFile;
            initializeDialog();
		}
	    private void initializeDialog() {
	        setTitle(reg.getString(COMMAND_TITLE_REG_KEY));

            textPanel = new HTMLViewerPanel();
            textPanel.setHTMLFile(outputFile);

            JPanel buttonPanel = new JPanel(new ButtonLayout());

            JButton cancelButton = new JButton(reg.getString("cancel.BUTTON"));
            cancelButton.addActionListener(new IC_DisposeActionListener());

            buttonPanel.add(cancelButton);

            textPanel.setPreferredSize(new Dimension(PREFERED_WIDTH, PREFERED_HEIGHT));

            getContentPane().setLayout(new VerticalLayout());
            getContentPane().add("unbound.bind", textPanel);
            getContentPane().add("bottom.bind", buttonPanel);
            validate();
            setSize(new Dimension(PREFERED_WIDTH, PREFERED_HEIGHT));
            centerToScreen();
            // `pack` follows `setSize`, so the final size comes from the panel's preferred 800 by
            // 600 and the button row.
            pack();
            setModal(false);
		}

		/**
		 * Shows the dialog, which is non-modal after `initializeDialog`.
		 */
		public void run() { 
		    setVisible(true);
		}
	}
		
}
