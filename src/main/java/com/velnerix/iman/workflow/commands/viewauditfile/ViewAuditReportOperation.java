/*
 * Generates a signoff report for a workflow process on the server, downloads it into a new
 * per-request directory and shows it as HTML in a dialog. executeOperation calls generate_report,
 * which asks the process for a two-element array and creates a uniquely named file in the
 * directory from getWorkingDir. It then fetches the report into that file name through the
 * session's file transfer service. Any failure on this path is shown in an error box and rethrown
 * as an IMANException carrying the localized message.
 */
package com.velnerix.iman.workflow.commands.viewauditfile;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFileTransferService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HTMLViewerPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Operation that generates the signoff audit report for a process and
 * displays it in a dialog.
 */
public class ViewAuditReportOperation extends AbstractAIFOperation
{
  protected JButton okButton = null;
  protected JButton cancelButton = null;
  private int     PREFERED_WIDTH = 800;
  private int     PREFERED_HEIGHT = 600;

  /**
   * Values for the whenToTime argument of timer.
   */
  public static final int TIMING_START = 0;
  public static final int TIMING_END = 1;

  //Keys to messages for Registry Service Strings
  private static final String COMMAND_TITLE_REG_KEY = "report.TITLE";
  private static final String CANCEL_BUTTON_REG_KEY = "cancel.BUTTON";
  private static final String CANNOT_LOAD_FILE_MSG_REG_KEY = "cannotLoadFileMessage";
  private IMANComponentProcess target = null;
  protected Registry reg  = null;
  private Frame parent = null;
  private IMANSession session = null;


  public ViewAuditReportOperation(Frame parent, InterfaceAIFComponent targetComp)
  {
    // Only processes are accepted; another component type makes this cast throw ClassCastException
    // before anything is stored.
    target = (IMANComponentProcess) targetComp;
    session = target.getIMANSession();
    reg = Registry.getRegistry(this);
    this.parent = parent;
  }


