/*
 * Builds the Swing editor for a change type: a name field, a two-button effectivity choice, two
 * IdFormatPanels for the change-id and revision-id formats, and two paired defined/selected lists,
 * one for form types and one for processes. The constructor lays out the widgets and wires the
 * listeners, then calls loadDefinedFormProcessTypes to fill the defined lists with names from the
 * session, then runs validateFields. The defined lists hold plain name strings, while addToList
 * resolves each name to a component before adding it to a selected list. loadData copies an
 * existing change type into the widgets. createType and saveType read the widgets back through
 * getSelectedFormTypes, getSelectedProcs and the radio buttons. areRequiredFieldsSet requires both
 * selected lists to be non-empty and both id panels to have filled rows.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.ecmanagement.common.IdFormatPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentChangeType;
import com.velnerix.iman.kernel.IMANComponentChangeTypeType;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentImanId;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * The <TT>ChangeTypePanel</TT> is used for displaying and modifying
 * Change Type objects from within the types application.
 */
public class ChangeTypePanel extends AbstractTypePanel
{

    /**
     * Holds IMANComponent objects, never names: getSelectedFormTypes casts every element to
     * IMANComponentFormType and removeFromList casts to IMANComponent.
     */
    private    JList                  selectedFormListBox;
    private    DefaultListModel       selectedFormListModel;
    /**
     * Holds form type name strings loaded once by loadDefinedFormProcessTypes; addToList turns the
     * chosen names into components.
     */
    private    JList                  definedFormListBox;
    private    DefaultListModel       definedFormListModel;
    /**
     * All of these start disabled and are enabled only by clicks on the lists; validateFields
     * forces them off in read-only mode.
     */
    private       JButton                addButton,  removeButton;
    private       JButton                moveUpButton, moveDownButton;

    private       JButton                moveUpButtonProcess, moveDownButtonProcess;
    /**
     * Can hold task template components added by addToList or name strings added by loadData, so
     * code reading it goes through toString.
     */
    private    JList                  selectedProcessListBox;
    private    DefaultListModel       selectedProcessListModel;
    private    JList                  definedProcessListBox;
    private    DefaultListModel       definedProcessListModel;
    private       JButton                addProcButton, removeProcButton;

    /**
     * but1 means shared effectivity; the stored flag is written as !but2.isSelected(), so the type
     * is shared unless the second button is chosen.
     */
    private    JRadioButton           but1,but2;

    /**
     * The component each panel builds or edits is passed to the change type in createType and
     * updated in saveType.
     */
    private    IdFormatPanel          ecidPanel;
    private    IdFormatPanel          revidPanel;
            
    /**
     * Set by loadDefinedFormProcessTypes; element 0 resolves form names to components in addToList
     * and during preselection. If loading failed it can stay null, and addToList catches the
     * resulting exception and skips the item.
     */
    private    TypeInfo[]             typeInfos;
    /**
     * Filled by loadData with the forms and processes read from the loaded type; currentForms is
     * only replaced when the type has at least one form type, while currentProcs is always
     * replaced.
     */
    private    Vector                 currentForms ,currentProcs;

