/*
 * Exports the application's target and background BOM lines and copies the resulting file into a
 * local directory. The constructor only stores the directory, checkout flag and naming format
 * chosen in the dialog. executeOperation checks for a BOM window and at least one line, then asks
 * the RDV service to export the configured assembly. It fetches the file named by the first result
 * through the file transfer service and reports whether the file arrived. The session status text
 * is replaced during the work and restored afterwards.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANFileTransferService;
import com.velnerix.iman.kernel.IMANRDVService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.File;

/* Class ExportConfiguredStructureOperation.java performs the Export of parts represented by the
 * target and background bomlines.
 */

public class ExportConfiguredStructureOperation extends AbstractAIFOperation {
    private DesignContextApplication app;
    private Registry designContextRegistry;
    private AIFDesktop desktop;
    private boolean checkout = false;
    private String namingStyle;
    private String exportDirectory;

    public ExportConfiguredStructureOperation(DesignContextApplication app,
                                              final String exportDir, 
                                              boolean checkoutTargets,
                                              final String prefStyle) {
		
        this.app = app;
        this.designContextRegistry = app.getRegistry();
        this.desktop  = app.getDesktop();
        checkout = checkoutTargets;
        exportDirectory = exportDir;
        namingStyle = prefStyle;
    }
    public void executeOperation() {

      	IMANComponentBOMWindow bomWin = app.getBOMWindow();
       	IMANComponentBOMLine[] targetArr = app.getTargetBOMLines();
        IMANComponentBOMLine[] backgroundArr = app.getBackgroundBOMLines();
        
		// Saved so the finally block can put it back. The early return below is inside the try, so
		// it restores this status too.
		String status = app.getSession().getStatus();

		try {
            // The export is refused only when there is no window or when both lists are null or
            // empty; one non-empty list is enough.
            if (bomWin == null || 
                ((targetArr == null || targetArr.length < 1) && 
                 (backgroundArr == null || backgroundArr.length < 1)
                )) {
                    MessageBox.post(desktop, designContextRegistry.getString("dcExpConfStruct.CantPerformExpOperation"),
                            designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":",
                            MessageBox.WARNING);
                    return;
                }
            // The service reads both lists, so a missing side is sent as an empty list.
            if (targetArr == null)
                targetArr = new IMANComponentBOMLine[0];
            if (backgroundArr == null)
                backgroundArr = new IMANComponentBOMLine[0];
       		IMANFileTransferService fileTransService = ((IMANSession)app.getSession()).getFileTransferService();
            IMANRDVService rdvService = ((IMANSession)app.getSession()).getRDVService();
		
            app.getSession().setStatus("Exporting the parts");

            // namingStyle is the string built by the dialog, such as "PREFIX:ABC" or
            // "AUTO_TRANSLATE:".
            String[] results = rdvService.exportConfiguredUGAssembly(targetArr, backgroundArr, checkout, namingStyle);
	
            if (results != null) {
                // Only the first result is used, as a full path to the exported file. A null array
                // or an empty first string means nothing is copied and no message is shown.
                if (results[0].length() > 0) {
                    File file = new File(results[0]);
                    String fnameStr = file.getName();
                    File destFile = null;
                    // The folder is the path with the file name cut off the end. For a path ending
                    // in exp/asm.zip, the name asm.zip has seven characters; dropping them leaves
                    // the folder with its trailing separator.
                    String destDir = results[0].substring(0, results[0].length()-fnameStr.length());
	    	
                    // The local copy keeps the exported file's name. Success is then judged only
                    // by whether that file now exists in the export directory.
                    destFile = fileTransService.getFile(destDir, fnameStr, exportDirectory, fnameStr, "binary", true);

                    // Check to see if the file exists.
                    if (destFile.exists()) {
                        String msg = fnameStr + " " + designContextRegistry.getString("dcExpConfStruct.CopiedZipFileSuccess");
                        MessageBox.post(desktop, msg, designContextRegistry.getString("dcExpConfStruct.Title"), MessageBox.INFORMATION);
                    } else {
                        String msg = fnameStr + " " + designContextRegistry.getString("dcExpConfStruct.CantCopyZipFile");
                        MessageBox.post(desktop, msg, designContextRegistry.getString("dcExpConfStruct.Title"), MessageBox.ERROR);
                    }
                } 
            }
		} catch (Exception ex) {

        	// Any failure, including a null returned file, is dumped, shown as the raw exception,
        	// and then followed by the generic export error.
        	RDVUtilities.dumpObject(ex);
            MessageBox.post(ex);
            String errStr= designContextRegistry.getString("dcExpConfStruct.ErrorOccurredExpOperation");
            MessageBox.post(desktop, errStr,
                            designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":",
                            MessageBox.ERROR);
		} finally {
			app.getSession().setStatus(status);
		}
	}
}
