/*
 * Builds a modal dialog that exports the classification objects named by a list of UIDs, either as
 * PLMXML or as XML, depending on which tab is showing. Each tab is built by its own panel method
 * with a target combo and an output path field that a file chooser can fill. OK reads the active
 * tab's widgets into a new export operation and queues it on the session, with the dialog as its
 * listener. When the operation ends the dialog disposes itself and shows a success message unless
 * an exception was reported first. The last chosen directory and file name are static, so every
 * instance of the dialog shares them.
 */
package com.velnerix.iman.classification.common.commands;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.operations.G4MExportICOsOperation;
import com.velnerix.iman.classification.common.operations.G4MExportPLMXMLOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * allows selecting the target file name.
 */
class G4MExportICOsDialog extends AbstractAIFDialog
                         implements InterfaceAIFOperationExecutionListener
{
    private AbstractG4MContext     m_context;
    private Registry               m_appReg;
    /**
     * UIDs of the objects to export, passed unchanged to whichever operation OK starts.
     */
    private String[]               m_icoUids;
    private JTabbedPane            m_tabbedPane;
    
    private JTextField             m_plmxmlFileNameField;
    private JButton                m_plmxmlBrowseButton;
    private JComboBox              m_plmxmlTargetApps;

    private JTextField             m_xmlFileNameField;
    private JButton                m_xmlBrowseButton;
    private JCheckBox              m_exportToServerOption;
    private JCheckBox              m_exportClassOption;
    private JCheckBox              m_exportItemOption;
    private JComboBox              m_xmlTargetApps;
    private String[]               m_xmlTargetAppNames;

    /**
     * Static, so a directory picked in one dialog becomes the start directory of the next; it
     * stays null until generateFileName first fills it from the registry.
     */
    private static String          m_lastFilePath;
    private static String          m_lastFilespec;
    /**
     * Set only by exceptionThrown; endOperation reads it to choose whether to post the success
     * message.
     */
    private boolean                m_failed = false;
    /**
     * Placeholder target shown only when the PLMXMLApplications preference cannot be read; both
     * export methods turn it into an empty config.
     */
    private final String           DEFAULT_NO_APPLICATION = " <DEFAULT> ";
    
    public G4MExportICOsDialog(AbstractG4MContext context, String[] icoUids)
    {
        super(context.getApplication().getDesktop(),true);
        m_context = context;
        m_appReg = m_context.getRegistry();
        m_icoUids = icoUids;
        createLayout();
    }

    private void createLayout()
    {
        try
        {
            setTitle(m_appReg.getString("icaXmlExportDialog.TITLE"));

            JPanel xmlPanel = createXMLPanel();
            JPanel plmxmlPanel = createPLMXMLPanel();
            JPanel okCancelPanel = createOKCancelPanel();

            // Tab order matters: PLMXML is added first, so the OK handler treats selected index 0
            // as PLMXML and any other index as XML.
            m_tabbedPane = new JTabbedPane();
            m_tabbedPane.add("PLMXML", plmxmlPanel);
            m_tabbedPane.add("XML", xmlPanel);
            JPanel mainPanel = new JPanel( new BorderLayout());
            mainPanel.add(BorderLayout.NORTH, m_tabbedPane);
            mainPanel.add(BorderLayout.SOUTH, okCancelPanel);
            getContentPane().add(mainPanel);

            pack();
            centerToScreen();
            m_xmlFileNameField.requestFocus();
        }
        catch (Exception e)
        {
            Debug.println("Exception in G4MExportICOsDialog.initialise() " + e);
        }
    }
    
    private JPanel createXMLPanel()
    {
        JPanel panel = new JPanel(new PropertyLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
        m_xmlFileNameField = new JTextField(25);
        // Starts with a free temp-style name; picking a non-blank XML target later replaces it
        // with a name from generateXMLFileName.
        m_xmlFileNameField.setText(generateFileName());

        m_xmlBrowseButton =
            new JButton(
                m_appReg.getString("icaXmlExportOutFileBrowseLabel.NAME"),
                m_appReg.getImageIcon("Text.ICON"));
        m_xmlBrowseButton.setMargin(new Insets(0, 0, 0, 0));
        m_xmlBrowseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                browseForFile(m_xmlFileNameField);
            }
        });

        m_exportToServerOption = new JCheckBox(m_appReg.getString("icaXmlExport.ExportToServerOption.NAME"), false);
        // Exporting to the server takes the path out of the user's hands, so the path field and
        // browse button are disabled while this box is checked and enabled again when it is
        // cleared.
        m_exportToServerOption.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    m_xmlFileNameField.setEnabled(false);
                    m_xmlBrowseButton.setEnabled(false);
                }
                else 
                {
                    m_xmlFileNameField.setEnabled(true);
                    m_xmlBrowseButton.setEnabled(true);
                }
            }
        });
        
        m_exportClassOption = new JCheckBox(m_appReg.getString("icaXmlExport.ExportClassOption.NAME"), true);
        m_exportItemOption = new JCheckBox(m_appReg.getString("icaXmlExport.ExportItemOption.NAME"), false);
        
        String[] configInfo;
        
        try
        {
            configInfo = m_context.getSession().getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, "PLMXMLApplications");
        }
        catch (IMANException exception)
        {
            // With the preference unreadable, the combo offers the blank entry plus the
            // placeholder.
            configInfo = new String[1];
            configInfo[0] = DEFAULT_NO_APPLICATION;
        }
        
        // Slot 0 is a blank entry meaning no target, so the list is one longer than the preference
        // values; with values A and B the combo holds "", A, B.
        m_xmlTargetAppNames = new String[1 + configInfo.length];
        m_xmlTargetAppNames[0] = ""; 
        for (int i=0; i<configInfo.length; ++i)
            m_xmlTargetAppNames[i+1] = configInfo[i];

        m_xmlTargetApps = new JComboBox(m_xmlTargetAppNames);
        m_xmlTargetApps.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The blank entry restores the defaults: server unchecked, item unchecked, class
                // checked, all editable. Unchecking the server box also fires its item listener,
                // which enables the path field and browse button again.
                if (m_xmlTargetApps.getSelectedIndex() == 0)
                {
                    m_exportToServerOption.setSelected(false);
                    m_exportToServerOption.setEnabled(true);
                    m_exportItemOption.setSelected(false);
                    m_exportItemOption.setEnabled(true);
                    m_exportClassOption.setEnabled(true);
                    m_exportClassOption.setSelected(true);
                }
                else 
                {
                    // A named target fixes everything: a generated path, and server, item and
                    // class all checked and locked. Checking the server box here also makes its
                    // own listener disable the path widgets.
                    String xmlFileName = generateXMLFileName();
                    m_xmlFileNameField.setText(xmlFileName);
                    m_xmlFileNameField.setEnabled(false);
                    m_xmlBrowseButton.setEnabled(false);
                    m_exportToServerOption.setSelected(true);
                    m_exportToServerOption.setEnabled(false);
                    m_exportItemOption.setSelected(true);
                    m_exportItemOption.setEnabled(false);
                    m_exportClassOption.setSelected(true);
                    m_exportClassOption.setEnabled(false);
                }
            }
        });

        panel.add("1.1.left.center.preferred.preferred", new Label(m_appReg.getString("icaXmlExport.Target.NAME")));
        panel.add("1.2.left.center.preferred.preferred", m_xmlTargetApps);
        
        panel.add("1.3.right.center.preferred.preferred", m_exportToServerOption);
        
        panel.add("2.1.left.center.preferred.preferred",
            new JLabel(m_appReg.getString("icaXmlExportOutputFileLabel.NAME")));
        panel.add("2.2.right.center.preferred.preferred", m_xmlFileNameField);
        panel.add("2.3.right.center.preferred.preferred", m_xmlBrowseButton);
       
       panel.add("3.1.left.center.preferred.preferred", m_exportClassOption);
       panel.add("3.2.left.center.preferred.preferred", m_exportItemOption);
        
        return panel;
    }
    
    private JPanel createPLMXMLPanel()
    {
        JPanel panel = new JPanel(new PropertyLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
        m_plmxmlFileNameField = new JTextField(25);
        m_plmxmlFileNameField.setText(generateFileName());

        m_plmxmlBrowseButton =
            new JButton(
                m_appReg.getString("icaXmlExportOutFileBrowseLabel.NAME"),
                m_appReg.getImageIcon("Text.ICON"));
        m_plmxmlBrowseButton.setMargin(new Insets(0, 0, 0, 0));
        m_plmxmlBrowseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                browseForFile(m_plmxmlFileNameField);
            }
        });

        String[] classTransferModes;
        // Built as a list so duplicates can be skipped with indexOf before the combo is filled.
        Vector<String> list = new Vector<String>(10);
        try
        {
            // The list holds the default ICO transfer modes first, then any extent transfer mode
            // whose name is not already present. Any failure is only logged, so the combo shows only
            // the names collected before it, possibly none.
            classTransferModes = m_context.getSession().getClassificationService().getDefaultTransferModes("ICO");
            TransferMode[] modes = m_context.getSession().getPIEService().extentTransferModes();
            
            for (int i=0; i<classTransferModes.length; ++i)
                list.add(classTransferModes[i]);
            
            for (int j=0; j<modes.length; ++j)
            {
                if (list.indexOf(modes[j].getName()) == -1)
                    list.add(modes[j].getName());
            }
        }
        catch (Exception e)
        {
            Debug.println("G4M", "\nException in createPLMXMLPanel: " + e);
        }

        m_plmxmlTargetApps = new JComboBox(list); 

        panel.add("1.1.left.center.preferred.preferred", new Label(m_appReg.getString("icaXmlExport.Target.NAME")));
        panel.add("1.2.left.center.preferred.preferred", m_plmxmlTargetApps);
        
        panel.add("2.1.left.center.preferred.preferred",
            new JLabel(m_appReg.getString("icaXmlExportOutputFileLabel.NAME")));
        panel.add("2.2.right.center.preferred.preferred", m_plmxmlFileNameField);
        panel.add("2.3.right.center.preferred.preferred", m_plmxmlBrowseButton);
        
        return panel;
    }
    
    private JPanel createOKCancelPanel()
    {
       // OK/Cancel buttons
        JPanel okCancelPanel = new JPanel(new ButtonLayout());
        okCancelPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
        JButton okButton = new JButton(m_appReg.getString("g4mOK.NAME"));
        okButton.setEnabled(true);
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Index 0 is the PLMXML tab, per the order in createLayout.
                if (m_tabbedPane.getSelectedIndex() == 0)
                    startExportPLMXMLOperation();
                else 
                    startExportXMLOperation();
            } 
        }
        );

        JButton cancelButton = new JButton(m_appReg.getString("g4mCancel.NAME"));
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

        okCancelPanel.add(okButton);
        okCancelPanel.add(cancelButton);

        return okCancelPanel; 
    }
    
    private String generateFileName()
    {
        // Lazily seeds the shared directory from the registry export directory the first time any
        // dialog needs a name.
        if (m_lastFilePath == null)
        {
            m_lastFilePath = m_appReg.getString("IMANExportDir");
        }

        try
        {
            // createTempFile picks a name such as ics_12345.plmxml that does not exist yet in that
            // directory. The file is deleted straight away, so only its path is kept.
            File file = File.createTempFile("ics_", ".plmxml", new File(m_lastFilePath));
            String filename = file.getAbsolutePath();
            file.delete();
            return filename;
        }
        catch (Exception e)
        {
            Debug.println("G4M", "\nException in generateFileName: " + e);
            // On failure, such as a directory that does not exist, the field simply starts empty.
            return "";
        }
    }

    private String generateXMLFileName()
    {
        String path;
        String ext;
        try
        {
            IMANPreferenceService pref = m_context.getSession().getPreferenceService();
            String type = (String)m_xmlTargetApps.getSelectedItem();
            // The root path comes from the "<target>.RootPath" preference and falls back to
            // IMANExportDir when it is null or empty.
            path = pref.getString(IMANPreferenceService.IMAN_preference_all, type + ".RootPath");
            if (path == null || path.equals(""))
                path = m_appReg.getString("IMANExportDir");

            ext = pref.getString(IMANPreferenceService.IMAN_preference_all, type + ".FileExtension");
            if (ext == null || ext.equals(""))
                ext = "plmxml";
        }
        catch (IMANException ex)
        {
            ext = "plmxml";
            path = m_appReg.getString("IMANExportDir");
        }

        // Finds the first plmxmlN subdirectory of the root that does not exist yet. If plmxml0 and
        // plmxml1 exist and the extension is xml, the result is <root>/plmxml2/ics_plmxml2.xml.
        // The directory is only named here, not created.
        int i = 0;
        String   newDirPath = "plmxml" + i;
        File file = new File(path, newDirPath);
        while (file.exists())
        {
            ++i;
            newDirPath = "plmxml" + i;
            file = new File(path, newDirPath);
        }

        String filename = "ics_" + newDirPath + "." + ext;
        file = new File(file, filename);

        return file.toString();
    }

    private void browseForFile(JTextField field)
    {
        // Extensions come from the registry as a comma-separated list, with .plmxml and .xml as
        // the fallback.
        final String[] xml_ext = m_appReg.getStringArray("icaXmlFileType.EXTENSION", ",", ".plmxml,.xml");

        JFileChooser filechooser = new JFileChooser(m_lastFilePath);
        filechooser.setDialogTitle(m_appReg.getString("icaXmlExportSelFileDialog.TITLE"));
        filechooser.setApproveButtonToolTipText(m_appReg.getString("icaXmlExportSelFileApproveButton.TOOLTIP"));
        filechooser.setApproveButtonMnemonic(m_appReg.getChar("icaXmlExportSelFileApproveButton.MNEUMONIC", 'S'));

        // Directories are accepted so the user can still navigate; files must end with one of the
        // configured extensions, matched case-sensitively.
        class XmlFileFilter extends FileFilter
        {
            public boolean accept(File f)
            {
                if (f.isDirectory())
                    return true;

                for (int i=0; i<xml_ext.length; ++i)
                {
                    if (f.getName().endsWith(xml_ext[i]))
                        return true;
                }
                return false;
            }

            public String getDescription()
            {
                return m_appReg.getString("icaXmlFileType.DESCRIPTION");
            }
        }

        filechooser.addChoosableFileFilter(new XmlFileFilter());
        filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        filechooser.setMultiSelectionEnabled(false);
        filechooser.setDialogType(JFileChooser.SAVE_DIALOG);
        
        // m_lastFilespec holds only a file name, so isFile resolves it against the process working
        // directory. When it matches an existing file, the chooser switches to the accept-all
        // filter instead of the XML filter.
        if (m_lastFilespec != null && (new File(m_lastFilespec).isFile()))
            filechooser.setFileFilter(filechooser.getAcceptAllFileFilter());

        int retVal = filechooser.showDialog(G4MExportICOsDialog.this, 
                                            m_appReg.getString("icaXmlExportSelFileApproveButton.NAME"));
        File file = filechooser.getSelectedFile();
        // The field and the shared path and name change only on approval with a file chosen;
        // cancel leaves everything as it was.
        if (file != null && retVal == JFileChooser.APPROVE_OPTION)
        {
            field.setText(file.getAbsolutePath());
            m_lastFilePath = file.getParent();
            m_lastFilespec = file.getName();
        }
    }

    public void startExportXMLOperation()
    {
        String filename = m_xmlFileNameField.getText();
        
        // The selected flags are distinct bits, so the sum equals their bitwise OR, and 0x20000 is
        // always set. With only the class box checked the result is 0x20001; with all three boxes
        // checked it is 0x30401.
        int opts = (m_exportClassOption.isSelected() ? 0x1 : 0) +
                   (m_exportItemOption.isSelected() ? 0x400 : 0) +
                   (m_exportToServerOption.isSelected() ? 0x10000 : 0) +
                   0x20000;
        
        Debug.println("G4M","startExportXMLOperation:  " + opts);
        G4MExportICOsOperation export = new G4MExportICOsOperation(m_context, m_icoUids);
        export.setFileName( filename );		     
        String config = (String)m_xmlTargetApps.getSelectedItem();
        
        // The XML combo always holds at least the blank entry, so the selected item is never null
        // here; only the placeholder needs mapping.
        if (config.equals(DEFAULT_NO_APPLICATION))
            config = "";
        
        export.setConfig(config);
        export.setOptions(opts);

        // Registering before queueing makes sure this dialog hears endOperation and
        // exceptionThrown for this export.
        export.addOperationListener(this);
        m_context.getSession().queueOperation(export);
    }


    public void startExportPLMXMLOperation()
    {
        String filename = m_plmxmlFileNameField.getText();
        
        Debug.println("G4M","startExportPLMXMLOperation:  ");
        G4MExportPLMXMLOperation export = new G4MExportPLMXMLOperation(m_context, m_icoUids);
        export.setFileName( filename );		     
        String config = (String)m_plmxmlTargetApps.getSelectedItem();
        // The selected item is null when the transfer mode list came out empty, for example after
        // a lookup failure.
        if (config == null || config.equals(DEFAULT_NO_APPLICATION))
            config = "";
        
        export.setConfig(config);

        export.addOperationListener(this);
        m_context.getSession().queueOperation(export);
    }
    
    //  interface InterfaceAIFOperationExecutionListener
    public void startOperation(String commandType)
    {
    }

    public void endOperation()
    {
        // The dialog closes on every outcome; the success message appears only if exceptionThrown
        // was not called beforehand.
        disposeDialog();
        if (!m_failed)
        {
            MessageBox.post("Exported Successfully", "Export ICOs", MessageBox.INFORMATION);
        }
    }

    public void exceptionThrown(Exception e)
    {
        // Marks the run as failed so that endOperation skips the success message, then shows the
        // exception text.
        m_failed = true;
        MessageBox.post("Export failed", "" + e, "Export ICOs", MessageBox.ERROR);
    }
}
