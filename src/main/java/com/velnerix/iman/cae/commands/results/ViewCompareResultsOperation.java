package com.velnerix.iman.cae.commands.results;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentCAEResultData;
import com.velnerix.iman.kernel.IMANComponentCAEResultDataType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HTMLViewerPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.SwingUtilities;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Routes by how many results were passed: one is viewed alone, two are compared side by side, and
 * any other count only posts an error. A null array fails with a NullPointerException when its
 * length is read.
 */
public class ViewCompareResultsOperation extends AbstractAIFOperation {

    IMANComponentCAEResultData[] resultObjects = null;
    Window parent = null;
    private Registry appReg = null;

    /**
     * Modal dialog for the result viewers. Only a Frame can be passed as owner; without one, the
     * dialog is built ownerless and given its title afterwards.
     */
    private class ResultViewDialog extends AbstractAIFDialog{
        public ResultViewDialog(Frame parent, String title, boolean modal) {
            super(parent, title, modal);
        }

        public ResultViewDialog(String title, boolean modal) {
            super(modal);
            setTitle(title);
        }
    }

    /**
     * Constructor for the ViewCompareResultsOperation object
     *
     * @param  resultObjects0  the primary Objects containing the results that will be
     *      viewed or compared
     * @param parent  the parent window that this operation will be used by
     */
    public ViewCompareResultsOperation(IMANComponentCAEResultData[] resultObjects0, Window parent) {
        this(resultObjects0, parent, "");
    }

    /**
     * Constructor for the ViewCompareResultsOperation object
     *
     * @param  resultObjects0  the primary Objects containing the results that will be
     *      viewed or compared
     * @param parent  the parent window that this operation will be used by
     * @param description  the description of the operation
     */
    public ViewCompareResultsOperation(IMANComponentCAEResultData[] resultObjects0, Window parent, String description) {
        super(description);

        resultObjects = resultObjects0;
        this.parent = parent;
        appReg = Registry.getRegistry(this);
    }

    /**
     *  This method routes the command to the appropriate operation for processing.
     */
    public void executeOperation() throws Exception {

        // If we are only viewing a single dataset result
        if (resultObjects.length == 1) {
            doViewResult();
        }
        // Else if we are comparing two datasets result
        else if (resultObjects.length == 2) {
            doCompareResults();
        }
        // Else we have an erroneous number of selected datasets
        else {
            // Reached for zero or three or more results.
            MessageBox.post(parent, appReg.getString("viewCompareOp.BADCOUNT"), 
                    appReg.getString("viewCompareOp.BADCOUNTTITLE"), MessageBox.ERROR);
        }
    }

    /**
     * This method exports the XML from the selected dataset and displays it
     * in a window
     */
    private void doViewResult() {
        try {
            // Get IMAN session and dataset type bean
            IMANSession session = resultObjects[0].getIMANSession();
            IMANComponentCAEResultDataType type = (IMANComponentCAEResultDataType)session.getTypeComponent("CAEResultData");

            // Get the working directory to write out stuff to
            String workDir = ViewResultsDialog.getDefaultExportDirectory(session, appReg);

            // Export the XML file from the dataset
            File xml = type.getXMLFile(resultObjects[0], workDir);

            // If it wasn't found, tell the user
            if (xml == null) {
                MessageBox.post(parent, appReg.getString("viewCompareOp.NOXML"), 
                        appReg.getString("viewCompareOp.NOXMLTITLE"), MessageBox.WARNING);
            }
            // else the xml file exists
            else {
                viewResultXML(session, workDir, xml);
            }
        }
        // catch anything bad that happened here
        catch (Exception e) {
            MessageBox.post(parent, e);
        }
    }

