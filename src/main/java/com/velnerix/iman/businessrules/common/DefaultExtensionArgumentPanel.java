/*
 * Shows and edits the argument sets configured for the extension selected in an
 * ExtensionTablePanel. initializePanel rebuilds everything: a header label, a list of configured
 * sets with add, modify and delete buttons, and one input component per argument, created by the
 * extension itself. The buttons go through AddModDelListener to processAddArg, which joins the
 * current field values with "::" into one set. updateTableRowWithArgList then joins all sets with
 * "," and writes the result back into the table row. Selecting a list entry splits it back into
 * the fields, and once an extension is selected the session, table panel and assign panel must all
 * be set.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.kernel.BMFExtension;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class DefaultExtensionArgumentPanel extends AbstractExtensionArgumentPanel
{
    /**
     * Used for status messages, the BMF service lookup and building display helpers; set by the
     * second constructor or by setImanSession.
     */
    private IMANSession                 imanSession;
    private final Registry              reg;
    /**
     * Refreshed from the table selection in initializePanel and buildLabelPanel, then replaced by
     * the detailed copy fetched from the BMF service.
     */
    private BMFExtension                selectedBmfExtension;
    
    /**
     * Holds one ExtensionRealDisplayStringHelper per configured argument set;
     * updateTableRowWithArgList reads only this model.
     */
    private DefaultListModel            argConfiguredListModel  = new DefaultListModel();
    private JList                       argConfiguredList       = new JList(argConfiguredListModel);

    /**
     * One listener is shared by the three buttons and dispatches on their action commands.
     */
    private AddModDelListener           aListener               = new AddModDelListener();
    /**
     * The list is reused across rebuilds but buildConfArgList runs on each one, so this flag keeps
     * the selection listener from being attached more than once.
     */
    private boolean                     selectionListenerAdded  = false;
    /**
     * Recreated on every rebuild; the enable methods always act on the latest instances.
     */
    private JButton                     modButton;
    private JButton                     delButton;
    private JButton                     addButton;
    
    private ExtensionTablePanel         extTablePanel;
    private ExtensionAssignPanel        extAssignPanel;
    
    /**
     * The queued operation reads this field when it runs, so it uses whichever extension the most
     * recent initializePanel stored here.
     */
    private BMFExtension                anExtensionTmp;

    
    /**
     * Leaves the session null and builds nothing, so setImanSession and initializePanel must
     * follow before an extension can be shown.
     */
    public DefaultExtensionArgumentPanel()
    {
        super.setLayout(new VerticalLayout());
        reg = Registry.getRegistry(this);
    }
    
    /**
     * At construction no table panel is set and no extension is selected, so this initializePanel
     * call shows only the header label.
     */
    public DefaultExtensionArgumentPanel(IMANSession imanSession)
    {
        super.setLayout(new VerticalLayout());
        reg = Registry.getRegistry(this);
        this.imanSession = imanSession;
        initializePanel();
    }

    public void initializePanel()
    {
        // Old children are dropped first because every call rebuilds the panel from scratch.
        removeAll();
        validate();
        repaint();
        
        JPanel labelPanel = buildLabelPanel();
        // When a table panel is set, its selection overrides anything stored through
        // setSelectedBmfExtension.
        if(extTablePanel != null)
        {
            selectedBmfExtension = extTablePanel.getSelectedExtension();
        }
        // With no extension, only the label is added and the method returns before the list,
        // buttons and fields are created.
        if( selectedBmfExtension == null)
        {
            add("top.bind", labelPanel);
            return;
        }

        imanSession.setStatus(reg.getString("EXT.buildingArgPanel") );

        JPanel configArgPanel = null;
        JPanel detailArgPanel = null;
        
        try {
            // If the lookup fails, the stack trace is printed and the extension from the table is
            // used without its details.
            selectedBmfExtension = imanSession.getBMFService().getExtensionDetails(selectedBmfExtension.getUid());
        } catch (IMANException imanException) {
            imanException.printStackTrace();
        }

        configArgPanel = buildConfArgList();
        detailArgPanel = buildArgPanelForAnExtension( selectedBmfExtension );

        imanSession.setReadyStatus();

        JPanel configArgDetailPanel = new JPanel(new VerticalLayout());
        configArgDetailPanel.add("top", labelPanel);
        configArgDetailPanel.add("bottom", configArgPanel);
        add("top.bind", configArgDetailPanel );
        
        JScrollPane scrollPane = new JScrollPane(detailArgPanel);
        scrollPane.setBorder(null);
        // The argument fields are shown only when descriptor modification is allowed; the list and
        // buttons are added either way.
        if(extTablePanel.allowDescriptorModification())
        {
            add("unbound.bind", scrollPane);
        }
        
        validate();
        repaint();

        anExtensionTmp = selectedBmfExtension;

        // Apply on the assign panel stays disabled while fillKeyAndCompList runs, and the finally
        // block turns it back on even if the call throws.
        imanSession.queueOperation(new AbstractAIFOperation(reg.getString("EXT.buildingArgPanel"))
        {
            public void executeOperation() throws Exception
            {
                extAssignPanel.enableApply(false);
                try {
                    anExtensionTmp.fillKeyAndCompList(imanSession);
                } finally {
                    extAssignPanel.enableApply(true);
                }
            }
        } );
    }
    
    /**
     * Lays out the scrolling list on the left and the three icon buttons stacked on its right, and
     * loads the list with the table row's current sets.
     */
    private JPanel buildConfArgList()
    {
        JPanel configArgPanel   = new JPanel(new HorizontalLayout());
        JPanel argList          = new JPanel(new HorizontalLayout());
        
        modButton               = new JButton(reg.getImageIcon("modify.ICON"));
        delButton               = new JButton(reg.getImageIcon("removeButton.ICON"));
        addButton               = new JButton(reg.getImageIcon("addButton.ICON"));

        JScrollPane listScrollPane = new JScrollPane(argConfiguredList);

        if(!selectionListenerAdded)
        {
        argConfiguredList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent event)
            {
                // The fields are filled only for a non-null selection, but the buttons are
                // re-evaluated on every change; enableModRmArgButtons turns them off again when
                // nothing is selected.
                if(argConfiguredList.getSelectedValue() != null)
                {
                    fillArgsWithSelectedArgLine( (ExtensionRealDisplayStringHelper) argConfiguredList.getSelectedValue() );
                }
                enableModRmArgButtons(true);
            }
        });
        selectionListenerAdded = true;
        }
        
        listScrollPane.setPreferredSize(new Dimension(10,10));
        listScrollPane.setMaximumSize(  new Dimension(10,10));
        listScrollPane.setSize(         new Dimension(10,10));
        
        //** adding current data for configured argument list
        this.updateArgConfiguredListWithSelectedRow();


        JPanel argActionPanel     = new JPanel(new VerticalLayout(2,2,2,2,2));

        addButton.setMargin(       new Insets( 0, 0, 0, 0) );
        addButton.addActionListener(aListener);
        addButton.setActionCommand("Add");

        modButton.setMargin(       new Insets( 0, 0, 0, 0) );
        modButton.addActionListener(aListener);
        modButton.setActionCommand("Mod");

        delButton.setMargin(       new Insets( 0, 0, 0, 0) );
        delButton.addActionListener(aListener);
        delButton.setActionCommand("Del");

        argActionPanel.add("top",addButton);
        argActionPanel.add("top",modButton);
        argActionPanel.add("top",delButton);
        
        argList.add("unbound.bind", listScrollPane );
        argList.add("right.bind",   argActionPanel);
        configArgPanel.add("left.bind", new JLabel("Arguments"));
        configArgPanel.add("unbound.bind", argList );
        
        //** enable the add button unless a single argument set is already configured
        enablePlusButton(true);

        // Modify and delete start disabled because the freshly loaded list has no selection yet.
        enableModRmArgButtons(false);
        
        return configArgPanel;
    }
    
    /**
     * Also refreshes selectedBmfExtension from the table when a model exists. It shows the prompt
     * to select an extension when there is no model, the table is empty or nothing is selected,
     * and otherwise appends the extension's string form to the heading text.
     */
    private JPanel buildLabelPanel()
    {
        JPanel labPanel = new JPanel(new VerticalLayout());
        
        DefaultTableModel etm = null;
        if(extTablePanel != null)
        {
            etm = extTablePanel.getExtensionTableModel();
        }
        if(etm != null)
        {
            selectedBmfExtension = extTablePanel.getSelectedExtension();
        }

        if(etm == null || etm.getRowCount() <= 0 || selectedBmfExtension == null)
        {
            labPanel.add("top", new JLabel( reg.getString("EXT.selectExtToShowArg"), JLabel.CENTER ));
        }
        else
        {
            labPanel.add("top", new JLabel( reg.getString("EXT.argPanelFor")+selectedBmfExtension
                                            , JLabel.CENTER ));
        }

        return labPanel;
    }
    
    /**
     * Returns early without touching the list when no table panel is set. Otherwise it clears the
     * list and reloads it from the selected row; a null array leaves it empty, and null entries
     * are skipped.
     */
    private void updateArgConfiguredListWithSelectedRow()
    {
        if(extTablePanel == null)
        {
            return;
        }
        
        // ** remove the old list
        argConfiguredListModel.removeAllElements();
        
        ExtensionRealDisplayStringHelper[] argSets = extTablePanel.getArgsAtRow();
        if(argSets == null)
        {
            return;
        }

        for(int i=0;i<argSets.length;i++)
        {
            if(argSets[i] != null)
                argConfiguredListModel.addElement(argSets[i]);
        }
    }
    
    /**
     * Builds a two-column grid through PropertyLayout constraints "row.column.alignment". The key
     * at index i goes on row i+1, and keys with an empty name get no row.
     */
    private JPanel buildArgPanelForAnExtension(BMFExtension anExtension)
    {
        JPanel argsPanel = new JPanel( new PropertyLayout() );
        
        if(anExtension == null)
        {
            return argsPanel;
        }
        
        if(Debug.isOn("bmf"))
            anExtension.printObject();
        
        // Fills the key, component and type vectors, which are read in parallel by index below.
        anExtension.generateKeyAndCompList(imanSession);
        
        Vector keyList = anExtension.getKeyList();
        
        Vector compList = anExtension.getCompList();
        Vector typeList = anExtension.getTypeList();
        for(int i =0;i<keyList.size();i++ )
        {
            if(i == 0)
            {
                // adding the labels
                argsPanel.add(""+(i+1)+".1.left.center.resizable",    new JLabel( reg.getString("EXT.ParamName") ));
                argsPanel.add(""+(i+1)+".2.right.center.resizable",    new JLabel( reg.getString("EXT.ParamValue") ));
            }
            
            if(!"".equals(keyList.get(i)))
            {
                String keyName = (String) keyList.get(i);
                JComponent component = (JComponent) compList.get(i);
                argsPanel.add(""+(i+1)+".1.left.center.resizable",    new JLabel("  "+keyName ));
                argsPanel.add(""+(i+1)+".2.right.center.resizable",    component );
                if( typeList.get(i) != null)
                {
                    // The tooltip shows the expected type, and validateArgValues later checks
                    // Integer and Double types.
                    component.setToolTipText("Value should be of type "+typeList.get(i).toString());
                }
            }
        }
        return argsPanel ;
    }

    public BMFExtension getSelectedBmfExtension()
    {
        return selectedBmfExtension;
    }

    public void setSelectedBmfExtension(BMFExtension anExtension)
    {
        selectedBmfExtension = anExtension;
    }

    public ExtensionTablePanel getExtTablePanel()
    {
        return extTablePanel;
    }

    public void setExtTablePanel(ExtensionTablePanel extTablePanel)
    {
        this.extTablePanel = extTablePanel;
    }
    
    /**
     * Does nothing when there is no extension, it has no keys, or validation fails. Otherwise it
     * appends each component's value in key order with "::" between them; for example, fields
     * holding "a", "b" and "c" give "a::b::c".
     */
    private void processAddArg(int index)
    {
        selectedBmfExtension = this.getSelectedBmfExtension(); 
        if( selectedBmfExtension == null)
        {
            return;
        }
        
        Vector keyList = selectedBmfExtension.getKeyList();
        Vector compList = selectedBmfExtension.getCompList();
        if(selectedBmfExtension.getKeyList().size() == 0)
            return;

        if(validateArgValues(false) ==  false)
        {
            return;
        }
        
        String argSets = "";
        for(int i =0;i<keyList.size();i++ )
        {
            JComponent component = (JComponent) compList.get(i);
            // A combo box may hold a helper or a plain typed value; a plain value is wrapped so
            // its real value can be taken the same way.
            if(component instanceof ExtensionQueryComboBox)
            {
                ExtensionRealDisplayStringHelper edsh = null;
                ExtensionQueryComboBox selectedComboBox = (ExtensionQueryComboBox) component;
                if(selectedComboBox.getSelectedItem() instanceof ExtensionRealDisplayStringHelper)
                {
                    edsh = (ExtensionRealDisplayStringHelper) selectedComboBox.getSelectedItem();
                }
                else
                {
                    edsh = new ExtensionRealDisplayStringHelper(imanSession, selectedComboBox.getSelectedItem().toString());
                }
                argSets = argSets+edsh.getRealValue();
            }
            if(component instanceof LOVPopupButton)
            {
                LOVPopupButton selectedLOVBtn = (LOVPopupButton) component;
                argSets = argSets+selectedLOVBtn.getSelectedObject();
            }
            
            if(component instanceof JTextField)
            {
                JTextField selectedTextField = (JTextField) component;
                argSets = argSets+selectedTextField.getText();
            }
            
            if( (i <(keyList.size()-1)) && (argSets != ""))
            {
                argSets = argSets+"::";
            }
        }

        // A negative index means append. Any other index inserts at that position, which Mod uses to put an
        // edited set back where it was removed.
        if(index < 0)
        {
            // The argument string is wrapped in a helper, and the list shows that helper rather
            // than the raw string.
            ExtensionRealDisplayStringHelper anErdsh = new ExtensionRealDisplayStringHelper(imanSession, argSets);
            argConfiguredListModel.addElement(anErdsh);
        }
        else
        {
            argConfiguredListModel.add(index, new ExtensionRealDisplayStringHelper(imanSession, argSets));
        }
        
        // The table row is rewritten after every add so it always matches the list.
        updateTableRowWithArgList();
    }
    
    

    /**
     * Skips null and blank entries and separates the rest with ","; for example, sets "a::b", " "
     * and "c" give "a::b,c". It needs extTablePanel to be set.
     */
    public void updateTableRowWithArgList()
    {
        String aRowArg = "";
        for( int i = 0; i < argConfiguredListModel.getSize(); i++)
        {
            if(argConfiguredListModel.getElementAt(i) != null)
            {
                String anArgStr = ((ExtensionRealDisplayStringHelper)argConfiguredListModel.getElementAt(i)).getRealValue();
                if( anArgStr.trim().length() > 0)
                {
                    if(aRowArg.length() > 0)  aRowArg =  aRowArg+",";
                    aRowArg =  aRowArg+anArgStr;
                }
            }
        }
        extTablePanel.updateRowWithArgs(aRowArg);
    }
        
    /**
     * initializePanel reloads the selection from the table when a table panel is set, so the empty
     * label appears only when the table has no selection either.
     */
    public void clearAll()
    {
        selectedBmfExtension = null;
        this.initializePanel();
    }
    
    public void setImanSession( IMANSession imanSession)
    {
        this.imanSession = imanSession;
    }
    /**
     * The action commands compared here are the literals set on the buttons in buildConfArgList.
     */
    class AddModDelListener extends Object implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            if( event.getActionCommand() == "Add"){
                // After appending, the add button is re-evaluated, which turns it off for a Single
                // extension that now has one set.
                processAddArg(-1);
                enablePlusButton(true);
            }
            if( event.getActionCommand() == "Mod")
            {
                if(argConfiguredList.getSelectedValue() != null)
                {
                    // Modify removes the selected set and inserts the edited values at the same
                    // index. If processAddArg adds nothing, for example after failed validation,
                    // the size stays below sizeBefore and the old value is put back. With 3 sets,
                    // removal leaves 2, a failure keeps 2, and 2 < 3 restores the old set.
                    int selIndex = argConfiguredList.getSelectedIndex();
                    Object oldValue = argConfiguredList.getSelectedValue();
                    int sizeBefore = argConfiguredListModel.getSize();
                    argConfiguredListModel.removeElementAt(selIndex);
                    processAddArg(  selIndex );
                    if(argConfiguredListModel.getSize() < sizeBefore)
                        argConfiguredListModel.add(selIndex, oldValue);
                }
                updateTableRowWithArgList();
            }
            if( event.getActionCommand() == "Del")
            {
                // Deleting can bring a Single extension back to zero sets, so the add button is
                // re-evaluated.
                argConfiguredListModel.removeElement(argConfiguredList.getSelectedValue());
                updateTableRowWithArgList();
                enablePlusButton(true);
            }
        }
    }
    
    /**
     * Passing false always disables both buttons. Passing true enables them only if a row is
     * selected in a non-empty list and the table allows descriptor modification.
     */
    private void enableModRmArgButtons(boolean enable)
    {
        if(enable && (argConfiguredList.getSelectedIndex() < 0 ||  argConfiguredListModel.getSize() <= 0 ))
        {
            enable = false;
        }
        if(enable && extTablePanel.allowDescriptorModification() == false)
        {
            enable = false;
        }
        
        modButton.setEnabled(enable);
        delButton.setEnabled(enable);
    }
    
    /**
     * selectedBmfExtension and extTablePanel must be non-null here. Add is turned off when a
     * Single extension already has exactly one set, or when modification is not allowed.
     */
    private void enablePlusButton(boolean enable)
    {
        // ** a single-argument extension accepts only one configured argument set
        String sinOrMultFlag = this.singleOrMultiple(selectedBmfExtension.getArgDefs());
        if( sinOrMultFlag.compareTo("Single") == 0)
        {
            if( argConfiguredListModel.size()== 1)
            {
                enable = false;
            }
        }
        
        if(extTablePanel.allowDescriptorModification() == false)
        {
            enable = false;
        }
        
        addButton.setEnabled(enable);
    }

    public ExtensionAssignPanel getExtAssignPanel()
    {
        return extAssignPanel;
    }

    public void setExtAssignPanel(ExtensionAssignPanel extAssignPanel)
    {
        this.extAssignPanel = extAssignPanel;
    }

    /**
     * Splits the set on "::" and gives component i the part at i-1, starting from component 1, so
     * component 0 is never filled. Missing parts become "". For example, "a::b" with four
     * components sets component 1 to "a", component 2 to "b" and component 3 to "".
     */
    protected void fillArgsWithSelectedArgLine(ExtensionRealDisplayStringHelper anErdsh)
    {
        if( selectedBmfExtension == null)
        {
            return;
        }
        
        Vector compList = selectedBmfExtension.getCompList();
        String argStr = anErdsh.getRealValue();
        String[] argList = argStr.split("::");
        
        for(int i = 1; i < compList.size(); i++ )
        {
            JComponent component = (JComponent) compList.get(i);
            String aConfigValue;
            if(i > argList.length)
                aConfigValue = "";
            else
                aConfigValue = argList[i-1];
            
            if(component instanceof ExtensionQueryComboBox)
            {
                ((ExtensionQueryComboBox)component).setSelectedItem(new ExtensionRealDisplayStringHelper(imanSession, aConfigValue));
            }
            if(component instanceof LOVPopupButton)
            {
                ((LOVPopupButton)component).setText( aConfigValue);
            }
            
            if(component instanceof JTextField)
            {
                ((JTextField)component).setText( aConfigValue);
            }
        }
    }
    
    /**
     * Returns true when no extension is selected or it has no components. Otherwise it walks the
     * type list and reads each component's value. It returns false, after posting an error, when a
     * mandatory ("M") value is empty or a non-empty value fails to parse as its declared Integer
     * or Double type.
     */
    public boolean validateArgValues(boolean checkPlus)
    {
        if( selectedBmfExtension == null)
        {
            return true;
        }
        
        // Once any argument set is configured, a check with checkPlus skips the live fields.
        // processAddArg passes false, so every set added is checked.
        if(checkPlus && argConfiguredListModel.getSize() >0)
            return true;
        
        int mandatoryTimes = 0;

        Vector compList = selectedBmfExtension.getCompList();
        Vector typeList = selectedBmfExtension.getTypeList();
        Vector mandtArgList = selectedBmfExtension.getMandatoryOptionalList();
        
        if(compList.size() == 0)
            return true;
        
        boolean isItCorrectType = true;
        String foundStringValue = null;
        // The loop is bounded by the type list, and the component and mandatory lists are read at
        // the same index, so all three must be at least that long.
        for(int i =0;i<typeList.size(); i++ )
        {
            String typeCompare = typeList.get(i).toString();
            
            JComponent component = (JComponent) compList.get(i);
            if(component instanceof ExtensionQueryComboBox)
            {
                ExtensionQueryComboBox selectedComboBox = (ExtensionQueryComboBox) component;
                foundStringValue = selectedComboBox.getSelectedItem().toString();
            }
            if(component instanceof LOVPopupButton)
            {
                LOVPopupButton selectedLOVBtn = (LOVPopupButton) component;
                foundStringValue = selectedLOVBtn.getValue().toString();
            }
            
            if(component instanceof JTextField)
            {
                JTextField selectedTextField = (JTextField) component;
                foundStringValue = selectedTextField.getText();
            }
            
            if( mandtArgList.get(i).toString().compareTo("M") == 0 )
                mandatoryTimes++;
            
            if( mandtArgList.get(i).toString().compareTo("M") == 0 &&
                    ( foundStringValue == null || foundStringValue.length() == 0)
                    )
            {
                String mandatoryArgWarning = reg.getString("EXT.mandatoryFieldNotFilled"); 
                MessageBox.post(mandatoryArgWarning, mandatoryArgWarning, MessageBox.ERROR);
                return false;
            }

            if(foundStringValue != null && foundStringValue.length() != 0)
            {
                if( typeCompare.compareTo("Integer") == 0)
                {
                    try
                    {
                        // The loop stops at the first bad value, so the message below names that
                        // value; for example, "12.5" for an Integer argument fails here.
                        Integer.parseInt(foundStringValue);
                    }
                    catch( Exception f)  
                    {
                        isItCorrectType = false;
                    }
                }
                if( typeCompare.compareTo("Double") == 0)
                {
                    try
                    {
                        Double.parseDouble(foundStringValue);
                    }
                    catch( Exception f)  
                    {
                        isItCorrectType = false;
                    }
                }
                        
                if(isItCorrectType == false)
                    break;
            }//** if not empty
        }

        if(isItCorrectType == false)
        {
            String aStr = foundStringValue +" "+reg.getString("EXT.wrongType");
            MessageBox.post(aStr, aStr, MessageBox.ERROR);

            return false;
        }

        // Only a checkPlus call reaches here with an empty list. If the extension has any
        // mandatory argument and the table row has no sets, the user is reminded to press add, and
        // validation fails.
        if(checkPlus)
        {
            if( mandatoryTimes > 0 && ((extTablePanel.getNoArgSetsinTableRow())<= 0))
            {
                MessageBox.post(reg.getString("EXT.forgetThePlus"), reg.getString("EXT.forgetThePlus"), MessageBox.INFORMATION);
            
                return false;
            }
        }
        
        return true;
    }

    
    /**
     * Returns "Multiple" or "Single" only when the first definition is exactly that word; a null
     * array, an empty array or any other first value gives "".
     */
    private String singleOrMultiple(String[] argDefs)
    {
        String singleOrMultiple = "";

        if(argDefs == null)
            return "";

        if(argDefs.length < 1)
            return singleOrMultiple;
        
        if( argDefs[0].compareTo("Multiple") == 0)
        {
            singleOrMultiple="Multiple";
        }
        else if( argDefs[0].compareTo("Single") == 0)
        {
            singleOrMultiple="Single";            
        }
        
        return singleOrMultiple;
    }
}