    /**
     * Constructs a new instance of the <TT>ChangeTypePanel</TT> class
     * for the specified parent panel.
     *
     * @param appPanel	the parent panel for this panel
     */
    public ChangeTypePanel(TypesApplicationPanel appPanel)
    {
        super(appPanel,new BorderLayout());

        JPanel mainPanel = new JPanel(new VerticalLayout(10,5,5,5,5));

        // Create the panel for showing general information
        JPanel generalPanel = new JPanel(new PropertyLayout());
        IMANSession session = getSession();
        // primaryTextField is inherited; loadData writes the type name into it.
        primaryTextField = createTextField(IMANSession.getServerEncodingName(session),20,32,true,true);
        generalPanel.add("1.1.right.center",new JLabel(r.getString("changeTypeName")));
        generalPanel.add("1.2.left.center",primaryTextField);
        generalPanel.add("2.1.right.center", new JLabel(r.getString("effectivityShared")));
        
        JPanel effAppPanelsPanel = new JPanel(new FlowLayout());
        ButtonGroup butGroup = new ButtonGroup();
        but1 = new JRadioButton(r.getString("radioButton_left"));        
        but2 = new JRadioButton(r.getString("radioButton_right"));
        // but1 starts selected, so effectivity is shared by default.
        but1.setSelected(true);            
        effAppPanelsPanel.add(but1);
        effAppPanelsPanel.add(but2);
        // Putting both buttons in one ButtonGroup keeps exactly one of them selected, so the value
        // written back depends on but2 alone.
        butGroup.add(but1);
        butGroup.add(but2);     
    
        generalPanel.add("2.2.left.center", effAppPanelsPanel);        

        // Create the panel for choosing the form types

        JPanel formTypesPanel = new JPanel(new HorizontalLayout());
        formTypesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),r.getString("formLabel")));

        JPanel typesPanelLeft = new JPanel(new VerticalLayout());
        typesPanelLeft.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),r.getString("definedForms.LABEL")));
        JPanel typesPanelRight = new JPanel(new VerticalLayout());
        typesPanelRight.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),r.getString("selectedForms.LABEL")));

        definedFormListModel = new DefaultListModel(); 
        definedFormListBox = createList(definedFormListModel, false); 
        JScrollPane scrollPane = new JScrollPane(definedFormListBox);
        scrollPane.setPreferredSize(new Dimension(150,100));
        typesPanelLeft.add("unbound.bind.left.top",scrollPane);

        selectedFormListModel = new DefaultListModel();
        selectedFormListBox = createList(selectedFormListModel,true);
        scrollPane = new JScrollPane(selectedFormListBox);
        scrollPane.setPreferredSize(new Dimension(150,100));
        typesPanelRight.add("unbound.bind.left.top",scrollPane);

        // add and remove buttons
        JPanel addRemovePanel = new JPanel(new VerticalLayout());
        // Stays disabled until a click on the defined list finds a selection.
        addButton = new JButton(r.getImageIcon("addButton.ICON"));
        addButton.setEnabled(false);
        addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(0,0,0,0));
        removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
        removeButton.setEnabled(false);
        removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0,0,0,0));
        addRemovePanel.add("top.nobind.center.center",addButton);
        addRemovePanel.add("top.nobind.center.center",removeButton);

        // move up/down buttons
        JPanel moveUpDownPanelForm = new JPanel(new VerticalLayout());
        moveUpButton = new JButton(r.getImageIcon("moveUpAction.ICON"));
        moveUpButton.setEnabled(false);
        moveUpButton.setFocusPainted(false);
        moveUpButton.setMargin(new Insets(0,0,0,0));
        moveDownButton = new JButton(r.getImageIcon("moveDownAction.ICON"));
        moveDownButton.setEnabled(false);
        moveDownButton.setFocusPainted(false);
        moveDownButton.setMargin(new Insets(0,0,0,0));
        moveUpDownPanelForm.add("top.nobind.center.center",moveUpButton);
        moveUpDownPanelForm.add("top.nobind.center.center",moveDownButton);

        // Order of insertion gives defined list, add/remove buttons, selected list and then the
        // move buttons.
        formTypesPanel.add("left.bind.left.top",typesPanelLeft);
        formTypesPanel.add("left.nobind.center.center",addRemovePanel);
        formTypesPanel.add("left.bind.left.top",typesPanelRight);
        formTypesPanel.add("left.nobind.center.center",moveUpDownPanelForm);

        // Create the panel for choosing the  process
        JPanel processPanel = new JPanel(new HorizontalLayout());
        processPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),r.getString("processLabel")));

        JPanel procPanelLeft = new JPanel(new VerticalLayout());
        procPanelLeft.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),r.getString("definedProcesses.LABEL")));
        JPanel procPanelRight = new JPanel(new VerticalLayout());
        procPanelRight.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),r.getString("selectedProcesses.LABEL")));

        definedProcessListModel = new DefaultListModel();
        definedProcessListBox = createList(definedProcessListModel,false);
        scrollPane = new JScrollPane(definedProcessListBox);
        scrollPane.setPreferredSize(new Dimension(200,100));
        procPanelLeft.add("unbound.bind.left.top",scrollPane);

        selectedProcessListModel = new DefaultListModel();
        selectedProcessListBox = createList(selectedProcessListModel,true);
        scrollPane = new JScrollPane(selectedProcessListBox);
        scrollPane.setPreferredSize(new Dimension(200,100));
        procPanelRight.add("unbound.bind.left.top",scrollPane);

        // add and remove buttons for  process
        JPanel addRemovePanelProcess = new JPanel(new VerticalLayout());
        addProcButton = new JButton(r.getImageIcon("addButton.ICON"));
        addProcButton.setEnabled(false);
        addProcButton.setFocusPainted(false);
        addProcButton.setMargin(new Insets(0,0,0,0));

        removeProcButton = new JButton(r.getImageIcon("removeButton.ICON"));
        removeProcButton.setEnabled(false);
        removeProcButton.setFocusPainted(false);
        removeProcButton.setMargin(new Insets(0,0,0,0));

        addRemovePanelProcess.add("top.nobind.center.center",addProcButton);
        addRemovePanelProcess.add("top.nobind.center.center",removeProcButton);

        // move up/down buttons for  process
        JPanel moveUpDownPanelProcess = new JPanel(new VerticalLayout());
        moveUpButtonProcess = new JButton(r.getImageIcon("moveUpAction.ICON"));
        moveUpButtonProcess.setEnabled(false);
        moveUpButtonProcess.setFocusPainted(false);
        moveUpButtonProcess.setMargin(new Insets(0,0,0,0));
        moveDownButtonProcess = new JButton(r.getImageIcon("moveDownAction.ICON"));
        moveDownButtonProcess.setEnabled(false);
        moveDownButtonProcess.setFocusPainted(false);
        moveDownButtonProcess.setMargin(new Insets(0,0,0,0));
        moveUpDownPanelProcess.add("top.nobind.center.center",moveUpButtonProcess);
        moveUpDownPanelProcess.add("top.nobind.center.center",moveDownButtonProcess);

        processPanel.add("left.bind.left.top",procPanelLeft);
        processPanel.add("left.nobind.center.center",addRemovePanelProcess);
        processPanel.add("left.bind.left.top",procPanelRight);
        processPanel.add("left.nobind.center.center",moveUpDownPanelProcess);

        // Create the panel for the change and revision id formats

        JPanel idPanels = new JPanel();

        // Anonymous subclass that paints a required-field marker; areRequiredFieldsSet checks this
        // panel with hasFilledRows.
        ecidPanel =  new IdFormatPanel(session,"   " + r.getString("changeId.LABEL"), 32)
        {
            //-----------------------------------------------------------
            // Marks the panel as a required field
            //-----------------------------------------------------------
            public void paint(Graphics g)
            {
                // The normal painting runs first so the marker is drawn on top of it.
                super.paint(g);
                Painter.paintIsRequired(this,g);
            }
        };
        ecidPanel.setPreferredSize(new Dimension(250,150));

        // Same required-field marker as the change-id panel; the revision format is also checked
        // in areRequiredFieldsSet.
        revidPanel =  new IdFormatPanel(session,"   " + r.getString("revId.LABEL"), 10)
        {
            //------------------------------------------------------------
            // Marks the panel as a required field
            //------------------------------------------------------------
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this,g);
            }
        };

        revidPanel.setPreferredSize(new Dimension(250,150));

        idPanels.add("top.nobind.left",ecidPanel);
        idPanels.add("top.nobind.left",revidPanel);


        // When the mouse leaves the id area, open cell editors in both panels are closed before
        // validateFields runs, so the required-field check sees the rows as they stand after any
        // edit in progress.
        idPanels.addMouseListener(new MouseAdapter()
        {
            public void mouseExited(MouseEvent me)
            {
                ecidPanel.closeCellEditors();
                revidPanel.closeCellEditors();
                validateFields();
            }
        });

        mainPanel.add("top.bind",generalPanel);

        mainPanel.add("top.nobind.left.top",idPanels);

        mainPanel.add("top.nobind.left.top",formTypesPanel);

        mainPanel.add("top.bind.left.top",processPanel);
        // The fixed preferred size lets the surrounding JScrollPane show scroll bars when the view
        // is smaller.
        mainPanel.setPreferredSize(new Dimension(600,600));
        add("Center",new JScrollPane(mainPanel));

        // Glue the behaviour of the buttons 
        definedFormListBox.addMouseListener( new MouseAdapter()
        {
            // The add button follows the selection at the moment of the click; a double click adds
            // the selection at once, without the button.
            public void mouseClicked (MouseEvent me)
            {
                int[] indices = definedFormListBox.getSelectedIndices();
                if (indices != null && indices.length > 0)
                     addButton.setEnabled(true);
                else
                     addButton.setEnabled(false);

                if (me.getClickCount() == 2)
                     addToList(definedFormListBox,selectedFormListModel);

                validateFields();
            }
        });

        // The double-click removal runs first, so the button states below reflect whatever is
        // still selected afterwards. Removing the two pinned form types is refused by
        // removeFromList.
        selectedFormListBox.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked (MouseEvent me)
            {
                if (me.getClickCount() == 2)
                   removeFromList(selectedFormListBox,selectedFormListModel);

                int[] indices = selectedFormListBox.getSelectedIndices();
                if (indices != null && indices.length > 0)
                {
                     removeButton.setEnabled (true);
                     moveUpButton.setEnabled(true);
                     moveDownButton.setEnabled(true);
                }
                else
                {
                     removeButton.setEnabled (false);
                     moveUpButton.setEnabled(false);
                     moveDownButton.setEnabled(false);
                }

                validateFields();
            }
        });

        // Adds every selected defined form name; names already present as a component or as a
        // string are skipped by addToList.
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed (ActionEvent ae)
            {
                addToList(definedFormListBox,selectedFormListModel);
                validateFields();
            }
        });

        // After the removal only the remove button is recomputed from the remaining selection; the
        // move buttons keep their state.
        removeButton.addActionListener( new ActionListener()
        {
            public void actionPerformed (ActionEvent ae)
            {
                removeFromList(selectedFormListBox,selectedFormListModel);

                int[] indices = selectedFormListBox.getSelectedIndices();
                boolean enabled = (indices != null && indices.length > 0);
                removeButton.setEnabled(enabled);

                validateFields();
            }
        });

        // One listener serves both move buttons; moveInList tells them apart by comparing the
        // event source to the button fields.
        ActionListener moveInListListener = new ActionListener()
        {
            public void actionPerformed (ActionEvent ae)
            {
               JButton button = (JButton)ae.getSource();
               moveInList(button);
            }
        };

        moveUpButton.addActionListener(moveInListListener);
        moveDownButton.addActionListener(moveInListListener);

        // Process list
        ActionListener moveInListListenerProcess = new ActionListener()
        {
            public void actionPerformed (ActionEvent ae)
            {
               JButton button = (JButton)ae.getSource();
               moveInListProcess(button);
            }
        };

        moveUpButtonProcess.addActionListener(moveInListListenerProcess);
        moveDownButtonProcess.addActionListener(moveInListListenerProcess);


        // The add button is enabled exactly when at least one defined process is selected; a
        // double click adds the selection directly.
        definedProcessListBox.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent me)
            {
                int[] indices = definedProcessListBox.getSelectedIndices();
                addProcButton.setEnabled(indices != null && indices.length > 0);

                if (me.getClickCount() == 2)
                   addToList(definedProcessListBox,selectedProcessListModel);

                validateFields();
            }
        });

        // Mirrors the selected form list: remove on double click, then set the remove and both
        // move buttons from the remaining selection.
        selectedProcessListBox.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent me)
            {
                if (me.getClickCount() == 2)
                    removeFromList(selectedProcessListBox,selectedProcessListModel);

                int[] indices = selectedProcessListBox.getSelectedIndices();
                boolean enabled = (indices != null && indices.length > 0);
                if (enabled)
                {
                     removeProcButton.setEnabled(true);
                     moveUpButtonProcess.setEnabled(true);
                     moveDownButtonProcess.setEnabled(true);
                }
                else
                {
                     removeProcButton.setEnabled(false);
                     moveUpButtonProcess.setEnabled(false);
                     moveDownButtonProcess.setEnabled(false);
                }

                validateFields();
            }
        });

        addProcButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                addToList(definedProcessListBox,selectedProcessListModel);
                validateFields();
            }
        });

        // As with forms, only the remove button is recomputed after the removal.
        removeProcButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                removeFromList(selectedProcessListBox,selectedProcessListModel);

                int[] indices = selectedProcessListBox.getSelectedIndices();
                boolean enabled = (indices != null && indices.length > 0);
                removeProcButton.setEnabled(enabled);

                validateFields();
            }
        });

        // Must run after all four list models exist, because it fills the defined lists and also
        // preselects two form types in the selected form list.
        loadDefinedFormProcessTypes();

        // Validate the fields and data. All required fields must be
        // filled in with data before create/save buttons are enabled
        validateFields();
    }

    /**
     * Moves a form type item up or down in the selected forms list.
     *
     * @param button	the button pressed to move the item (UP or DOWN)
     */
    private void moveInList (JButton button)
    {
        // getSelectedIndex gives the lowest selected index, or -1 when nothing is selected, so
        // with several items selected only the first one moves.
        int idx = selectedFormListBox.getSelectedIndex();
        if (idx >= 0)
        {
            IMANComponent selectedItem = (IMANComponent)selectedFormListModel.elementAt(idx);
            int nItems = selectedFormListModel.size();
            int idx2 = idx;
            // Up at index 0 and down at the last index return without changing anything.
            if (button == moveUpButton)
            {
                if (idx <= 0)
                     return;

                idx2 = idx-1;
            }
            if (button == moveDownButton)
            {
                if (idx >= nItems-1)
                     return;

                idx2 = idx+1;
            }
            // Removing first and then inserting at idx2 puts the item at idx2 in the final list.
            // Example: [A,B,C] with B at 1 moved up gives [A,C] and then B inserted at 0 gives
            // [B,A,C]; moved down gives [A,C] and then B inserted at 2 gives [A,C,B].
            selectedFormListModel.removeElement(selectedItem);
            selectedFormListModel.insertElementAt(selectedItem,idx2);
            // Reselecting the moved item lets repeated clicks keep moving the same item.
            selectedFormListBox.setSelectedIndex(idx2);
            selectedFormListBox.invalidate();
            selectedFormListBox.doLayout();
            selectedFormListBox.repaint();
        }
    }

    /**
     * Moves a process type item up or down in the selected processes list.
     *
     * @param button	the button pressed to move the item (UP or DOWN)
     */
    private void moveInListProcess (JButton button)
    {
        // Same algorithm as moveInList; the element is kept as Object because this list can hold
        // strings as well as components.
        int idx = selectedProcessListBox.getSelectedIndex();
        if (idx >= 0)
        {
            Object selectedItem = selectedProcessListModel.elementAt(idx);
            int nItems = selectedProcessListModel.size();
            int idx2 = idx;
            if (button == moveUpButtonProcess)
            {
                if (idx <= 0)
                    return;
                idx2 = idx-1;
            }
            if (button == moveDownButtonProcess)
            {
                if (idx >= nItems-1)
                    return;
                idx2 = idx+1;
            }
            // Remove then insert at idx2; the resulting order follows the same worked example as
            // the form list.
            selectedProcessListModel.removeElement(selectedItem);
            selectedProcessListModel.insertElementAt(selectedItem,idx2);
            selectedProcessListBox.setSelectedIndex(idx2);
            selectedProcessListBox.invalidate();
            selectedProcessListBox.doLayout();
            selectedProcessListBox.repaint();
        }
    }

    /**
     * Validate the fields on the panel.
     *
     * @return  <TT>true</TT> if all fields have valid values, <TT>false</TT> otherwise
     */
    protected boolean validateFields ()
    {
        // In read-only mode all eight buttons are forced off. Outside read-only mode the buttons
        // are not re-enabled here and keep the state the list listeners last gave them, while the
        // four lists are always re-enabled.
        boolean readOnlyFlag = appPanel.getReadOnlyFlag();
        if (readOnlyFlag)
        {
             addButton.setEnabled(false);
             removeButton.setEnabled(false);
             moveUpButton.setEnabled(false);
             moveDownButton.setEnabled(false);
             addProcButton.setEnabled(false);
             removeProcButton.setEnabled(false);
             moveUpButtonProcess.setEnabled(false);
             moveDownButtonProcess.setEnabled(false);
        }
        definedFormListBox.setEnabled(!readOnlyFlag);
        selectedFormListBox.setEnabled(!readOnlyFlag);
        definedProcessListBox.setEnabled(!readOnlyFlag);
        selectedProcessListBox.setEnabled(!readOnlyFlag);
         
        // The inherited validation runs last, after the widgets reflect the read-only flag.
        return super.validateFields();
    }

    /**
     * Determine whether all required fields are set.
     *
     * @return	<TT>true</TT> if all required fields are filled in, <TT>false</TT> otherwise 
     */
    protected boolean areRequiredFieldsSet ()
    {
        // All five conditions must hold: the inherited checks, at least one selected form, at
        // least one selected process, and filled rows in both id panels. Evaluation stops at the
        // first one that fails.
        return (super.areRequiredFieldsSet() &&
                !selectedFormListModel.isEmpty() &&
                !selectedProcessListModel.isEmpty() &&
                ecidPanel.hasFilledRows() && revidPanel.hasFilledRows()
               );
    }

    /*============================================================
     * private methods
     * ===========================================================*/

    /**
     * Adds the items selected in the given defined list (forms or processes)
     * to the given selected model.
     */
    private void addToList (JList list, DefaultListModel model)
    {
        // getSelectedValues returns the selected entries in index order; nothing is done when
        // nothing is selected.
        Object[] objs = list.getSelectedValues();
        if(objs==null || objs.length==0) return;

        // For each object being moved to the selected list,
        // try to find it and add it to the model. 
        IMANComponent[] itc = new IMANComponent[objs.length];
        for (int i=0; i<objs.length; i++)
        {  
  
           try
           { 
            // The list argument is compared by identity: form names are resolved through
            // typeInfos[0] and process names through the EPMTaskTemplate type's find.
            if (list==definedFormListBox)
            {            
                itc[i] = typeInfos[0].getTypeComponentFromName((String)objs[i]);
                
            }
            else if(list==definedProcessListBox)
            {
                IMANComponentTaskTemplateType it = (IMANComponentTaskTemplateType) getSession().getTypeComponent("EPMTaskTemplate");
                  itc[i] = it.find((String)objs[i],0);
            }
           } catch (Exception ie){}
           // Checking both the component and its string form keeps duplicates out even when the
           // model holds names loaded by loadData. Example: if loadData placed the string "X" and
           // the found component prints as "X", it is not added a second time.
           if (itc[i]!=null && !(model.contains(itc[i])) && !(model.contains(itc[i].toString())))
              model.addElement(itc[i]);
        }        
    }
    
    
    /**
     * Removes each selected value from the model. In the selected form list, any entry whose
     * string form is ECMAttributesTab or ECMReferencersTab is kept, so these two pinned form types
     * cannot be removed here.
     */
    private void removeFromList(JList list, DefaultListModel model)
    {
        Object[] objs = list.getSelectedValues();
        if(objs==null || objs.length==0) return;
        for (int i=0; i<objs.length; i++)
        {   
            boolean removeflag = true;
            // Only the form list has pinned entries; entries in the process list are always
            // removed.
            if (list==selectedFormListBox)
            {
                  // The cast assumes every selected form entry is an IMANComponent, which holds
                  // because addToList, loadData and the preselection only add components to this
                  // model.
                  IMANComponent itc = (IMANComponent)objs[i];                  
                  if(itc.toString().equals("ECMAttributesTab") || itc.toString().equals("ECMReferencersTab"))
                    removeflag = false;  
            }
            if(removeflag)        
                model.removeElement(objs[i]);
        }
        list.invalidate();
        list.doLayout();
        list.repaint();
    }

    /**
     * Load the names of the forms and processes defined in the database
     * into the <TT>definedFormListModel</TT> and <TT>definedProcessListModel</TT> 
     * models for the <TT>JList</TT> objects.
     */
    private void loadDefinedFormProcessTypes ()
    {      
        String[] formNames = null;
        String[] procNames = null;
        // Passed as parallel arrays to getImanTypesSet; only element 0 of the result is used
        // afterwards.
        String[] types = {"Form"};
        boolean[] subtypes = {false};
        try
        {
            IMANSession session = getSession();        
            IMANComponentTaskTemplateType tt = (IMANComponentTaskTemplateType)session.getTypeComponent("EPMTaskTemplate");
           
            // When no task template type is found, procNames stays null and the defined process
            // list is left empty.
            if(tt != null)
            {
                // Each task template contributes its toString form as a defined process name.
                IMANComponentTaskTemplate[] tasks = tt.extentTaskTemplates(2,0);
                procNames = new String[tasks.length];
                for(int i=0; i<tasks.length; i++)
                    procNames[i] = tasks[i].toString();  
                        
            }
                    
            // Load the form names 
            typeInfos = session.getTypeComponent("Form").getImanTypesSet(types,subtypes);
            // Form names are read only when the first TypeInfo exists; otherwise formNames stays
            // null.
            if(typeInfos != null && typeInfos.length > 0 && typeInfos[0] !=null)
                   formNames = typeInfos[0].getTypeNames();
        }
        catch (IMANException ie)
        {
            //----------------------------------------------------------------------------
            // If an exception occurs, just don't show anything in the form/process presets
            //----------------------------------------------------------------------------
            return;
        }
        if ((formNames==null && procNames==null))  return;
        if (formNames != null)
        {
            for (int i=0; i<formNames.length; i++)
            {
                definedFormListModel.addElement(formNames[i]);
                // Besides listing them, the two pinned names are resolved to components and
                // preselected; if that lookup fails the name is still listed but not preselected.
                if(formNames[i].equals("ECMAttributesTab") || formNames[i].equals("ECMReferencersTab"))
                {
                    try
                    {
                        IMANComponent itc = typeInfos[0].getTypeComponentFromName(formNames[i]);
                        selectedFormListModel.addElement(itc);
                    }
                    catch(Exception ie){}
                }
                        
            }
            definedFormListBox.invalidate();
            definedFormListBox.doLayout();
            definedFormListBox.repaint();
            selectedFormListBox.invalidate();
            selectedFormListBox.doLayout();
            selectedFormListBox.repaint();
        }
        // Load the defined procs 
        if (procNames != null)
        {
            for(int i=0; i<procNames.length; i++)        
                definedProcessListModel.addElement(procNames[i]);

            definedProcessListBox.invalidate();
            definedProcessListBox.doLayout();
            definedProcessListBox.repaint();
        }  

    }

    /*=========================================================
     * Overridden methods
     * =======================================================*/

    /**
     * Loads data from the object specified into the attribute fields on this
     * panel.
     * <P>
     * @param	itc	the object containing the data to load
     * @exception	IMANException	an error occurred while loading the data
     */
    protected void loadData (IMANComponent itc) throws IMANException
    {
        itc.refresh();
        IMANComponentChangeType type = (IMANComponentChangeType)itc;
        primaryTextField.setText(type.askName());
        // The stored flag is copied into the radio pair; exactly one button ends up selected.
        boolean isEffPropsShared  = type.getLogicalProperty("is_effectivity_shared");
        // createType and saveType read the value back from the buttons.
        if(isEffPropsShared){
            but1.setSelected(true);
        }
        else{
            but2.setSelected(true);
            }

        //forms
        selectedFormListModel.removeAllElements();
        // The selected list is cleared first, so the two form types preselected by the constructor
        // are shown only if this type has them.
        IMANComponent[] formTypes = type.askFormTypes();
        if(formTypes!=null && formTypes.length>0)
        {
            currentForms = new Vector(formTypes.length);
            for(int i=0; i<formTypes.length; i++)
            {
                selectedFormListModel.addElement(formTypes[i]);
                currentForms.addElement(formTypes[i]);
            }
        }
        //process
        selectedProcessListModel.removeAllElements();
        // Processes come back as name strings, so after loading the selected process list holds
        // strings rather than the components that addToList adds.
        String[] procs = type.askProcesses();
        currentProcs = new Vector();
        if(procs!=null && procs.length>0)
        {
            for(int i=0; i<procs.length; i++)
            {   selectedProcessListModel.addElement(procs[i]);
                currentProcs.addElement(procs[i]);
            }
        }

        // Both id panels are pointed at the type's current id format components, which saveType
        // later changes with modifyIdComponent.
        ecidPanel.setComponentID(type.askIdFormat());

        revidPanel.setComponentID(type.askRevFormat());
        // Revalidates so the create/save controls match the freshly loaded data.
        validateFields();
    }

    /**
     * Creates the object type based on the current information in the panel.
     * <P>
     * @return	the object type created
     */
    protected IMANComponent createType () throws IMANException
    {
        // The change type is created through the ChangeTypeData type component.
        IMANComponentChangeTypeType type = (IMANComponentChangeTypeType)getSession().getTypeComponent("ChangeTypeData");
        IMANComponentChangeType ect = null;
        IMANComponentImanId ecidComp = null;
        IMANComponentImanId revidComp = null;
        try
        {
            //--------------------------------------------------------
            // Create lists of identifiers using the interactive panel
            //--------------------------------------------------------
            ecidComp = ecidPanel.createIdComponent();
            revidComp = revidPanel.createIdComponent();

            //---------------------------------
            // Create the Change type component
            //---------------------------------
            ect = type.create(getName(),ecidComp,revidComp);
            // getSelectedFormTypes returns null, not an empty array, when no form is selected.
            ect.setFormTypes(getSelectedFormTypes());
            ect.setProcesses(getSelectedProcs());
            // Written as !but2.isSelected() so the value is shared unless the second button is
            // chosen.
            ect.setLogicalProperty("is_effectivity_shared",!but2.isSelected());

            // Unlocked only after a successful save; on failure the catch block below deletes
            // instead.
            ect.save();
            ect.unlock();
         }
         catch(IMANException ie)
         {
             // On any failure, the change type and the id components created above are deleted
             // (the id components after a lock) before the exception is rethrown. This way no id
             // format is left without a change type.
             if(ect!=null)
                ect.delete();
             if(ecidComp!=null)
             {
                ecidComp.lock();
                ecidComp.delete();
             }
             if(revidComp!=null)
             {
                revidComp.lock();
                revidComp.delete();
             }
             
             // The original exception is rethrown after the cleanup, so callers still see the
             // failure.
             throw (ie);
         }
         return ect;
    }

    /**
     * Saves the type object with the current information in the panel.
     * <P>
     * @param	itc	the object type to save
     * @exception	IMANException   an error occurred while saving the object type
     */
    protected void saveType (IMANComponent itc) throws IMANException
    {
        // Returns quietly for null or for any component that is not a change type.
        if (itc==null || !(itc instanceof IMANComponentChangeType) ) return;
        // Open cell editors are closed so that modifyIdComponent works from the panels' current
        // rows.
        ecidPanel.closeCellEditors();
        revidPanel.closeCellEditors();
        IMANComponentChangeType type = (IMANComponentChangeType)itc;
        try
        {
            // The id components are changed before the type is locked; only then are the name,
            // forms, processes and effectivity written and saved.
            ecidPanel.modifyIdComponent();
            revidPanel.modifyIdComponent();
            type.lock();
            type.setName(getName());
            type.setFormTypes(getSelectedFormTypes());
            type.setProcesses(getSelectedProcs());
            type.setLogicalProperty("is_effectivity_shared",!but2.isSelected());
            type.save();
            type.unlock();
        }
        catch(IMANException ie)
        {
            // The type is unlocked before rethrowing so a failed save does not leave it locked.
            type.unlock();
            throw (ie);
        }
     }

    /**
     * Deletes the object type.
     * <P>
     * @param	itc	the object type to delete
     * @exception	IMANException   an error occurred while deleting the object type
     */
    protected void deleteType (IMANComponent itc) throws IMANException
    {
        itc.delete();
    }

    /**
     * returns the form types selected
     */
    public IMANComponentFormType[] getSelectedFormTypes()
    {
        // Returns null for an empty list. Every element is cast to IMANComponentFormType, and they
        // come from typeInfos lookups or askFormTypes.
        int size = selectedFormListModel.size();
        if(size==0) return null;
        IMANComponentFormType[] fts = new IMANComponentFormType[size];
        for(int i=0; i<size; i++)
            fts[i] = (IMANComponentFormType )selectedFormListModel.getElementAt(i);
        return fts;
    }

    /**
     * returns the task templates selected
     */
    public String[] getSelectedProcs()
    {
        // Returns an empty array, not null, when nothing is selected; toString turns both string
        // entries and component entries into names, so mixed contents give a uniform array.
        int size = selectedProcessListModel.size();
        String[] procs = new String[size];
        for(int i=0; i<size; i++)
            procs[i] = (selectedProcessListModel.elementAt(i)).toString();
        return procs;
    }
}
