/*
 * Turns the application's current BOM selection into a bookmark string and writes it to a file,
 * reporting every problem in a message box on the desktop instead of throwing. The constructor
 * stores the directory and file name chosen in SaveBookmarkDialog, which passes them in and runs
 * this operation through IMANSession.performOperation. executeOperation reads the BOM window and
 * lines from the application, asks the session's interop service for the bookmark text, and hands
 * any non-empty result to saveBookmarkToFile. When debug is set, each message box title ends with
 * the class and method that raised it.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.omg.CORBA.SystemException;

/** This class extends from <B><CODE>com.velnerix.aif.AbstractAIFOperation</CODE></B>
 *  Application Framework class and is responsible for getting BOM
 *  lines to save as Bookmark. First it gets currently selected BOM
 *  Lines and convert BOM lines to Bookmark string and finally perform
 *  the save operation.
 *
 */
public class SaveBookmarkOperation extends AbstractAIFOperation implements InterfaceDesignContext {
    private DesignContextApplication app;
    /**
     * Used as the parent of File(bkmDir, bkmFileName); the dialog fills it from its read-only
     * directory field.
     */
    private String bkmDir;
    /**
     * Used as the child path under bkmDir, taken exactly as typed in the dialog's name field.
     */
    private String bkmFileName;
    private Registry designContextRegistry;
    private boolean debug;
    private AIFDesktop desktop;

