/*
 * Provides a wizard step that lists the report formatter datasets of the design chosen in the
 * NewReportPanel and lets the user pick one of them. initPanel builds the list, the Excel cell
 * position field, the dataset name field, a clear button and a "create dataset" check box.
 * Selecting a formatter enables the check box, and it enables the cell position field only for the
 * Excel formatter type. Checking the box sets the createDataset flag and enables the name field
 * through itemStateChanged. Callers read the choice back through getSelectedFormatter,
 * getSelectedFormatterType, getExcelPos, createDataset and getDatasetName.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registers itself as the item listener of its own createDataset check box.
 */
public class FormatSelectionPanel extends AbstractControlWizardStepPanel implements ItemListener {
    
    /**
     * Used when building the dataset name field, which needs the server encoding name.
     */
    protected IMANSession session;
    
    // gui elements
    private JLabel infoLabel;
    private JPanel listPanel;
    private JList formatterListBox;
    private DefaultListModel formatterListModel;
    private JScrollPane formatterListScrollPane;
    private JCheckBox createDatasetCheckBox;
    private JTextField cellPositionTextField;
    private JLabel cellPositionLabel;
    private JButton clearButton;
    /**
     * Source of the selected design, whose formatters fill the list in loadAvaliableFormats.
     */
    private NewReportPanel newReportPanel;
    /**
     * Mirrors the check box and is changed only in itemStateChanged; it starts false because the
     * box is created unchecked.
     */
    private boolean createDataset = false;
    private JTextField datasetNameTextField;
    private JLabel datasetNameLabel;
    
    /**
     * Values returned by getSelectedFormatterType.
     */
    public static final int INVALID_FORMATTER = 0;
    public static final int XML_FORMATTER = 1;
    public static final int EXCEL_FORMATTER = 2;
    
    /** Creates a new instance of FormatSelectionPanel */
    public FormatSelectionPanel(Frame parent, IMANSession session, NewReportPanel newReportPanel) {
        super(newReportPanel);
        // Assigned before initPanel because initPanel reads the session's server encoding.
        this.session = session;
        this.newReportPanel = newReportPanel;
        
        initPanel();
    }
    