    /**
     * This method exports the XML from the selected datasets and displays them
     * in a window
     */
    private void doCompareResults() {
        try {
            // Get IMAN session and dataset type bean
            IMANSession session = resultObjects[0].getIMANSession();
            IMANComponentCAEResultDataType type = (IMANComponentCAEResultDataType)session.getTypeComponent("CAEResultData");

            // Get the working directory to write out stuff to
            String workDir = ViewResultsDialog.getDefaultExportDirectory(session, appReg);

            // Export the first XML file from the dataset
            File xml1 = type.getXMLFile(resultObjects[0], workDir);

            // If there is a XML on this one, then append the _001
            // so it doesn't conflict with the other XML
            if (xml1 != null) {
                // Both exports write into the same workDir. The first file is renamed before the
                // second export so the second cannot overwrite it. For example, "result.xml"
                // becomes "result.xml_001".
                String newName = xml1.getPath() + "_001";
                File newFile = new File (newName);
                xml1.renameTo(newFile);
                xml1 = newFile;
            }

            // Export the second XML file from the dataset
            File xml2 = type.getXMLFile(resultObjects[1], workDir);

            // If there is a XML on this one, then append the _002
            // so it doesn't conflict with the other XML
            if (xml2 != null) {
                String newName = xml2.getPath() + "_002";
                File newFile = new File (newName);
                xml2.renameTo(newFile);
                xml2 = newFile;
            }

            // If there are no XMLs to view, pop up an error
            if (xml1 == null && xml2 == null) {
                MessageBox.post(parent, appReg.getString("viewCompareOp.NOXMLS"), 
                        appReg.getString("viewCompareOp.NOXMLSTITLE"), MessageBox.WARNING);
            }
            // If both XMLs exist, then open the comparison viewer
            else if (xml1 != null && xml2 != null) {
                // Compare only when both exports produced a file.
                compareResultXMLs(session, workDir, xml1, xml2);
                xml1.delete();
                xml2.delete();
            }
            // Else only one of the two datasets has an XML file, so just
            // view it normally
            else {
                if (xml1 == null) {
                    // Only one side has XML, so it is shown alone. The viewer dialog is modal, so
                    // when this runs on the event thread, the message appears only after the
                    // dialog is closed.
                    viewResultXML(session, workDir, xml2);
                }
                else {
                    viewResultXML(session, workDir, xml1);
                }
                MessageBox.post(parent, appReg.getString("viewCompareOp.ONEXML"), 
                        appReg.getString("viewCompareOp.ONEXMLTITLE"), MessageBox.WARNING);
            }

        }
        // catch anything bad that happened here
        catch (Exception e) {
            MessageBox.post(parent, e);
        }

    }

    /**
     *  Applies the XSLT stylesheet to the XML input
     *
     * @param  inputStream                The XML input
     * @param  stylesheet       The XSLT
     * @return                   The final html output, or null if the transformation fails
     * @exception  Exception  Declared for callers
     */
    public static StringBuffer getContent(BufferedInputStream inputStream, 
        String stylesheet) throws Exception {

        // Applies the stylesheet to the input stream and returns the HTML. On failure it posts the
        // error itself and returns null instead of throwing. A caller that calls toString() on the
        // result then gets a NullPointerException in its own catch.
        StringBuffer output = null;
        try {
            // These are JVM-wide system properties. They change which factory implementations
            // every later newInstance() in the process picks, not just this call.
            System.setProperty("javax.xml.transform.TransformerFactory", 
                "org.apache.xalan.processor.TransformerFactoryImpl");
            System.setProperty("javax.xml.parsers.DocumentBuilderFactory", 
                "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
            System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");

            Transformer transformer1 = null;
            TransformerFactory tFactory = TransformerFactory.newInstance();
            // The stylesheet string is used as a StreamSource system id, so it must be a path or
            // URI the transformer can resolve.
            transformer1 = tFactory.newTransformer(new StreamSource(stylesheet));

            ByteArrayOutputStream bufferOS = new ByteArrayOutputStream();
            transformer1.transform(new StreamSource(inputStream), new StreamResult(bufferOS));
            output = new StringBuffer();
            // Converts the bytes with the platform default charset.
            output.append(bufferOS.toString());
            bufferOS.close();
            return output;
        }
        catch (Exception exception) {
            MessageBox.post(exception, false);
            return null;
        }
    }

    /**
     * Method transforms a single XML result into HTML and shows it
     * in the result viewer.
     *
     * @param session   The IMAN session
     * @param workDir   The working directory for writing the temp HTML file
     * @param xml       The XML file
     */
    private void viewResultXML(IMANSession session, String workDir, File xml) {
        String results = null;

        // Get the path to the xml
        String xmlFileLoc = xml.getPath();

        // Generate the HTML file location
        String htmlFileLoc = workDir + File.separator + "result.html";

        // Open streams for the XML file
        FileInputStream fileInputStream = null;
        BufferedInputStream inputStream = null;

        try {
            // Test if the XSL template has been copied already
            if (xslTemplate == null) {
                // The template copy is cached in the static field and deleted again after every
                // view. In practice it is copied anew each time.
                xslTemplate = getXSLTemplate(session, workDir);
            }

            // Open streams for the XML file
            fileInputStream = new FileInputStream(xmlFileLoc);
            inputStream = new BufferedInputStream(fileInputStream);
        }
        catch (Exception e) {
            MessageBox.post(parent, e);
            return;
        }

        // Generate the html content
        try {
            StringBuffer content = getContent(inputStream, xslTemplate);
            closeStream(inputStream);
            // A null from getContent fails here and is handled by the catch below, which also
            // removes the template and XML.
            results = content.toString();
        }
        catch(Exception e) {
            closeStream(inputStream);
            MessageBox.post(parent, e);
            cleanupXSLTemplate();
            cleanupXMLFile(xmlFileLoc);
            return;
        }

        // write out the results file on the local disk
        try {
            PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(htmlFileLoc)));
            printWriter.write(results,0,results.length());
            printWriter.flush();
            printWriter.close();
        }
        catch (Exception e) {
            MessageBox.post(parent, e);
            cleanupXSLTemplate();
            cleanupXMLFile(xmlFileLoc);
            return;
        }