  public void executeOperation() throws com.velnerix.iman.kernel.IMANException
  {
    try {

      File reportFile = generate_report(target);
      // generate_report returns null when the server's array is null or does not have two entries.
      // The exception thrown here is caught below like every other failure.
      if (reportFile == null)
      {
         throw new IMANException (reg.getString(CANNOT_LOAD_FILE_MSG_REG_KEY));
      }
      else
      {
         // The dialog is built and shown from inside the operation, so it appears only after the
         // report file exists.
         new AuditReportDialog(reportFile).show();
      }

    }
    catch (Exception e)
    {
      // This catch receives the exception thrown above and any exception from generate_report, and
      // shows one error box with the exception text as its detail.
      String message = reg.getString(CANNOT_LOAD_FILE_MSG_REG_KEY);

      if (parent != null)
      {
        new MessageBox(parent, message, e.toString(), reg.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
      }
      else
      {
        System.err.println(message);
        // With no parent, a new, unshown Frame is made as the owner so the box can still be
        // displayed.
        new MessageBox(new Frame(), message, e.toString(), reg.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
      }

      // As in the audit file operation, only the localized message is passed on, not the caught
      // exception.
      throw new IMANException (reg.getString(CANNOT_LOAD_FILE_MSG_REG_KEY));
    }
  }


  /**
   * Transforms the XML file at xmlFileLocation with the XSLT stylesheet at stylesheetUrl and
   * writes the result to resultFileLocation through the standard JAXP TransformerFactory. Errors
   * are printed and not thrown, so callers cannot tell whether the output was written.
   */
  public void applyStylesheet(String xmlFileLocation, String stylesheetUrl, String resultFileLocation)
  {
    long timerStart = timer(TIMING_START, "", 0L);
    FileOutputStream out = null;
    try
    {
      TransformerFactory tFactory = TransformerFactory.newInstance();

      // Use the TransformerFactory to instantiate a Transformer
      // that will work with the stylesheet you specify.
      Transformer transformer = tFactory.newTransformer(
        new StreamSource(stylesheetUrl));

      // Use the Transformer to apply the associated Templates object transform
      // as an InputStream source
      out = new FileOutputStream(resultFileLocation);
      transformer.transform(new StreamSource(xmlFileLocation),
        new StreamResult(out));
    } catch (Exception e)
    {
      e.printStackTrace();
    } finally
    {
      // Closing in finally releases the stream even when the transform fails. If opening the
      // stream failed, out is still null and the close is skipped.
      if (out != null)
      {
        try { out.close(); } catch (java.io.IOException e) { e.printStackTrace(); }
      }
    }
    // When timing is off, the start value is 0 and nothing is printed.
    timer(TIMING_END, "Total time for applying stylesheet : ", timerStart);
  }



  /**
  * This method is used to calculate the time elapsed between the start and
  * the end of any activity being performed.
  * Timing is only done when the "performance.test" registry entry is "ON".
  * @param whenToTime - Start or End Time
  * @param strMessage - Message to be displayed with the time elapsed
  * @param timerStart - the start time
  * @return the start time when starting, otherwise 0
  */
  private long timer(int whenToTime, String strMessage, long timerStart)
  {
    boolean shouldTime = Registry.getRegistry(this).getString("performance.test").equals("ON");
    if (shouldTime == false)
    {
      return 0;
    }


    long startTime = 0;
    long timerEnd = 0;
    switch (whenToTime)
    {
      case TIMING_START : startTime = System.currentTimeMillis(); break;
      case TIMING_END :
                        timerEnd = System.currentTimeMillis();
                        // Example: a start of 1000 ms and an end of 3500 ms give 2500 / 1000.0 =
                        // 2.5 seconds.
                        double time = 1.0*(timerEnd - timerStart)/1000.0;

                        System.out.println(strMessage + time + " seconds");
                        break;
    }
    // For TIMING_END, or any other value, startTime stays 0, so only a starting call returns a
    // usable time.
    return startTime;
  }



  /**
  * Generates the signoff report and downloads it into a temporary working
  * directory. Returns the report file, or null if no report was produced.
  */
  public File generate_report(IMANComponent comp) throws Exception
  {
    Object t = null;
    String dir = null;
    File  tempdir = null;

    String ticketArray [] = null;

    try
    {
      // The process produces the report on the server. The first two strings of the returned array
      // become the first two arguments of getFile.
      ticketArray = target.generateSignoffReport();
    }
    catch (IMANException e)
    {
      // The error is posted here before being rethrown, and executeOperation then shows its own
      // box as well, so this case shows two boxes.
      MessageBox.post(e);
      throw e;
    }

    if ((ticketArray == null) || (ticketArray.length != 2))
      return null;

    dir = getWorkingDir();
    // createTempFile makes an empty file with a unique name ending in .html in the working
    // directory. Its name is then given to getFile as the destination.
    tempdir = File.createTempFile("signoff_report", ".html", new File(dir));

    IMANFileTransferService fts = session.getFileTransferService();
    try
    {
      // The report is requested as TEXT, and the File that getFile returns is what
      // executeOperation displays.
      return fts.getFile (ticketArray[0], ticketArray[1], dir, tempdir.getName(), new String("TEXT"));
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw e;
    }
  }



  /**
   * Builds a path under the IMANExportDir entry of the client-specific registry, named tc_, user
   * name, size of the AE shell manager and current time in milliseconds, joined by underscores. It
   * creates the directory if it is absent. Example: user u1, size 3 and time 12345 give
   * exportDir/tc_u1_3_12345.
   */
  protected String getWorkingDir()
  {
    long current_time = new Date().getTime();

    String workingDir = Registry.getRegistry(reg.getString("client.specific.properties")).getString("IMANExportDir");
    String userName = session.getUserName();
    int numOfRequests = session.getAEShellManager().size();
    String slash = System.getProperty("file.separator");

    String tempInDir = "tc_" + userName + "_" + numOfRequests + "_" +
                       current_time;


    StringBuffer buf = new StringBuffer().append(workingDir);
    buf.append(slash).append(tempInDir);
    String tempDir = buf.toString();

    // Create the directory if it does not exist yet
    File tempDirHandle = new File(tempDir);
    if(!tempDirHandle.exists())
    {
      // mkdir creates only the last path level, so the export directory itself must already exist.
      tempDirHandle.mkdir();
    }
    return tempDir;
  }



  /**
   * Deletes each entry directly inside dir and then dir itself. A subdirectory that is not empty
   * is not removed, and dir then stays in place as well. A SecurityException from a delete is
   * wrapped in an IMANException.
   */
  protected void removeWorkingDir(String dir) throws IMANException
  {
    File templateDir = new File(dir);
    String [] fileList = templateDir.list();
    int numFiles = fileList.length;
    File tempFile = null;
    for (int i = 0; i < numFiles ; i++)
    {
       tempFile = new File(templateDir, fileList[i]);
       try
       {
         tempFile.delete();
       }
       catch (java.lang.SecurityException e)
       {
         throw new IMANException (e);
       }
    }
    templateDir.delete();
  }




  /**
  * Dialog that displays the generated audit report HTML file.
  */
  class AuditReportDialog extends AbstractAIFDialog
  {
    private HTMLViewerPanel textPanel = null;
    private File reportFile = null;


    public AuditReportDialog(File reportFile)
    {
      // super(true) creates the dialog modal, but initializeDialog ends with setModal(false), so
      // it is shown non-modal.
      super(true);
      this.reportFile = reportFile;
      initializeDialog();
    }


    private void initializeDialog()
    {
      setTitle(reg.getString(COMMAND_TITLE_REG_KEY));
      textPanel = new HTMLViewerPanel();
      textPanel.setHTMLFile(this.reportFile);

      JPanel buttonPanel = new JPanel(new ButtonLayout());

      String cancel = reg.getString(CANCEL_BUTTON_REG_KEY);
      JButton cancelButton = new  JButton(cancel);
      // The shared dispose listener closes the dialog; this is its only button.
      cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

      buttonPanel.add(cancelButton);

      textPanel.setPreferredSize(new Dimension(PREFERED_WIDTH, PREFERED_HEIGHT));

      getContentPane().setLayout(new VerticalLayout());
      getContentPane().add("unbound.bind", textPanel);
      getContentPane().add("bottom.bind", buttonPanel);
      validate();
      // The size is set and the dialog centred before pack, which then resizes it to the preferred
      // sizes of its contents.
      setSize(new Dimension(PREFERED_WIDTH, PREFERED_HEIGHT));
      centerToScreen();
      pack();
      setModal(false);
    }

    /**
     * executeOperation shows the dialog by calling show directly, not through this method.
     */
    public void run()
    {
      setVisible(true);
    }
  }
}
