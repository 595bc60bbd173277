/*
 * Builds, shows and exports reports for the selected BOM line in a Swing panel. The constructor
 * makes a unique output directory, and generateXML writes report_data.xml into it, either through
 * CMEReportProcessing or as a PLMXML export driven by a closure rule. applyXSL then turns that XML
 * into pages, using the stylesheet path set through setStylesheetName. setReportURL shows the
 * result in a browser panel whose class comes from the registry, or opens it in an external viewer
 * through a short-lived dataset. The main-panel callbacks keep componentContext, currentBOMLine
 * and the reportAvailable flag in step with the user's selection, and they close or rebuild the
 * browser as needed.
 */
package com.velnerix.cme.cmereport;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.InterfaceCMESubPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetContext;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Font;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * The panel registers itself as its own AncestorListener in the constructor, so the browser is
 * shown or hidden as the panel enters or leaves a displayed hierarchy.
 */
public class CMEReportPanel extends JPanel implements AncestorListener, InterfaceCMESubPanel
{
  
  /**
   * Stays null until setupBrowserPanel instantiates the configured class. print, goBack, goForward
   * and setURL call it without a check, so they rely on it having been created.
   */
  private CMEReportAbstractBrowser browserPanel = null;
  private AbstractAIFUIApplication application;
  private IMANSession session;
  private Registry registry;
  /**
   * The report subject. getAttachmentTopLine dereferences it, and setBOMLine replaces it only when
   * the context holds a BOM line.
   */
  private IMANComponentBOMLine currentBOMLine = null;
  private CMEReportProcessing reportProcessing = null;
  private CMEReportFunctionPanel functionPanel = null;

  /**
   * The last context received from the main panel. updateOnVisibilityChange compares it by
   * identity to decide whether the selection changed.
   */
  private AIFComponentContext componentContext = null;
  /**
   * A class-resource path, resolved relative to this class's package unless it starts with '/'.
   */
  private String xslLocation = null;
  private String xmlLocation = null;
  private String htmlLocation = null;
  /**
   * The page a newly created browser opens and the target of goHome. setReportURL may point it at
   * a generated report.
   */
  private URL currentURL = null;
  /**
   * Always ends with File.separator, because the constructor appends one.
   */
  private String outputDir = null;
  
  /**
   * Read by getExportFilePath after the overwrite dialog, which is handed this panel, has run.
   */
  private boolean exportFileNameOk = true;
  /**
   * Set true only when generateXML completes without an exception. Any context change clears it.
   */
  private boolean reportAvailable = false;
  private int stylesheetSelectedIndex = 0;
  /**
   * Cleared by generateXML. When it is true, setReportURL may show a warning.
   */
  private boolean viewingSavedReport = false;

  /**
   * Empty means generateXML takes the registry default on its first PLMXML export and keeps that
   * value from then on.
   */
  private String theClosureRule = "";
  /**
   * Null until the first export dialog. After that it holds the directory last approved in the
   * chooser.
   */
  private File currentExportDir = null;
  
  /**
   * The tree table argument is not used; construction is passed on to the three-argument
   * constructor.
   */
  public CMEReportPanel(AbstractAIFUIApplication application, BOMTreeTable treeTable, String name, IMANComponentBOMWindow bomWindow)
  {
    this(application, name, bomWindow);
  }
  
