/*
 * Builds the report toolbar: a stylesheet combo box plus buttons that drive a CMEReportPanel. The
 * stylesheet list comes from registry keys chosen by the type of the current BOM line's underlying
 * component and by the report_xml_file_type setting. Stylesheets whose report file cannot be
 * resolved are reported in a message box and skipped. Most action buttons first copy the selected
 * stylesheet's index, location and closure rule into the report panel, then queue a
 * CMEReportOperations on the session with a numeric mode. The three parallel arrays share their
 * indexes with the combo box entries, and nothing is added to the panel unless at least one
 * stylesheet is found.
 */
package com.velnerix.cme.cmereport;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CMEReportFunctionPanel extends JPanel
{

    /**
     * Registry resolved for this component; it supplies every icon, tooltip and string setting
     * read below.
     */
    private Registry r;
    /**
     * Report panel that holds the report state; buttons write the selected stylesheet into it and
     * call its navigation methods.
     */
    private CMEReportPanel theReportPanel;
    /**
     * Stays null until setupPanel finds at least one stylesheet, and the button listeners read it
     * when they fire.
     */
    private JComboBox stylesheetComboBox;
    /**
     * Located stylesheet paths with "%20" replaced by spaces, indexed the same as the combo box
     * entries.
     */
    private String[] ssLocation;
    private String[] ssDisplayNames;
    /**
     * Filled only when report_xml_file_type is "plmxml"; for any other type every entry stays
     * null.
     */
    private String[] ssClosureRule;


    public CMEReportFunctionPanel(CMEReportPanel theReportPanel)
    {
        super(new HorizontalLayout(5, 2, 2, 2, 2));
        setBackground(Color.lightGray);
        this.r = Registry.getRegistry(this);
        this.theReportPanel = theReportPanel;

        // setupPanel dereferences the current BOM line, so without one the panel is left empty.
        if (this.theReportPanel.getCurrentBOMLine() != null)
            setupPanel();

    }


    private void setupPanel()
    {
        // When the CmeReportDebug registry flag is set, the CmeReport debug channel is switched on
        // and the JVM classpath is logged.
        if (r.getBoolean("CmeReportDebug", false))
        {
            Debug.on("CmeReport");
            Debug.fileInfoOn();

             //get java property class path
             String strJavaClassPath = System.getProperty("java.class.path");

             Debug.println("CmeReport", "Classpath=" + strJavaClassPath);
        }

        // Any exception while building leaves the panel as far as it got and is only printed.
        try 
        {
            // Each button uses a registry icon, a light gray background and zero margins; this one
            // asks the report panel to return home.
            JButton button6 = new JButton(r.getImageIcon("home.ICON"));

            button6.setBackground(Color.lightGray);
            button6.setMargin(new Insets(0, 0, 0, 0));
            button6.setToolTipText(r.getString("home.TIP"));
            button6.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    theReportPanel.goHome();
                }
            });

            JButton button5 = new JButton(r.getImageIcon("forward.ICON"));

            button5.setBackground(Color.lightGray);
            button5.setMargin(new Insets(0, 0, 0, 0));
            button5.setToolTipText(r.getString("forward.TIP"));
            button5.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    theReportPanel.goForward();
                }
            });

            JButton button4 = new JButton(r.getImageIcon("previous.ICON"));

            button4.setBackground(Color.lightGray);
            button4.setMargin(new Insets(0, 0, 0, 0));
            button4.setToolTipText(r.getString("back.TIP"));
            button4.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    theReportPanel.goBack();
                }
            });

            // Generate queues mode 0. With no selection the index is -1, so ssLocation[-1] throws,
            // the catch below prints it and nothing is queued.
            JButton button3 = new JButton(r.getImageIcon("generate.ICON"));

            button3.setBackground(Color.lightGray);
            button3.setMargin(new Insets(0, 0, 0, 0));
            button3.setToolTipText(r.getString("generate.TIP"));
            button3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        int iIndex = stylesheetComboBox.getSelectedIndex();
                        // The index, stylesheet location and closure rule are set on the report
                        // panel before queueing, so the operation reads the current choice.
                        theReportPanel.setStylesheetSelectedIndex(iIndex);
                        theReportPanel.setStylesheetName(ssLocation[iIndex]);
                        theReportPanel.setClosureRule(ssClosureRule[iIndex]);

                        CMEReportOperations operationsObject = new CMEReportOperations(theReportPanel, 0);
                        ((IMANSession) theReportPanel.getApplication().getSession()).queueOperation(operationsObject);

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });

            // Apply is enabled only if the report panel already had a report when this panel was
            // built; nothing in this class changes that state later.
            JButton button2 = new JButton(r.getImageIcon("apply.ICON"));

            button2.setBackground(Color.lightGray);
            button2.setMargin(new Insets(0, 0, 0, 0));
            button2.setToolTipText(r.getString("apply.TIP"));
            if (theReportPanel.getReportAvailable()) button2.setEnabled(true);
            else button2.setEnabled(false);
            button2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        int iIndex = stylesheetComboBox.getSelectedIndex();
                        theReportPanel.setStylesheetSelectedIndex(iIndex);
                        theReportPanel.setStylesheetName(ssLocation[iIndex]);
                        theReportPanel.setClosureRule(ssClosureRule[iIndex]);

                        // Apply uses mode 2 with the same stylesheet copy as generate.
                        CMEReportOperations operationsObject = new CMEReportOperations(theReportPanel, 2);
                        ((IMANSession) theReportPanel.getApplication().getSession()).queueOperation(operationsObject);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });

            // View returns silently when nothing is selected instead of relying on an exception,
            // then queues mode 4.
            JButton button1 = new JButton(r.getImageIcon("view.ICON"));

            button1.setBackground(Color.lightGray);
            button1.setMargin(new Insets(0, 0, 0, 0));
            button1.setToolTipText(r.getString("view.TIP"));
            button1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int iIndex = stylesheetComboBox.getSelectedIndex();
                    if (iIndex < 0) return;
                    theReportPanel.setStylesheetSelectedIndex(iIndex);
                    theReportPanel.setStylesheetName(ssLocation[iIndex]);
                    theReportPanel.setClosureRule(ssClosureRule[iIndex]);

                    CMEReportOperations operationsObject = new CMEReportOperations(theReportPanel, 4);
                    ((IMANSession) theReportPanel.getApplication().getSession()).queueOperation(operationsObject);
                }
            });

            // Print goes straight to the browser panel without queueing an operation, and does
            // nothing when no browser panel exists.
            JButton exportButton = new JButton(r.getImageIcon("print.ICON"));

            exportButton.setBackground(Color.lightGray);
            exportButton.setMargin(new Insets(0, 0, 0, 0));
            exportButton.setToolTipText(r.getString("print.TIP"));
            exportButton.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    if (theReportPanel.getBrowserPanel() != null)
                        theReportPanel.getBrowserPanel().print();
                }
            });

            // Save uses the same fixed enabled state as apply. It queues mode 3 without copying
            // the combo selection, so the operation sees whatever stylesheet was last set on the
            // report panel.
            JButton saveButton = new JButton(r.getImageIcon("save.ICON"));

            saveButton.setBackground(Color.lightGray);
            saveButton.setMargin(new Insets(0, 0, 0, 0));
            saveButton.setToolTipText(r.getString("save.TIP"));
            if (theReportPanel.getReportAvailable()) saveButton.setEnabled(true);
            else saveButton.setEnabled(false);
            saveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) 
                {
                    CMEReportOperations operationsObject = new CMEReportOperations(theReportPanel, 3);
                    ((IMANSession) theReportPanel.getApplication().getSession()).queueOperation(operationsObject);
                }
            });
            // Export data follows the view pattern (negative index ignored) and queues mode 1.
            JButton exportDataButton = new JButton(r.getImageIcon("export.ICON"));
            exportDataButton.setBackground(Color.lightGray);
            exportDataButton.setMargin(new Insets(0, 0, 0, 0));
            exportDataButton.setToolTipText(r.getString("export.TIP"));
            exportDataButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    int iIndex = stylesheetComboBox.getSelectedIndex();
                    if (iIndex < 0) return;
                    theReportPanel.setStylesheetSelectedIndex(iIndex);
                    theReportPanel.setStylesheetName(ssLocation[iIndex]);
                    theReportPanel.setClosureRule(ssClosureRule[iIndex]);
                    CMEReportOperations operationsObject = new CMEReportOperations(theReportPanel, 1);
                    ((IMANSession) theReportPanel.getApplication().getSession()).queueOperation(operationsObject);
                }
            });

            // Stays empty when the component matches none of the checked types or the file type is
            // neither "xml" nor "plmxml".
            String strStyleSheetPref = "";

            IMANComponent component = theReportPanel.getCurrentBOMLine().getUnderlyingComponent();
            // Process and operation revisions use the process stylesheet keys; for plmxml, express
            // users get their own key instead.
            if (component instanceof IMANComponentMEProcessRevision ||
                component instanceof IMANComponentMEOPRevision )
            {
                if (r.getString("report_xml_file_type").equals("xml")) strStyleSheetPref = "process.stylesheet.names";
                else
                if (r.getString("report_xml_file_type").equals("plmxml"))
                {
                    strStyleSheetPref = "plmxml_process.stylesheet.names";
                    //for express we have a special stylesheet name set
                    if (ExpressPreferenceCheck.getInstance().isExpressUser())
                    {
                        strStyleSheetPref = "express_plmxml_process.stylesheet.names";
                    }
                }
                    
            }
            else
            if (component instanceof IMANComponentMEWorkareaRevision)
            {
                // Workarea revisions use the workarea keys; this test comes before the item
                // revision test.
                if (r.getString("report_xml_file_type").equals("xml")) strStyleSheetPref = "workarea.stylesheet.names";
                else
                if (r.getString("report_xml_file_type").equals("plmxml")) strStyleSheetPref = "plmxml_workarea.stylesheet.names";
            }
            else
            if (component instanceof IMANComponentItemRevision)
            {
                // Item revisions and the GDE branch below both map to the product stylesheet keys.
                if (r.getString("report_xml_file_type").equals("xml")) strStyleSheetPref = "product.stylesheet.names";
                  else
                if (r.getString("report_xml_file_type").equals("plmxml")) strStyleSheetPref = "plmxml_product.stylesheet.names";
            }
            else
                if (component instanceof IMANComponentGDE)
                {
                if (r.getString("report_xml_file_type").equals("xml")) strStyleSheetPref = "product.stylesheet.names";
                  else
                if (r.getString("report_xml_file_type").equals("plmxml")) strStyleSheetPref = "plmxml_product.stylesheet.names";
            }

            // Each returned entry is a key prefix; its ".location", ".name" and ".closure_rule"
            // keys are read in the loop.
            String[] ssPrefs = r.getStringArray(strStyleSheetPref);
            Vector<String> vLocation = new Vector<String>();
            Vector<String> vDisplayNames = new Vector<String>();
            Vector<String> vClosureRules = new Vector<String>();

            for (int i = 0; i < ssPrefs.length; i++)
            {
                // This local shadows the ssLocation field, which is only assigned after the loop.
                String ssLocation = r.getString(ssPrefs[i] + ".location");
                // A null result means the stylesheet file could not be found.
                String ssReportFile = CMEReportPanel.getReportFile(ssLocation);

                if (ssReportFile == null)
                {
                    // One information box per missing stylesheet; the entry is skipped, so the
                    // vectors hold only stylesheets that were found and stay aligned with each
                    // other.
                    MessageBox mb = new MessageBox(ssLocation + ": " + r.getString("stylesheet.not.found"), "", MessageBox.INFORMATION);
                    mb.setVisible(true);
                }
                else
                {
                    File ssLocationFile = new File(ssReportFile);
                    // The stored location decodes "%20", e.g. "my%20sheet.xsl" becomes "my
                    // sheet.xsl", while the lookup above used the raw form.
                    vLocation.addElement(replacePattern(ssLocation, "%20", " "));
                    vDisplayNames.addElement(r.getString(ssPrefs[i] + ".name"));
                    // In plmxml mode a closure rule is added for every found stylesheet, so
                    // vClosureRules keeps the same length as vLocation.
                    if (r.getString("report_xml_file_type").equals("plmxml"))
                    {
                        //fall back to the default closure rule when none is configured for this stylesheet
                        if ( r.getString(ssPrefs[i] + ".closure_rule").equals(ssPrefs[i] + ".closure_rule") ||
                             r.getString(ssPrefs[i] + ".closure_rule").equals("") )
                        {
                            vClosureRules.addElement(r.getString("plmxml_closure_rule_name"));
                        }
                        else
                        {
                            vClosureRules.addElement(r.getString(ssPrefs[i] + ".closure_rule"));
                        }
                    }

                }
            }
            // When no stylesheet was found the arrays stay null and none of the buttons or the
            // combo box are added.
            if (vLocation.size() > 0)
            {
                ssDisplayNames = new String[vLocation.size()];
                ssLocation = new String[vLocation.size()];
                ssClosureRule = new String[vLocation.size()];

                for (int i = 0; i < vLocation.size(); i++)
                {
                    ssLocation[i] = vLocation.elementAt(i);
                    ssDisplayNames[i] = vDisplayNames.elementAt(i);
                    // This guard is needed because in xml mode vClosureRules is empty and
                    // elementAt(i) would throw.
                    if (r.getString("report_xml_file_type").equals("plmxml"))
                    {
                        ssClosureRule[i] = vClosureRules.elementAt(i);
                    }

                }

                stylesheetComboBox = new JComboBox(ssDisplayNames);
                // Shows the index the report panel last recorded. An index outside the list makes
                // JComboBox throw IllegalArgumentException, which the outer catch prints before
                // any component is added.
                stylesheetComboBox.setSelectedIndex(theReportPanel.getStylesheetSelectedIndex());
                // Editable so a user can type text; the listener treats any text that matches no
                // display name as a URL.
                stylesheetComboBox.setEditable(true);
                stylesheetComboBox.addActionListener(new ActionListener() 
                {
                    public void actionPerformed(ActionEvent ae) 
                    {
                        // Starts as new and is cleared if the selected text equals any configured
                        // display name.
                        boolean bNewTypedLocationDef = true;
                        for (int i = 0; i < ssDisplayNames.length; i++) 
                        {
                            if (ssDisplayNames[i].equals(stylesheetComboBox.getSelectedItem().toString()))
                                bNewTypedLocationDef = false;
                        }
                        //only do this if this is a new value in the selected items list
                        if (bNewTypedLocationDef && (!r.getString("PortalWebBrowser").equals("com.velnerix.cme.cmereport.CMEReportDefaultJavaBrowser")))
                        {
                            // A typed value that is not a valid URL leaves url null, and setURL is
                            // still called with null. With the default Java browser typed values
                            // are ignored.
                            Debug.println("CmeReport", "Setting report panel url in function panel");
                            URL url = null;
                            try 
                            {
                                url = new URL(stylesheetComboBox.getSelectedItem().toString());
                            }
                            catch (Exception e)
                            {
                                Debug.println("CmeReport", "Failed to open URL for panel backpane=" + stylesheetComboBox.getSelectedItem().toString());
                                Debug.println("CmeReport", "Exception:" + e.toString());
                            }
                            theReportPanel.setURL(url);
                        }
                    }
                });
                // The order of these calls sets the order of the controls from left to right.
                add("left.nobind", new JLabel(r.getString("report.type") + ": "));
                add("left.nobind", stylesheetComboBox);
                add("left.nobind", button3);
                add("left.nobind", exportDataButton);
                add("left.nobind", button2);
                add("left.nobind", saveButton);
                add("left.nobind", button1);


                //only add print, home, back and forward when not using the default Java browser
                if (!(r.getString("PortalWebBrowser").equals("com.velnerix.cme.cmereport.CMEReportDefaultJavaBrowser")))
                {
                    // Print goes with the left controls, and home, forward and back go on the
                    // right, only for a non-default browser.
                    add("left.nobind", exportButton);
                    add("right.nobind", button6);
                    add("right.nobind", button5);
                    add("right.nobind", button4);
                }
            }

        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * Requires a valid index, and throws NullPointerException if no stylesheets were found,
     * because the array is then null.
     */
    public String getStylesheetDisplayName(int iValue) 
    {
        return ssDisplayNames[iValue];
    }

    /**
     * Replaces every occurrence of find with replace by copying the text between matches; for
     * example "a%20b%20c" with "%20" to " " gives "a b c". A null oldString is caught and returns
     * null.
     */
    private String replacePattern(String oldString,
                                  String find, String replace) 
    {

        int curpos = 0;
        int start = 0;
        StringBuffer newString = new StringBuffer();

        try 
        {

            while ((curpos = oldString.indexOf(find, start)) >= 0) 
            {
                newString.append(oldString.substring(start, curpos));
                newString.append(replace);

                // Scanning resumes after the match, so text from the replacement is never matched
                // again.
                start = curpos + find.length();
            }

            // Appends the text after the last match, or the whole string if nothing matched.
            newString.append(oldString.substring(start));
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }

        return newString.toString();
    }
}