    /**
     * Constructor to get specified Save Bookmark Directory and Name
     * @param app - DesignContext Application Instance
     * @param bkmDir - Bookmark Directory
     * @param bkmFileName - Bookmark File Name
     */
    public SaveBookmarkOperation(DesignContextApplication app, String bkmDir, String bkmFileName) {
        this.app = app;
        this.desktop = app.getDesktop();
        this.bkmDir = bkmDir;
        this.bkmFileName = bkmFileName;
        this.designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // Levels 3 and -3 switch on five channels, 2 and -2 four, 1 and -1 three; any other value,
        // including the default 0, leaves the Debug channels as they were.
        int debugLevel = designContextRegistry.getInt("designContextDebug", 0);
        switch (debugLevel) {
        case -3:
        case 3:
            Debug.on(
                "DesignContext_Error,DesignContext,"
                    + "DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
            break;
        case -2:
        case 2:
            Debug.on(
                "DesignContext_Error,DesignContext,"
                    + "DesignContext_Warn,DesignContext_Info");
            break;
        case -1:
        case 1:
            Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
            break;
        default :
            //by default, keep debugging turned off
        }
        // Only decides whether the class and method name are appended to the message box titles
        // built below.
        this.debug = Debug
            .isOn(
                "DesignContext_Error,DesignContext,"
                    + "DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
    }

    /**
     * Method to generate Bookmark from BOM Lines as String and save it
     */
    public void executeOperation() {
        IMANComponentBOMWindow bomWindow = app.getBOMWindow();
        IMANComponentBOMLine[] rowObjects = app.getBOMLines();
        StringBuffer bkmString = null;
        try {
            // A missing window, null array or empty selection gets a warning and an early return,
            // so the interop service is never called and no file is created.
            if (bomWindow == null || rowObjects == null || rowObjects.length < 1) {
                MessageBox
                    .post(
                        desktop,
                        designContextRegistry.getString("saveBookmarkMsg"),
                        ""
                            + designContextRegistry.getString(
                                "com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                            + ":"
                            + designContextRegistry.getString("saveBookmarkLabel.TITLE")
                            + ((debug) ? ("[" + getClass() + ".executeOperation()]") : ""),
                        MessageBox.WARNING);
                return;
            }
            // Get the bookmark as a String.
            int defaultBKMType =
                designContextRegistry.getInt(
                    "PVbookmarkType",
                    2);
            IMANSession imanSession = (IMANSession) app.getSession();
            // A null result would make the length check below throw, which lands in the catch
            // block and is reported as an error.
            bkmString =
                imanSession.getInteropService().generateBookmarkFromBom(bomWindow, defaultBKMType, rowObjects);
            // An empty string gets the nothing-to-save warning and no file is written.
            if (bkmString.length() > 0) {
                saveBookmarkToFile(bkmString);
            } else {
                String msg =
                    designContextRegistry.getString(
                        "saveBookmarkOperation.saveBkmErrNothingToSave");
                MessageBox
                    .post(
                        desktop,
                        msg,
                        ""
                            + designContextRegistry.getString(
                                "com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                            + ":"
                            + designContextRegistry.getString("saveBookmarkLabel.TITLE")
                            + ((debug) ? ("[" + getClass() + ".executeOperation()]") : ""),
                        MessageBox.WARNING);
            }
        } catch (Exception e) {
            // Failures from the session lookup or the bookmark generation reuse the
            // nothing-to-save message, but posted as an ERROR rather than a WARNING.
            RDVUtilities.dumpObject(e);
            String msg =
                designContextRegistry.getString("saveBookmarkOperation.saveBkmErrNothingToSave");
            MessageBox
                .post(
                    desktop,
                    msg,
                    ""
                        + designContextRegistry.getString(
                            "com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                        + ":"
                        + designContextRegistry.getString("saveBookmarkLabel.TITLE")
                        + ((debug) ? ("[" + getClass() + ".executeOperation()]") : ""),
                    MessageBox.ERROR);
        }
    }

    /**
     * Writes the given bookmark string to the file in the chosen directory.
     * @param bkmString - Bookmark string to save
     */
    protected void saveBookmarkToFile(StringBuffer bkmString) {
        // Save the bookmark to a file.
        File bkmFile = new File(bkmDir, bkmFileName);
        FileOutputStream fos = null;
        PrintWriter pw = null;
        try {
            // Creates the file or truncates an existing one; a missing directory or a name that
            // cannot be opened throws FileNotFoundException, handled by the IOException branch.
            fos = new FileOutputStream(bkmFile);
            // Auto-flush is on, so println pushes the text through to fos at once.
            pw = new PrintWriter(fos, true);
            pw.println(bkmString);
            // PrintWriter hides write failures and only sets an error flag, so the flag is turned
            // into an IOException to share the reporting below.
            if (pw.checkError()) {
                throw new IOException("Error writing " + bkmFile.getPath());
            }
        } catch (IOException ioe) {
            RDVUtilities.dumpObject(ioe);
            String msg =
                designContextRegistry.getString(
                    "failedWhileSavingBookmark",
                    "Failed while Saving Bookmark to File");
            MessageBox
                .post(
                    desktop,
                    msg,
                    ""
                        + designContextRegistry.getString(
                            "com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                        + ":"
                        + designContextRegistry.getString("saveBookmarkLabel.TITLE")
                        + ((debug) ? ("[" + getClass() + ".saveBookmarkToFile()]") : ""),
                    MessageBox.ERROR);
        } catch (SystemException se) {
            // Same user message as the IOException branch, so the user cannot tell the two failure
            // kinds apart.
            RDVUtilities.dumpObject(se);
            String msg =
                designContextRegistry.getString(
                    "failedWhileSavingBookmark",
                    "Failed while Saving Bookmark to File");
            MessageBox
                .post(
                    desktop,
                    msg,
                    ""
                        + designContextRegistry.getString(
                            "com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                        + ":"
                        + designContextRegistry.getString("saveBookmarkLabel.TITLE")
                        + ((debug) ? ("[" + getClass() + ".saveBookmarkToFile()]") : ""),
                    MessageBox.ERROR);
        }
        // Runs after both catch blocks, so the streams are closed whether the write worked or not;
        // both stay null if the FileOutputStream could not be opened.
        try {
            if (fos != null) {
                // Closing fos before pw loses no text, because the auto-flushing println has
                // already written everything through.
                fos.close();
            }
            if (pw != null) {
                pw.close();
            }
        } catch (Exception e) {
            // A failure while closing gets its own message, separate from any write error already
            // shown.
            RDVUtilities.dumpObject(e);
            String msg =
                designContextRegistry.getString(
                    "failedWhileClosingOutputStream",
                    "Failed while closing outputStream");
            MessageBox
                .post(
                    desktop,
                    msg,
                    ""
                        + designContextRegistry.getString(
                            "com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                        + ":"
                        + designContextRegistry.getString("saveBookmarkLabel.TITLE")
                        + ((debug) ? ("[" + getClass() + ".saveBookmarkToFile()]") : ""),
                    MessageBox.ERROR);
        }
    }
}