    /** initialize panel */
    protected void initPanel() {
        setLayout(new VerticalLayout(5, 2, 2, 2, 2));
        
        Registry registry = Registry.getRegistry(this);
        
        infoLabel = new JLabel(registry.getString("formatSelectionInfo.LABEL"),
        registry.getImageIcon("info.ICON"), JLabel.LEFT);
        infoLabel.setForeground(Color.BLUE);
        
        formatterListModel = new DefaultListModel();
        formatterListBox = new JList(formatterListModel);
        
        // Renders each dataset by its first XSL or XLT file name with the icon the type renderer
        // gives for that name; the super call still supplies selection colours and focus.
        formatterListBox.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                
                // The text can be null when the dataset has neither kind of file or the lookup
                // failed.
                setText((getFileName((IMANComponentDataset)value)));
                setIcon(IMANTypeRenderer.getTypeIcon((getFileName((IMANComponentDataset)value)),"ReportDesign")); //$NON-NLS-1$
                
                return this;
            } });
            
            // Keeps dependent controls in step with the selection: nothing selected disables them
            // all, and the cell position controls are enabled only when the dataset type is
            // exactly "ExcelReportFormatter".
            formatterListBox.addListSelectionListener(new ListSelectionListener () {
                public void valueChanged(ListSelectionEvent evt) {
                    IMANComponentDataset formatter = getSelectedFormatter();
                    if (formatter != null) {
                        createDatasetCheckBox.setEnabled(true);
                        if (formatter.getType().compareTo("ExcelReportFormatter") == 0) {
                            cellPositionTextField.setEnabled(true);
                            cellPositionLabel.setEnabled(true);
                        } else {
                            cellPositionTextField.setEnabled(false);
                            cellPositionLabel.setEnabled(false);
                        }
                    } else {
                        createDatasetCheckBox.setEnabled(false);
                        cellPositionTextField.setEnabled(false);
                        cellPositionLabel.setEnabled(false);
                    }
                }
            });
            
            formatterListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            
            formatterListScrollPane = new JScrollPane(formatterListBox);
            formatterListScrollPane.setPreferredSize(new Dimension(380, 50));
            
            listPanel = new JPanel(new HorizontalLayout(2, 50, 10, 10, 10));
            listPanel.add("unbound.bind.left.top", formatterListScrollPane);
            
            // The check box stays disabled until a formatter is selected.
            createDatasetCheckBox = new JCheckBox(registry.getString("createDataset.LABEL"));
            createDatasetCheckBox.setEnabled(false);
            createDatasetCheckBox.addItemListener(this);
        
            // The cell position starts as "A4" and is disabled until an Excel formatter is
            // selected.
            cellPositionTextField = new JTextField("A4", 10);
            cellPositionTextField.setEnabled(false);
            
            clearButton = new JButton(registry.getImageIcon("clearButton.ICON"));
            clearButton.setToolTipText(registry.getString("clearSelectionButton.TIP"));
            clearButton.setFocusPainted(false);
            clearButton.setMargin(new Insets(0, 0, 0, 0));
            // Clearing the selection disables the dependent controls through the selection
            // listener, and unchecking the box fires itemStateChanged, which resets createDataset
            // and disables the name field.
            clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    formatterListBox.clearSelection();
                    createDatasetCheckBox.setSelected(false);
                }
            });
            
            FilterDocument doc = new FilterDocument (32, IMANSession.getServerEncodingName(session));
            
            datasetNameTextField = new JTextField(doc, "", 32);
            
            datasetNameLabel = new JLabel(registry.getString("datasetName.LABEL"));
            
            datasetNameTextField.setEnabled(false);
            datasetNameLabel.setEnabled(false);
            
            // Three grid rows: the cell position label and field, the dataset name label and
            // field, and then the clear button in column 0 with the check box in column 2.
            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            JPanel subPanel = new JPanel(gridbag);
            
            c.insets = new Insets(2, 2, 2, 2);
            c.weightx = 10.0;
            c.weighty = 10.0;
            c.fill = GridBagConstraints.NONE;      //reset to default
            c.gridx = 1;
            c.gridy = 0;
            c.anchor = GridBagConstraints.EAST;
            cellPositionLabel = new JLabel(registry.getString("cellPosition.LABEL"));
            gridbag.setConstraints(cellPositionLabel, c);
            subPanel.add(cellPositionLabel);
            
            c.insets = new Insets(2, 2, 2, 2);
            c.weightx = 10.0;
            c.weighty = 10.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 2;
            c.gridy = 0;
            c.anchor = GridBagConstraints.WEST;
            gridbag.setConstraints(cellPositionTextField, c);
            subPanel.add(cellPositionTextField);
            
            c.insets = new Insets(2, 2, 2, 2);
            c.weightx = 10.0;
            c.weighty = 10.0;
            c.fill = GridBagConstraints.NONE;      //reset to default
            c.gridx = 1;
            c.gridy = 1;
            c.anchor = GridBagConstraints.EAST;
            gridbag.setConstraints(datasetNameLabel, c);
            subPanel.add(datasetNameLabel);
            
            c.insets = new Insets(2, 2, 2, 2);
            c.weightx = 10.0;
            c.weighty = 10.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 2;
            c.gridy = 1;
            c.anchor = GridBagConstraints.WEST;
            gridbag.setConstraints(datasetNameTextField, c);
            subPanel.add(datasetNameTextField);
            
            c.insets = new Insets(2, 2, 2, 2);
            c.weightx = 10.0;
            c.weighty = 10.0;
            c.fill = GridBagConstraints.NONE;      //reset to default
            c.gridx = 0;
            c.gridy = 2;
            c.anchor = GridBagConstraints.WEST;
            gridbag.setConstraints(clearButton, c);
            subPanel.add(clearButton);
            
            c.insets = new Insets(2, 2, 2, 2);
            c.weightx = 10.0;
            c.weighty = 10.0;
            c.fill = GridBagConstraints.NONE;      //reset to default
            c.gridx = 2;
            c.gridy = 2;
            c.anchor = GridBagConstraints.EAST;
            gridbag.setConstraints(createDatasetCheckBox, c);
            subPanel.add(createDatasetCheckBox);
            
            // The info label and separator are placed at the top, the list fills the middle, and
            // the grid panel sits at the bottom.
            add("top.nobind.left.top", infoLabel);
            add("top.bind", new Separator());
            add("unbound.bind.left.top", listPanel);
            add("bottom.unbind.left.top", subPanel);
    }
    
    /**
     * Returns the first XSL file name, or failing that the first XLT name; it returns null when
     * there is none or the lookup throws.
     */
    protected String getFileName(IMANComponentDataset dataset) {
        try {
            String[] names = dataset.getFileNames("XSL");
            if (names.length > 0) {
                return names[0];
            } else {
                names = dataset.getFileNames("XLT");
                if (names.length > 0) {
                    return names[0];
                }
            }
        } catch (IMANException ife) {
            // The exception is printed only when "ReportWriter" debugging is on; otherwise it is
            // silently swallowed.
            if (Debug.isOn("ReportWriter")) {
                ife.printStackTrace();
            }
        }
        return null;
    }
    
    /** Paints a list of datasets to the GUI */
    protected void validateAndPaintFormatList(IMANComponentDataset[] list) {
        // Replaces the whole list contents with the given array, in array order.
        formatterListModel.removeAllElements();
        
        for (int i = 0; i < list.length; i++) {
            formatterListModel.addElement(list[i]);
        }
        formatterListBox.revalidate();
        formatterListBox.repaint();
    }
    
    /**
     * Refills the list from the formatters of the design currently selected in newReportPanel, so
     * it must run after a design has been chosen.
     */
    protected void loadAvaliableFormats() {
        try {
            // empty the JList
            formatterListModel.removeAllElements();
                        
            // get report formatters from selected design
            IMANComponentDataset[] formatters = newReportPanel.getSelectedDesign().getReportFormatters();
            
            // output formatters to JList
            for (int i = 0; i < formatters.length; i++) {
                formatterListModel.addElement(formatters[i]);
            }
        } catch (IMANException ife) {
            // On failure the error is shown and the list keeps whatever was added before the
            // exception, possibly nothing; the list is still revalidated and repainted.
            MessageBox.post(ife);
        }
        formatterListBox.revalidate();
        formatterListBox.repaint();
    }
    
    /** get selected formatter from JList */
    protected IMANComponentDataset getSelectedFormatter() {
        return (IMANComponentDataset)formatterListBox.getSelectedValue();
    }
    
    /** get selected formatter type */
    protected int getSelectedFormatterType() {
        // get selected formatter dataset
        try {
            // Classifies by file names, not by the type string the selection listener checks: a
            // dataset with any XSL file counts as XML even if it also holds XLT files. Lookup
            // errors are shown and yield INVALID_FORMATTER.
            IMANComponentDataset formatter = getSelectedFormatter();
            
            // get formatter type
            if (formatter.getFileNames("XSL").length > 0) {
                return XML_FORMATTER;
            } else if (formatter.getFileNames("XLT").length > 0) {
                return EXCEL_FORMATTER;
            } else {
                return INVALID_FORMATTER;
            }
        } catch (IMANException ife) {
            MessageBox.post(ife);
            return INVALID_FORMATTER;
        }
    }
    
    /**
     * Sets the wizard buttons each time the panel is added to a container, that is, when this step
     * is shown.
     */
    public void addNotify() {
        super.addNotify();
        setButtons();
    }
    
    /**
     * Back and Home stay enabled, and Next is disabled, which leaves this step with no following
     * step.
     */
    public void setButtons() {
        controlWizardPanel.getBackButton().setEnabled(true);
        controlWizardPanel.getNextButton().setEnabled(false);
        controlWizardPanel.getHomeButton().setEnabled(true);
    }
    
    /**
     * The step may be skipped.
     */
    public boolean isRequired() {
        return false;
    }
    
    /**
     * Only the list is toggled; the other controls keep their current enabled state.
     */
    public void setPanelDisplay(boolean display) {
        formatterListBox.setEnabled(display);
    }
    
    /** get control name */
    public String getControlName() {
        return (Registry.getRegistry(this).getString("formatSelectionStep.NAME"));
    }
    
    /** get tool tip */
    public String getToolTip() {
        return (Registry.getRegistry(this).getString("formatSelectionStep.TOOLTIP"));
    }
    
    /** return excel cells position attribute */
    protected String getExcelPos () {
        // Returns the text even while the field is disabled for a non-Excel formatter.
        return cellPositionTextField.getText();
    }
    
    /** return create attached dataset */
    protected boolean createDataset () {
        return createDataset;
    }
    
    /** toggles creation of the attached dataset and its name field */
    public void itemStateChanged(ItemEvent  e)
  {
        // Any state other than DESELECTED counts as checked, setting the flag and enabling the
        // name field and its label together.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            createDataset = false;
            datasetNameTextField.setEnabled(false);
            datasetNameLabel.setEnabled(false);
        }
        else
        {
            createDataset = true;
            datasetNameTextField.setEnabled(true);
            datasetNameLabel.setEnabled(true);
        }
  }
    
    /**
     * Returns the field text whether or not the field is enabled, so it is meaningful only when
     * createDataset() is true.
     */
    protected String getDatasetName () {
        return datasetNameTextField.getText();
    }
}