        HTMLViewerPanel viewer1 = new HTMLViewerPanel();
        viewer1.setText(appReg.getString("viewCompareOp.VIEWERNAME"), results);

        ResultViewDialog resultsDialog = null;
        // A Dialog or other non-Frame Window cannot be used as owner with this constructor, so it
        // gets an ownerless dialog.
        if (parent != null && parent instanceof Frame) {
            resultsDialog = new ResultViewDialog((Frame)parent, appReg.getString("viewCompareOp.VIEWERNAME"), true);
        }
        else {
            resultsDialog = new ResultViewDialog(appReg.getString("viewCompareOp.VIEWERNAME"), true);
        }

        resultsDialog.getContentPane().add(viewer1);
        // The viewer holds the HTML text in memory, not the file. Deleting the template and XML
        // below does not affect what is shown. If this call is not on the event thread, show() is
        // deferred and the deletes run before the dialog appears.
        displayDialog(resultsDialog, 500, 700);

        // Cleanup the XSL transformation template
        cleanupXSLTemplate();
        // Cleanup the XML files
        cleanupXMLFile(xmlFileLoc);
    }

    /**
     * Method compares two XML results. It transforms both into HTML and
     * shows them side by side in the result viewer.
     *
     * @param session   The IMAN session
     * @param workDir   The working directory for writing the temp HTML files
     * @param xml1      First XML file
     * @param xml2      Second XML file
     */
    private void compareResultXMLs(IMANSession session, String workDir, File xml1, File xml2) {
        String results1 = null;
        String results2 = null;

        // Get the path to the first xml
        String xml1FileLoc = xml1.getPath();

        // Generate the HTML file location
        String html1FileLoc = workDir + File.separator + "result1.html";

        // Get the path to the second xml
        String xml2FileLoc = xml2.getPath();

        // Generate the HTML file location
        String html2FileLoc = workDir + File.separator + "result2.html";

        // Open streams for the XML files
        BufferedInputStream inputStream1 = null;
        BufferedInputStream inputStream2 = null;

        try {
            // Test if the XSL template has been copied already
            if (xslTemplate == null) {
                xslTemplate = getXSLTemplate(session, workDir);
            }

            // Open streams for the XML file
            FileInputStream fileInputStream1 = new FileInputStream(xml1FileLoc);
            inputStream1 = new BufferedInputStream(fileInputStream1);

            // Open streams for the XML file
            FileInputStream fileInputStream2 = new FileInputStream(xml2FileLoc);
            inputStream2 = new BufferedInputStream(fileInputStream2);
        }
        catch (Exception e) {
            closeStream(inputStream1);
            closeStream(inputStream2);
            MessageBox.post(parent, e);
            cleanupXSLTemplate();
            cleanupXMLFile(xml1FileLoc);
            cleanupXMLFile(xml2FileLoc);
            return;
        }

        // Generate the html content
        StringBuffer content1 = null;
        StringBuffer content2 = null;
        try {
            // Both transforms use the same cached template. A null result for either side fails
            // when written out below.
            content1 = getContent(inputStream1, xslTemplate);
            content2 = getContent(inputStream2, xslTemplate);
            closeStream(inputStream1);
            closeStream(inputStream2);
        }
        catch(Exception e) {
            closeStream(inputStream1);
            closeStream(inputStream2);
            MessageBox.post(parent, e);
            cleanupXSLTemplate();
            cleanupXMLFile(xml1FileLoc);
            cleanupXMLFile(xml2FileLoc);
            return;
        }

        // write out the results file on the local disk
        try {
            results1 = content1.toString();
            PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(html1FileLoc)));
            printWriter.write(results1,0,results1.length());
            printWriter.flush();
            printWriter.close();

            results2 = content2.toString();
            PrintWriter printWriter2 = new PrintWriter(new BufferedWriter(new FileWriter(html2FileLoc)));
            printWriter2.write(results2,0,results2.length());
            printWriter2.flush();
            printWriter2.close();
        }
        catch (Exception e) {
            MessageBox.post(parent, e);
            cleanupXSLTemplate();
            cleanupXMLFile(xml1FileLoc);
            cleanupXMLFile(xml2FileLoc);
            return;
        }

        HTMLViewerPanel viewer1 = new HTMLViewerPanel();
        viewer1.setText(appReg.getString("viewCompareOp.VIEWERNAME"), results1);

        HTMLViewerPanel viewer2 = new HTMLViewerPanel();
        viewer2.setText(appReg.getString("viewCompareOp.VIEWERNAME"), results2);

        SplitPane splitPane = new SplitPane(SplitPane.HORIZONTAL);
        splitPane.setLeftComponent(viewer1);
        splitPane.setRightComponent(viewer2);
        splitPane.setDividerLocation(0.5);

        ResultViewDialog resultsDialog = null;
        if (parent != null && parent instanceof Frame) {
            resultsDialog = new ResultViewDialog((Frame)parent, appReg.getString("viewCompareOp.VIEWERNAME"), true);
        }
        else {
            resultsDialog = new ResultViewDialog(appReg.getString("viewCompareOp.VIEWERNAME"), true);
        }

        resultsDialog.getContentPane().add(splitPane);
        // Twice the single-view width to fit two panes.
        displayDialog(resultsDialog, 1000, 700);

        // Cleanup the XSL transformation template
        cleanupXSLTemplate();
        // Cleanup the XML files
        cleanupXMLFile(xml1FileLoc);
        cleanupXMLFile(xml2FileLoc);
    }

    /**
     * This will display the passed dialog in the center of the primary monitor.
     *
     * @param dialog The dialog window to display
     * @param width The desired width of the window
     * @param height The desired height of the window
     */
    private void displayDialog(ResultViewDialog dialog, int width, int height) {
        // Centres the dialog on the screen and shrinks it when it would not fit. For example, on a
        // 1280x1024 screen a 1000x700 dialog goes to (140, 162). On an 800x600 screen it goes to
        // (5, 5) and is resized to 790x590, leaving a 5-pixel margin on each side.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // This will put the dialog box smack dab in the center of the
        // screen.
        int locX = (int) ((screenSize.getWidth() - width) / 2);
        int locY = (int) ((screenSize.getHeight() - height) / 2);

        if (locX < 5) {
            locX = 5;
            width = (int) screenSize.getWidth() - 10;
        }
        if (locY < 5) {
            locY = 5;
            height = (int) screenSize.getHeight() - 10;
        }

        final ResultViewDialog dialogBox = dialog;
        dialogBox.setSize(new Dimension(width, height));
        dialogBox.setLocation(locX, locY);

        // Finally show the dialog box to the user, on the event
        // dispatch thread
        if (SwingUtilities.isEventDispatchThread()) {
            dialogBox.show();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dialogBox.show();
                }
            });
        }
    }


    /**
     * Absolute path of the copied XSL template, or null when there is no current copy. It is
     * static, so all instances share one copy, and one instance's cleanup clears it for the
     * others.
     */
    private static String xslTemplate = null;

    /**
     * Copies the XSL template from the IMAN data directory into the working directory.
     *
     * @param session   The IMAN session
     * @param workDir   The directory to copy the template into
     * @return The path of the copied template, or null if it could not be copied
     */
    private String getXSLTemplate(IMANSession session, String workDir) {
        File templateFile = null;

        try {
            // The template is read from the directory named by the server's IMAN_DATA value.
            // Without that value there is no template and null is returned.
            Object IMANDataDir = session.getUserService().call("get_env_value", new Object[] { "IMAN_DATA" });
            if (IMANDataDir == null) {
                return null;
            }
            String IMANRoot = (String) IMANDataDir;

            String templateDir = IMANRoot;
            String templateName = appReg.getString("resultXSLTemplateFile.NAME");

            // Copied as a text file into workDir under its own name.
            templateFile = session.getFileTransferService().getFileCopy(templateDir, templateName, workDir, templateName, "TEXT");
        }
        catch (Exception e) {
        	MessageBox.post(e);
        	return null;
        }

        // A path is returned only when the copied file really exists on disk.
        if (templateFile != null && templateFile.exists()) {
            return templateFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Deletes the copied XSL template and forgets its location.
     */
    private void cleanupXSLTemplate() {
        // Delete the XSL transformation template
        if (xslTemplate != null) {
            File xslFile = new File(xslTemplate);
            xslFile.delete();
            // Reset so the next view copies the template again instead of using a deleted path.
            xslTemplate = null;
        }
    }

    /**
     * Closes the given stream, ignoring a null stream and any close error.
     */
    private void closeStream(BufferedInputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Deletes the given XML file.
     */
    private void cleanupXMLFile(String fileLoc) {
        // Delete the XML file
        File xmlFile = new File(fileLoc);
        if (xmlFile != null) {
            xmlFile.delete();
        }
    }
}