  public CMEReportPanel(AbstractAIFUIApplication application, String name, IMANComponentBOMWindow bomWindow)
  {
    // The constructor builds the output folder name from the export directory, the application's
    // simple class name, the sanitized user and date strings and the current milliseconds. With an
    // export directory of "/exp" on Unix, it produces a path such as
    // "/exp/MyApp_user_..._<millis>/". If IMANExportDir is empty, setFileSeparator returns "" and
    // the folder is created relative to the working directory.
    super(new VerticalLayout(2, 2, 2, 2, 2));

    this.application = application;

    this.session = (IMANSession)this.application.getSession();
    this.registry = Registry.getRegistry(this);

    // Any exception is only printed. Fields assigned after the failing step, such as
    // reportProcessing, stay null.
    try
    {
      Date today = new Date();
      Registry r = Registry.getRegistry(this.registry.getString("client.specific.properties"));

      this.outputDir = (setFileSeparator(r.getString("IMANExportDir")) + getClassNameWithoutPath(this.application.getClass().getName()) + "_" + stripSpaceConvertIrregularInString(this.session.getUser().toString()) + "_" + stripSpaceConvertIrregularInString(today.toString()) + "_" + System.currentTimeMillis() + File.separator);

      // mkdir creates only the last path level, so the export directory itself must already exist.
      new File(this.outputDir).mkdir();

      this.xmlLocation = (this.outputDir + "report_data.xml");

      this.htmlLocation = (this.outputDir + "index.html");

      CMEReportStatic.setSession(this.session);
      CMEReportStatic.setRegistry(this.registry);
      // Must run before any browser is created, because setupBrowserPanel opens currentURL.
      setStartingURLPath();

      this.reportProcessing = new CMEReportProcessing(this.session.getUserName());

      addAncestorListener(this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds the whole panel: the browser or a warning label at the top and a new function panel
   * bound at the bottom. It then tells CMEReportStatic the current output directory.
   */
  public void setupPanel()
  {
    removeAll();

    setupBrowserPanel();

    this.functionPanel = new CMEReportFunctionPanel(this);
    add("bottom.bind.left.center", this.functionPanel);

    setVisible(true);

    revalidate();
    repaint();

    CMEReportStatic.setCurrentDir(this.outputDir);
  }

  /**
   * Creates the browser from the class named by the registry key PortalWebBrowser, with the
   * application and currentURL as arguments. An empty name gives a warning label with an icon. An
   * instantiation failure gives a plain label, and the label then takes the browser's place.
   */
  public void setupBrowserPanel()
  {
    String browserClassName = this.registry.getString("PortalWebBrowser", "");

    String noBrowserDefinedLabal = null;
    JLabel label = null;

    if (browserClassName.equals(""))
    {
      noBrowserDefinedLabal = this.registry.getString("noBrowserDefined");
      label = new JLabel(noBrowserDefinedLabal, this.registry.getImageIcon("warning.ICON"), 0);
    }
    else
    {
      try
      {
        // The previous browser is closed before it is replaced. Callers such as
        // processMainPanelSelectionChange may already have closed it.
        if (this.browserPanel != null)
          this.browserPanel.close();
        this.browserPanel = ((CMEReportAbstractBrowser)this.registry.newInstanceFor("PortalWebBrowser", new Object[] { this.application, this.currentURL }));
      }
      catch (Exception e)
      {
        noBrowserDefinedLabal = this.registry.getString("noBrowserDefined");
        label = new JLabel(noBrowserDefinedLabal);
      }

    }

    if (label == null)
    {
      add("unbound.bind.left.top", this.browserPanel);
    }
    else
    {
      // Enlarges the warning text by two points over the label's default font size.
      Font font = label.getFont();
      int size = font.getSize() + 2;
      label.setFont(new Font(font.getName(), font.getStyle(), size));
      add("unbound.nobind.center.center", label);
    }
  }

  public void generateXML()
  {
    try
    {
      // Refreshes currentBOMLine from componentContext first. If no BOM line has ever been
      // selected, the export below receives null.
      setBOMLine();

      // The registry value selects the generator. With a value other than "xml" or "plmxml",
      // neither branch runs, yet the flags below are still set.
      if (this.registry.getString("report_xml_file_type").equals("xml"))
      {
        this.reportProcessing.generateXML(this.currentBOMLine, this.xmlLocation);
      }
      else if (this.registry.getString("report_xml_file_type").equals("plmxml"))
      {
        IMANPIEService pie = this.session.getIMANPIEService();

        IMANComponent[] components = { this.currentBOMLine };

        if (this.theClosureRule.equals("")) this.theClosureRule = this.registry.getString("plmxml_closure_rule_name");

        // Writes into outputDir under the name "report_data.xml", which is the same file as
        // xmlLocation, so applyXSL finds it in either mode.
        pie.exportObjectsToPLMXML(this.theClosureRule, this.outputDir, "report_data.xml", "", components);
      }

      this.reportAvailable = true;
      this.viewingSavedReport = false;
    }
    catch (Exception e)
    {
      this.reportAvailable = false;
      e.printStackTrace();
    }
  }

  /**
   * Requires generateXML to have produced the XML file and setStylesheetName to have been called.
   * Each missing precondition shows its own message box instead of transforming. The file-exists
   * tables in CMEReportStatic are reset before every transformation.
   */
  public void applyXSL(String reportTypeStylesheetPath)
  {
    try {
      File xmlFileExistenceCheck = new File(this.xmlLocation);
      URL stylesheet = getClass().getResource(this.xslLocation);

      if (!xmlFileExistenceCheck.exists()) { new MessageBox(this.registry.getString("report.not.generated"), "", 0).setVisible(true);
      } else if (stylesheet == null) { new MessageBox(this.registry.getString("stylesheet.not.available"), "", 0).setVisible(true);
      } else {
        CMEReportStatic.resetFileExistsHashtables();

        this.reportProcessing.applyStylesheet(this.xmlLocation, this.xslLocation, reportTypeStylesheetPath); }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Looks up the tool from the preference "IMAN_<type>_Tool"; for "CME_Report" that is
   * "IMAN_CME_Report_Tool". If the lookup throws, a null tool is passed on. The method returns
   * null when creating the dataset fails.
   */
  public IMANComponentDataset createDataset(String name, String type)
  {
    String toolName = null;
    IMANComponentDataset newDataset = null;

    try
    {
      toolName = this.session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, new StringBuffer().append("IMAN_").append(type).append("_Tool").toString());
    }
    catch (IMANException imane)
    {
      toolName = null;
    }

    try
    {
      newDataset = ((IMANComponentDatasetType)this.session.getTypeComponent(type)).create(name, "", "", "", type, toolName);
    }
    catch (IMANException imane)
    {
      imane.printStackTrace();
    }
    return newDataset;
  }

  /**
   * A temporary "CMEReport" dataset supplies the default tool of its definition and the context
   * for the AE shell. The AIFShell then runs with the report path as its command and reports to
   * that shell.
   */
  private void launchExternalBrowser(String htmlDirPath)
  {
    try
    {
      IMANComponentDataset dataset = createDataset("CMEReport", "CME_Report");
      File[] files = { new File(htmlDirPath) };
      IMANComponentDatasetContext context = new IMANComponentDatasetContext(dataset, files, null, null, null, null, 3);

      CMEReportAEShell shell = new CMEReportAEShell(context, this.outputDir, true, 3);
      shell.setSelectedTool(dataset.getDatasetDefinitionComponent().getDefaultTool());

      this.session.getAEShellManager().addShell(shell);
      String[] cmd = { files[0].getPath() };

      AIFShell docShell = new AIFShell("");
      docShell.setCommand(cmd);
      docShell.registerListener(shell);
      docShell.setAction("O");

      // The dataset is deleted once its tool and context have been taken, before the viewer
      // process starts.
      dataset.delete();

      docShell.start(); } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null when no matching attachment line exists: the resulting exception is printed and
   * the initial null is returned.
   */
  public IMANComponentDataset getReportDataset(String datasetName)
  {
    IMANComponentDataset dataset = null;
    try
    {
      dataset = (IMANComponentDataset)getReportDatasetAttLine(datasetName).getUnderlyingComponent();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataset;
  }

  /**
   * Each call builds a fresh attachment window through getAttachmentTopLine. It returns the first
   * child line holding a CME_Report dataset whose object_name equals datasetName, or null if there
   * is none.
   */
  public IMANComponentCfgAttachmentLine getReportDatasetAttLine(String datasetName)
  {
    IMANComponentCfgAttachmentLine line = null;
    try {
      IMANComponent[] relatedComponents = getAttachmentTopLine().getRelatedComponents("me_cl_child_lines");
      for (int i = 0; i < relatedComponents.length; i++)
      {
        IMANComponentCfgAttachmentLine tempLine = (IMANComponentCfgAttachmentLine)relatedComponents[i];
        IMANComponent attachedComponent = tempLine.getUnderlyingComponent();

        if ((attachedComponent instanceof IMANComponentDataset)) {
          IMANComponentDataset dataset = (IMANComponentDataset)attachedComponent;

          // Datasets of other types are skipped even when their name matches.
          if (!(dataset.getType().equals("CME_Report")))
            continue;
          if (dataset.getProperty("object_name").equals(datasetName)) return tempLine;
        }
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return line;
  }

  /**
   * Creates a new configured attachment window on every call, using the BOM window's revision
   * rule. If the BOM window carries an incremental change revision, the window is given that
   * change order and switched to ICM mode, so the attachments follow that change. Returns null if
   * currentBOMLine is null or any step throws.
   */
  public IMANComponentCfgAttachmentLine getAttachmentTopLine()
  {
    IMANComponentCfgAttachmentLine line = null;
    IMANComponentCfgAttachmentWindow attachmentWindow = null;
    try {
      IMANComponentCfgAttachmentWindowType attachmentWindowType = (IMANComponentCfgAttachmentWindowType)this.session.getTypeComponent("CfgAttachmentWindow");
      IMANComponentRevisionRule rule = (IMANComponentRevisionRule)this.currentBOMLine.window().getReferenceProperty("revision_rule");
      attachmentWindow = attachmentWindowType.createAttachmentWindow(rule, this.currentBOMLine.window());
      IMANComponent incomingTask = this.currentBOMLine.window().getReferenceProperty("incr_change_rev");
      if (incomingTask != null) {
        attachmentWindow.setReferenceProperty("me_cfg_change_order", incomingTask);
        attachmentWindow.setLogicalProperty("me_cfg_icm_mode", true);
      }

      line = (IMANComponentCfgAttachmentLine)attachmentWindow.createTopLine(this.currentBOMLine);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return line;
  }

  public String getExportFilePath()
  {
    String filePath = "";

    // On the first call the chooser starts in the registry's default export directory.
    if (this.currentExportDir == null) this.currentExportDir = new File(this.registry.getString("export.default.directory"));

    JFileChooser chooser = new JFileChooser(this.currentExportDir);
    chooser.setDialogTitle(this.registry.getString("export.dialog.title"));
    // "Export" becomes the approve-button text of the dialog.
    int status = chooser.showDialog(this.application.getDesktop(), "Export");

    // On cancel, or when overwriting is declined, "" is returned. The chosen directory is kept
    // for the next call.
    if (status == JFileChooser.APPROVE_OPTION)
    {
      this.currentExportDir = chooser.getCurrentDirectory();

      if (chooser.getSelectedFile() != null) {
        if (chooser.getSelectedFile().exists()) {
          // The dialog runs before the flag is read, and its outcome decides whether the existing
          // file may be overwritten.
          new CMEReportOverrideDialog(this, this.registry.getString("export.file.name.override.TITLE"), this.registry.getString("export.file.name.override.dialog.description")).run();

          if (!(this.exportFileNameOk)) return filePath;
        }
        filePath = chooser.getSelectedFile().getAbsolutePath();
      }
      else {
        // When no file is selected, the approved directory plus "index.html" is used; "/out"
        // becomes "/out/index.html".
        filePath = new StringBuffer().append(setFileSeparator(this.currentExportDir.toString())).append("index.html").toString();
      }
    }

    return filePath;
  }

  /**
   * Deletes plain files in outputDir, not subdirectories, whose suffix differs from filesToKeep.
   * The suffix includes the dot, so ".html" keeps "index.html" and deletes "report_data.xml". An
   * empty argument deletes every file.
   */
  public void cleanOutputDirExcept(String filesToKeep)
  {
    File generalOutputDir = new File(this.outputDir);
    String[] fileList = generalOutputDir.list();

    for (int i = 0; i < fileList.length; i++)
    {
      File file = new File(generalOutputDir, fileList[i]);

      if (file.isFile())
        try {
          if ((filesToKeep.equals("")) || (!(getFileSuffix(fileList[i]).equals(filesToKeep)))) {
            file.delete();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
    }
  }

  /**
   * Drops spaces, keeps ASCII letters, digits, '.' and '-', and turns every other character,
   * accented letters included, into '_'. For example, "a b:c" becomes "ab_c".
   */
  private String stripSpaceConvertIrregularInString(String inString)
  {
    String outString = "";
    for (int i = 0; i < inString.length(); i++)
    {
      char cha = inString.charAt(i);

      if (cha == ' ')
        continue;
      if ((cha == 'A') || (cha == 'a') || (cha == 'B') || (cha == 'b') || (cha == 'C') || (cha == 'c') || (cha == 'D') || (cha == 'd') || (cha == 'E') || (cha == 'e') || (cha == 'F') || (cha == 'f') || (cha == 'G') || (cha == 'g') || (cha == 'H') || (cha == 'h') || (cha == 'I') || (cha == 'i') || (cha == 'J') || (cha == 'j') || (cha == 'K') || (cha == 'k') || (cha == 'L') || (cha == 'l') || (cha == 'M') || (cha == 'm') || (cha == 'N') || (cha == 'n') || (cha == 'O') || (cha == 'o') || (cha == 'P') || (cha == 'p') || (cha == 'Q') || (cha == 'q') || (cha == 'R') || (cha == 'r') || (cha == 'S') || (cha == 's') || (cha == 'T') || (cha == 't') || (cha == 'U') || (cha == 'u') || (cha == 'V') || (cha == 'v') || (cha == 'W') || (cha == 'w') || (cha == 'X') || (cha == 'x') || (cha == 'Y') || (cha == 'y') || (cha == 'Z') || (cha == 'z') || (cha == '0') || (cha == '1') || (cha == '2') || (cha == '3') || (cha == '4') || (cha == '5') || (cha == '6') || (cha == '7') || (cha == '8') || (cha == '9') || (cha == '.') || (cha == '-'))
      {
        outString = new StringBuffer().append(outString).append(cha).toString();
      }
      else outString = new StringBuffer().append(outString).append('_').toString();
    }
    return outString;
  }

  /**
   * Returns the index of the last separator character, with a match at index 0 counted as none. On
   * Unix "/a/b.txt" gives 2, while "/b.txt" gives -1.
   */
  private int getLastFileSeparatorIndex(String filePath)
  {
    int indx = 0;
    for (int i = 0; i < filePath.length(); i++) {
      if (filePath.charAt(i) == File.separator.charAt(0)) indx = i;
    }
    if (indx == 0) indx = -1;
    return indx;
  }

  /**
   * Returns the index of the last '.', or the string length when there is none or it sits at index
   * 0. "b.txt" gives 1, and ".cfg" gives 4.
   */
  private int getLastDotIndex(String filePath) {
    int indx = 0;
    for (int i = 0; i < filePath.length(); i++) {
      if (filePath.charAt(i) == '.') indx = i;
    }
    if (indx == 0) {
      indx = filePath.length();
    }
    return indx;
  }

  /**
   * Copies the characters up to and including the last separator: "/a/b.txt" gives "/a/". With no
   * separator found the loop does not run, and the result is "".
   */
  public String getDirFromPath(String filePath)
  {
    StringBuffer result = new StringBuffer();
    for (int i = 0; i <= getLastFileSeparatorIndex(filePath); i++) {
      result.append(filePath.charAt(i));
    }
    return result.toString();
  }

  /**
   * Takes the characters between the last separator and the last dot: "/a/b.txt" gives "b".
   */
  public String getFilePrefix(String filePath)
  {
    StringBuffer result = new StringBuffer();
    for (int i = getLastFileSeparatorIndex(filePath) + 1; i < getLastDotIndex(filePath); i++) {
      result.append(filePath.charAt(i));
    }
    return result.toString();
  }

  /**
   * Takes the characters from the last dot to the end, dot included: "/a/b.txt" gives ".txt". A
   * name without a dot gives "".
   */
  public String getFileSuffix(String filePath)
  {
    StringBuffer result = new StringBuffer();
    for (int i = getLastDotIndex(filePath); i < filePath.length(); i++) {
      result.append(filePath.charAt(i));
    }
    return result.toString();
  }

  /**
   * Takes the suffix from the last dot and drops that dot: "com.x.MyApp" gives ".MyApp" and then
   * "MyApp". A name without a dot gives "".
   */
  private String getClassNameWithoutPath(String theName)
  {
    StringBuffer result = new StringBuffer();
    String classNameWithPath = getFileSuffix(theName);
    for (int i = 0; i < classNameWithPath.length() - 1; i++) {
      result.append(classNameWithPath.charAt(i + 1));
    }
    return result.toString();
  }

  /**
   * Appends File.separator unless the path already ends with one. An empty path stays empty.
   */
  private String setFileSeparator(String path) {
    String newPath = "";
    if (!(path.equals("")))
    {
      if (path.charAt(path.length() - 1) == File.separator.charAt(0))
        newPath = path;
      else {
        newPath = new StringBuffer().append(path).append(File.separator).toString();
      }
    }
    return newPath;
  }

  /**
   * Does nothing when no context has been received or its component is not a BOM line. The
   * previous currentBOMLine is then kept.
   */
  public void setBOMLine()
  {
    InterfaceAIFComponent subject;
    try
    {
      if (this.componentContext != null)
      {
        subject = this.componentContext.getComponent();

        if ((subject instanceof IMANComponentBOMLine))
        {
          this.currentBOMLine = ((IMANComponentBOMLine)subject);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setURL(URL url) {
    this.browserPanel.setURL(url);
  }

  /**
   * The default Java browser and integrated browsers use different home pages from the registry.
   * If the page resource is missing, a message box is shown and currentURL keeps its old value.
   */
  public void setStartingURLPath()
  {
    String startingPage = null;

    if (this.registry.getString("PortalWebBrowser").equals("com.velnerix.cme.cmereport.CMEReportDefaultJavaBrowser"))
    {
      startingPage = this.registry.getString("CMEBrowser.default.HOME");
    }
    else startingPage = this.registry.getString("CMEBrowser.integrated.HOME");

    URL theURL = getClass().getResource(startingPage);

    if (theURL != null)
    {
      this.currentURL = theURL;
    }
    else new MessageBox(new StringBuffer().append("File ").append(startingPage).append(" is not found!").toString(), "", 0).setVisible(true);
  }

  /**
   * With the default Java browser, the panel is rebuilt at its home page and the report opens
   * externally. Otherwise, the browser is rebuilt so that it opens the report file directly.
   */
  public void setReportURL(String reportLocation)
  {
    if (this.registry.getString("PortalWebBrowser").equals("com.velnerix.cme.cmereport.CMEReportDefaultJavaBrowser"))
    {
      setupPanel();
      validate();
      repaint();
      if (new File(reportLocation).exists()) launchExternalBrowser(reportLocation);

    }
    else
    {
      try
      {
        // currentURL is replaced before the existence check, so goHome afterwards targets this
        // location even when the file is missing.
        this.currentURL = new File(reportLocation).toURI().toURL();
      }
      catch (MalformedURLException e)
      {
        e.printStackTrace();
      }

      if (new File(reportLocation).exists())
      {
        setupPanel();
        validate();
        repaint();

        // The warning appears only when the registry switch is exactly "true" and a saved report
        // is being viewed.
        if ((this.registry.getString("report.viewing.warning.message.ON").equals("true")) && (this.viewingSavedReport))
        {
          new MessageBox(this.registry.getString("report.viewing.waring.message"), "", MessageBox.INFORMATION).setVisible(true);
        }
      }
    }
  }

  /**
   * Removes the slash between a scheme-like prefix and a drive letter: "file:/C:/lib/a.jar!/x.xsl"
   * becomes "file:C:/lib/a.jar!/x.xsl". Strings that do not match are returned unchanged.
   */
  public static String stripExtraSlash(String value)
  {
    Pattern pattern = Pattern.compile(new String("^([^:]*):/([a-zA-Z]):(.*)"));
    Matcher matcher = pattern.matcher(value);

    if (matcher.find()) value = new StringBuffer().append(matcher.group(1)).append(":").append(matcher.group(2)).append(":").append(matcher.group(3)).toString();

    return value;
  }

  public static String getReportFile(String resourceName)
  {
    String resource = new String(resourceName);

    try
    {
      // The lookup goes through this class (String.class, in a named module, sees none of the
      // class path's resources), as applyXSL looks the stylesheet up. Returns null when the
      // resource is absent or the lookup throws.
      URL theURL = CMEReportPanel.class.getResource(resource);

      if (theURL != null) {
        // For a resource inside a jar, URL.getFile keeps the "file:" prefix, which is why the
        // drive-letter form above can match.
        String result = stripExtraSlash(theURL.getFile());
        Debug.println("CmeReport", new StringBuffer().append("CMEReportPanel.getReportFile() found=").append(result).toString()); return result;
      }Debug.println("CmeReport", new StringBuffer().append("CMEReportPanel.getReportFile() can not find file: ").append(resource).toString());

      return null;
    }
    catch (Exception e)
    {
      Debug.println("CmeReport", new StringBuffer().append("CMEReportPanel.getReportFile() Error looking for:").append(resource).toString());
      Debug.println("CmeReport", new StringBuffer().append("CMEReportPanel.getReportFile() exception:").append(e.toString()).toString());
      Debug.println("CmeReport", new StringBuffer().append("CMEReportPanel.getReportFile() can not find file:").append(resource).toString());
    }return null;
  }

  public void print()
  {
    this.browserPanel.print();
  }

  public void goBack() {
    this.browserPanel.goBack();
  }

  public void goForward() {
    this.browserPanel.goForward();
  }

  /**
   * Reloads currentURL, which is the report rather than the home page after setReportURL has taken
   * its integrated-browser branch.
   */
  public void goHome() {
    setURL(this.currentURL);
  }

  public CMEReportAbstractBrowser getBrowserPanel() {
    return this.browserPanel;
  }

  public AbstractAIFUIApplication getApplication() {
    return this.application;
  }

  public IMANComponentBOMLine getCurrentBOMLine() {
    return this.currentBOMLine;
  }

  public void setCurrentBOMLine(IMANComponentBOMLine cBOMLine) {
    this.currentBOMLine = cBOMLine;
  }

  public void setCurrentURL(URL url) {
    this.currentURL = url;
  }

  public String getStylesheetName() {
    return this.xslLocation;
  }

  public void setStylesheetName(String aString) {
    this.xslLocation = aString;
  }

  public int getStylesheetSelectedIndex() {
    return this.stylesheetSelectedIndex;
  }

  public void setStylesheetSelectedIndex(int aInt) {
    this.stylesheetSelectedIndex = aInt;
  }

  public void setExportFileNameOk(boolean status) {
    this.exportFileNameOk = status;
  }

  public boolean getExportFileNameOk() {
    return this.exportFileNameOk;
  }

  public boolean getReportAvailable() {
    return this.reportAvailable;
  }

  public CMEReportFunctionPanel getFunctionPanel() {
    return this.functionPanel;
  }

  public boolean getViewingSavedReport() {
    return this.viewingSavedReport;
  }

  public String getOutputDir() {
    return this.outputDir;
  }

  public String getXmlLocation() {
    return this.xmlLocation;
  }

  public String getXslLocation() {
    return this.xslLocation;
  }

  public String getHtmlLocation() {
    return this.htmlLocation;
  }

  public void setViewingSavedReport(boolean viewing) {
    this.viewingSavedReport = viewing;
  }

  public void setReportAvailable(boolean available) {
    this.reportAvailable = available;
  }

  public String getClosureRule() {
    return this.theClosureRule;
  }

  public void setClosureRule(String newClosureRule) {
    this.theClosureRule = newClosureRule;
  }

  /**
   * The context must not be null. The report is marked unavailable and the browser is closed, but
   * the panel is not rebuilt here.
   */
  public void processMainPanelRootChange(AIFComponentContext changedContext)
  {
    this.componentContext = changedContext;
    InterfaceAIFComponent subject = this.componentContext.getComponent();

    if ((subject instanceof IMANComponentBOMLine))
    {
      this.currentBOMLine = ((IMANComponentBOMLine)subject);
    }

    this.reportAvailable = false;

    if (this.browserPanel != null) this.browserPanel.close();
  }

  /**
   * Only the first selected context is used, so the array must not be empty. The home page is
   * reset and the panel is rebuilt with a new browser.
   */
  public void processMainPanelSelectionChange(AIFComponentContext[] currentSelectedContexts)
  {
    this.componentContext = currentSelectedContexts[0];
    InterfaceAIFComponent subject = this.componentContext.getComponent();

    if ((subject instanceof IMANComponentBOMLine))
    {
      this.currentBOMLine = ((IMANComponentBOMLine)subject);
    }
    this.reportAvailable = false;
    setStartingURLPath();

    if (this.browserPanel != null) this.browserPanel.close();

    setupPanel();
  }

  /**
   * Unlike the other two handlers, this one leaves reportAvailable unchanged. Rebuilding or
   * closing is deferred to the Swing event thread through invokeLater.
   */
  public void updateOnVisibilityChange(AIFComponentContext rootComponentContext, AIFComponentContext[] currentSelectedContexts, boolean isVisible)
  {
    if (isVisible)
    {
      // The contexts are compared by reference. A different but equal context object still counts
      // as a new selection.
      if ((currentSelectedContexts != null) && (this.componentContext != currentSelectedContexts[0]))
      {
        this.componentContext = currentSelectedContexts[0];
        InterfaceAIFComponent subject = this.componentContext.getComponent();

        if ((subject instanceof IMANComponentBOMLine))
        {
          this.currentBOMLine = ((IMANComponentBOMLine)subject);
        }
        setStartingURLPath();
      }

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          CMEReportPanel.this.setupPanel();
        }
      });
    }
    else
    {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (CMEReportPanel.this.browserPanel != null) CMEReportPanel.this.browserPanel.close();
        }
      });
    }
  }

  /**
   * Always returns null, whatever context is passed.
   */
  public InterfaceAIFComponent getSubjectComponent(AIFComponentContext cont)
  {
    return null;
  }

  public void closePanel()
  {
    if (this.browserPanel != null)
      this.browserPanel.close();
  }

  /**
   * Shows the existing browser again when the panel is added to a displayed hierarchy.
   */
  public void ancestorAdded(AncestorEvent event)
  {
    if (this.browserPanel != null) this.browserPanel.setVisible(true);
    validate();
    repaint();
  }

  public void ancestorMoved(AncestorEvent event)
  {
  }

  /**
   * Hides the browser without closing it, so ancestorAdded can show it again.
   */
  public void ancestorRemoved(AncestorEvent event)
  {
    if (this.browserPanel != null)
      this.browserPanel.setVisible(false);
  }
}
