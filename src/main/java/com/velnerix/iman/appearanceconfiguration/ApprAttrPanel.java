/*
 * Builds a Swing panel for editing appearance attribute definitions and the mappings that tie note
 * types to them. The panel has a mapping table at the top, sorted note type and attribute lists
 * below it, and save and refresh buttons at the bottom. The constructors load the definitions from
 * the session, then lay out the widgets; their listeners route clicks to helpers that change the
 * in-memory array apprAttrs and the ApprAttrTable. Nothing reaches the server until save, which
 * places a markpoint, creates new definitions, has the table write its mappings and queues
 * deletions. The tableChanged and deletedAttrMapping flags drive the save button and the save
 * confirmation.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceAttrDefinition;
import com.velnerix.iman.kernel.IMANComponentAppearanceAttrDefinitionType;
import com.velnerix.iman.kernel.IMANComponentNoteType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.Markpoint;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ApprAttrPanel
    extends JPanel
{
    /**
     * The first three buttons act on mapping rows, the last two on the attribute list;
     * myMuteButtons and setReadOnlyFlag recompute which are enabled.
     */
    protected  JButton     saveButton;
    protected  JButton     refreshButton;
    protected  JButton     addMapButton;
    protected  JButton     modifyMapButton;
    protected  JButton     deleteMapButton;
    protected  JButton     addAttButton;
    protected  JButton     deleteAttButton;

    /**
     * When true, setPanelAsReadOnly disables the widgets and myMuteButtons leaves every button as
     * it is.
     */
    protected boolean readOnlyFlag = true;

  
    protected IMANSession session;
    protected Registry    reg;
    protected JFrame      parent;
    protected ApprAttrTable apprAttrTable;

    /**
     * Holds the two headings read from the registry in initializePanel and handed to the table
     * constructor.
     */
    private String[] fixColumns = new String[2];

    private JScrollPane scrollTable;
    protected   JList            attrList, noteList;
    /**
     * notesOrder[k] is the index in occNotes of the note type shown at row k of the alphabetically
     * sorted noteList; only getNoteTypes builds it.
     */
    private int[]                notesOrder;
    /**
     * modelIndexOfDisplayed[k] is the index in apprAttrs of the name shown at row k of attrList.
     * getList rebuilds it on every fill, so after any change to apprAttrs the list must be
     * refilled before selections are read.
     */
    private int[]                modelIndexOfDisplayed;
    private IMANComponentNoteType[] occNotes;
    /**
     * Set by selectNotes and selectAttributes from the current list selections, and null when
     * nothing is selected.
     */
    private IMANComponentNoteType[] selectedNotes;
    /**
     * Working set of attribute definitions: loaded ones, ones added in this session whose attr is
     * still null, and ones flagged deleted. save reconciles it with the server.
     */
    private MyAttr[]             apprAttrs;
    private MyAttr[]             selectedAttrs;
    private String               newName;
    /**
     * Type component used both to list every definition (extent) and to create new ones.
     */
    private IMANComponentAppearanceAttrDefinitionType apprADT;

    /**
     * Becomes true once the user answers YES to the modify warning in editRow or removeAttribute,
     * which stops the warning until refresh resets it.
     */
    public boolean deleteModifiedInstances = false;
    /**
     * Makes saveAction ask for confirmation. It is set when a mapping row is removed, or when a
     * removed attribute still had references and the warning was not yet accepted. Save and a
     * confirmed refresh clear it.
     */
    private boolean deletedAttrMapping = false;
    /**
     * Tracks unsaved changes that the save button mirrors; the mapping actions read it after
     * calling the table instead of setting it themselves.
     */
    private boolean tableChanged =false;
    /**
     * Builds the panel read-only; setReadOnlyFlag(false) makes it editable.
     */
    public ApprAttrPanel (IMANSession cSession, JFrame frame)
    {
        super(true);
        session = cSession;

        parent = frame;

        readOnlyFlag = true;
 
        this.initializePanel();
    }


    /**
     * readOnly is unboxed on assignment, so it must not be null.
     */
    public ApprAttrPanel (IMANSession cSession, JFrame frame, Boolean readOnly)
    {
        super(true);
        session = cSession;

        parent = frame;

        readOnlyFlag = readOnly;

        this.initializePanel();
    }


    /**
     * getAttributes runs before any list is built, so fillAttrList already has names to show; the
     * registry is fetched next because every label, tip and icon comes from it.
     */
    private void initializePanel()
    {
        GridBagConstraints gbc;
        getAttributes();
        reg = Registry.getRegistry(this);

        GridBagLayout      layout = new GridBagLayout();
        GridBagLayout      lists_layout = new GridBagLayout();

        setLayout(layout);

        // Fixed column headings for mapping table
        fixColumns[0] = reg.getString("ApprAttr.Mapping");
        fixColumns[1] = reg.getString("ApprAttr.UserExit");

        // table of attribute mappings
        apprAttrTable = new ApprAttrTable(session, parent, this, fixColumns);

        // panel for mapping buttons
        JPanel mapButtonPanel = new JPanel(new ButtonLayout(1, 3, 10));

        // Caps the button panel so the grid does not stretch the buttons.
        mapButtonPanel.setMaximumSize(new Dimension(100,50));

        addMapButton = new JButton(reg.getString("ApprMapAdd.TEXT"),reg.getImageIcon("ApprAdd.ICON"));
        addMapButton.setToolTipText(reg.getString("ApprMapAdd.TIP"));
        addMapButton.setMargin(new Insets(5, 5, 5, 5));
        // All mapping buttons start disabled; myMuteButtons enables them from the selections once
        // the panel is editable.
        addMapButton.setEnabled(false);
     
        modifyMapButton = new JButton(reg.getString("ApprMapModify.TEXT"),reg.getImageIcon("ApprModify.ICON"));
        modifyMapButton.setToolTipText(reg.getString("ApprMapModify.TIP"));
        modifyMapButton.setMargin(new Insets(5, 5, 5, 5));
        modifyMapButton.setEnabled(false);
      
        deleteMapButton = new JButton(reg.getString("ApprMapDelete.TEXT"),reg.getImageIcon("ApprDelete.ICON"));
        deleteMapButton.setToolTipText(reg.getString("ApprMapDelete.TIP"));
        deleteMapButton.setMargin(new Insets(5, 5, 5, 5));
        deleteMapButton.setEnabled(false);
      
        mapButtonPanel.add(addMapButton);
        mapButtonPanel.add(modifyMapButton);
        mapButtonPanel.add(deleteMapButton);

        // panels containing notes and attribute lists
        noteList = new JList<>(getNoteTypes());
        // getNoteTypes, called just above, also fills occNotes and notesOrder, which selectNotes
        // relies on.
        JScrollPane scrollNotes = new JScrollPane(noteList);
        noteList.addListSelectionListener(new listListener());

        // Created empty and filled by fillAttrList, which checks attrList for null and builds
        // modelIndexOfDisplayed, so the field has to be assigned before the call.
        attrList = new JList<>();
        fillAttrList();
        JScrollPane scrollAttrs = new JScrollPane(attrList);
        attrList.addListSelectionListener(new listListener());

        // panel for attr buttons
        JPanel attrButtonPanel = new JPanel(new ButtonLayout(2, 4, 10));
      
        attrButtonPanel.setMaximumSize(new Dimension(100, 50));

         addAttButton = new JButton(reg.getString("ApprAttrAdd.TEXT"),reg.getImageIcon("ApprAdd.ICON"));
        addAttButton.setToolTipText(reg.getString("ApprAttrAdd.TIP"));
        addAttButton.setMargin(new Insets(5, 5, 5, 5));
        addAttButton.setEnabled(false);
      

        deleteAttButton = new JButton(reg.getString("ApprAttrDelete.TEXT"),reg.getImageIcon("ApprDelete.ICON"));
        deleteAttButton.setToolTipText(reg.getString("ApprAttrDelete.TIP"));
        deleteAttButton.setMargin(new Insets(5, 5, 5, 5));
      
        deleteAttButton.setEnabled(false);

        attrButtonPanel.add(addAttButton);
        attrButtonPanel.add(deleteAttButton);

        // Each button only forwards to a private helper that does the work.
        addMapButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    addRow();
                }
            });
        modifyMapButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    editRow();
                }
            });
        deleteMapButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    removeRow();
                }
            });
        addAttButton.setEnabled(false);
        addAttButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    addAttribute();
                }
            });
        deleteAttButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    removeAttribute();
                }
            });

       
        // Main grid: the title and mapping buttons go in row 0 and the table in row 1. Row 1 spans
        // two columns and takes the spare space. The lists panel goes in row 2 and save/refresh in
        // row 3. One constraints object is reused, so any field set for one cell carries over
        // until it is reset.
        gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(5,5,5,5),
                                          0, 0);
        JLabel title = new JLabel(reg.getString("ApprAttr.TITLE"));
        layout.setConstraints(title, gbc);
        this.add(title);

        // Only the column and anchor change, so the buttons share row 0 with the title.
        gbc.gridx=1;
        gbc.anchor=GridBagConstraints.EAST;
        layout.setConstraints(mapButtonPanel, gbc);
        this.add(mapButtonPanel);

        scrollTable = new JScrollPane(apprAttrTable);
        // Small preferred and minimum sizes let GridBagLayout shrink the table when space is
        // short; weights then hand it the rest.
        scrollTable.setPreferredSize(new Dimension(120, 50));
        scrollTable.setMinimumSize(new Dimension(120, 50));
        
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        layout.setConstraints(scrollTable, gbc);
        this.add(scrollTable);
       
        // Inner grid: labels sit in row 0 and the two lists in row 1, columns 0 and 1. The
        // attribute buttons are in column 2, anchored to the bottom.
        JPanel lists_panel = new JPanel(lists_layout);

        JLabel notesLabel = new JLabel (reg.getString("ApprAttr.Notes"));

        // gbc still holds the outer table cell, so position and span are reset before the first
        // inner cell.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        lists_layout.setConstraints(notesLabel, gbc);
       
        lists_panel.add(notesLabel);

        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        lists_layout.setConstraints(scrollNotes, gbc);
       
        lists_panel.add(scrollNotes);
        JLabel attrLabel = new JLabel(reg.getString("ApprAttr.Attributes"));

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        lists_layout.setConstraints(attrLabel, gbc);
        
        lists_panel.add(attrLabel);

        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        lists_layout.setConstraints(scrollAttrs, gbc);
        
        lists_panel.add(scrollAttrs);

        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.NONE;
        lists_layout.setConstraints(attrButtonPanel, gbc);
        lists_panel.add(attrButtonPanel);

        // Back on the outer layout: the lists panel sits under the table and shares the vertical
        // space with it through equal weights.
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        layout.setConstraints(lists_panel, gbc);
         this.add(lists_panel);
           
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        saveButton = new JButton(reg.getString("ApprAttrSave.TEXT"),reg.getImageIcon("ApprSave.ICON"));
        saveButton.setToolTipText(reg.getString("ApprAttrSave.TIP"));
        saveButton.setMargin(new Insets(5, 5, 5, 5));
       
        // Save starts disabled even in editable mode because nothing has changed yet.
        saveButton.setEnabled(false);
        saveButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    saveAction();
                }
            });

        refreshButton = new JButton(reg.getString("ApprAttrRefresh.TEXT"),reg.getImageIcon("ApprRefresh.ICON"));
        refreshButton.setToolTipText(reg.getString("ApprAttrRefresh.TIP"));
        refreshButton.setMargin(new Insets(5, 5, 5, 5));
        
        // Refresh stays disabled until setPanelAsReadOnly or setReadOnlyFlag enables it in
        // editable mode.
        refreshButton.setEnabled(false);
        refreshButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    refreshAction();
                }
            });

        buttonPanel.add(saveButton);
        buttonPanel.add(refreshButton);
       
      
         buttonPanel.setMaximumSize(new Dimension(100, 50));

        // fill is still BOTH from the lists cell, since only weights, position and anchor are
        // reset here.
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        layout.setConstraints(buttonPanel, gbc);
        this.add(buttonPanel);

        // set the panel read only.
        
        setPanelAsReadOnly(this, readOnlyFlag);
        // In editable mode setPanelAsReadOnly has just enabled every button, so myMuteButtons
        // corrects the selection-driven ones and save is set back to the change flag.
        myMuteButtons();
        if (readOnlyFlag == false)
            saveButton.setEnabled(isTableChanged());
        apprAttrTable.resizeColumns();
    }

    /**
     *  This method sets the read only flag. The widgets on this, and all sub-containers,
     *  will be setEnabled to false if the read only flag is true.
     */
    public void setReadOnlyFlag(boolean readOnly)
    {
        // The widget tree is walked again only when the flag actually changes. In editable mode
        // the buttons are then set as if nothing were selected, whatever the lists show, until the
        // next selection change calls myMuteButtons.
        if (readOnlyFlag != readOnly)
        {
            readOnlyFlag = readOnly;
            setPanelAsReadOnly(this, readOnlyFlag);
        }
        if (readOnlyFlag == false)
        {
           
            saveButton.setEnabled(isTableChanged());
            refreshButton.setEnabled(true);
            addMapButton.setEnabled(false);
            modifyMapButton.setEnabled(false);
            addAttButton.setEnabled(true);
            deleteMapButton.setEnabled(false);
            deleteAttButton.setEnabled(false);
           
        }
    }

    public boolean isTableChanged() {
        return tableChanged;
    }

    public void setTableChanged(boolean tableChanged) {
        this.tableChanged = tableChanged;
    }

    /**
     *  This method will return the state of the read only flag. If set to true,
     *  one or more of the widgets on the panel will have setEnabled(false) set on them.
     */
    public boolean getReadOnlyFlag()
    {
        return readOnlyFlag;
    }
    /**
     * Recursively enables or disables a component tree. Labels and scroll panes are skipped and
     * not entered, so the table and both lists, which sit in scroll panes, never change state.
     * Every Swing component is a Container, so buttons take the second branch and their children
     * are visited too.
     */
    private void setPanelAsReadOnly(Container c, boolean readOnly)
    {
        Component[] list = c.getComponents();

        if (list == null)
        {
            return;
        }

        for (int i=0; i<list.length; i++)
        {
            if ((list[i] instanceof JLabel) || (list[i] instanceof JScrollPane))
            {
                // Do not change JLabels and Scroll panes
            }
            else if (list[i] instanceof Container)
            {
                
                list[i].setEnabled(!readOnly);
                setPanelAsReadOnly((Container)list[i], readOnly);
            }
            else
            {
                // Set everything that is not a container to !readOnly.
               
                list[i].setEnabled(!readOnly);
            }
        }
    }
    /**
     * Both selection helpers always return true, so the row is added from whatever is selected;
     * myMuteButtons enables this button only when a note and an attribute are selected.
     */
    private void addRow() {
       
        if (selectNotes() == true && selectAttributes() == true)
        {
           apprAttrTable.addRow(null, selectedNotes, selectedAttrs, false);
           saveButton.setEnabled(isTableChanged());
        }
    }

    /**
     * Reads both selections and passes them to the table before any dialog. The warning that
     * follows only sets deleteModifiedInstances; its answer does not undo the edit.
     */
    private void editRow()  {
        selectNotes();
        selectAttributes();
       
        apprAttrTable.editRow(selectedNotes, selectedAttrs);
        saveButton.setEnabled(isTableChanged());
        // The modify warning appears only while deleteModifiedInstances is false. Once it is
        // answered YES, the flag stays true until refresh() clears it, so later edits do not ask
        // again.
        if(deleteModifiedInstances == false){
               
            int answer = ConfirmationDialog.post(parent,
                                                 reg.getString("ApprMapModify.TITLE"),
                                                 reg.getString("ApprMapModify.WARN"),
                                                 false);
           
            if(answer == ConfirmationDialog.YES)
            {
                deleteModifiedInstances = true;
                
            } else
            {
                deleteModifiedInstances = false;
           
            }
        } 
}
    /**
     * The delete button is enabled only while a table row is selected. Setting deletedAttrMapping
     * makes the next save ask first.
     */
    private void removeRow () {
         
       apprAttrTable.removeRow(apprAttrTable.getSelectedRow());
       saveButton.setEnabled(isTableChanged());
         deletedAttrMapping = true;
    }


    /**
     * Appends one entry: with 3 attributes loaded, a new array of length 4 gets the old entries at
     * 0 to 2 and the new name at 3. The entry has no server definition yet; save handles entries
     * whose attr is null. The list is refilled so the sorted view and index map include it.
     */
    private void addAttribute () {
      
       if (addAttrNameDialog() == true)
       {
            int attArrayLength = 0;

            // apprAttrs stays null if loading failed or extent returned null, in which case the
            // new array has length 1.
            if (apprAttrs != null)
                attArrayLength = apprAttrs.length;

            MyAttr[] grownAttrs = new MyAttr[attArrayLength + 1];

            for (int i=0; i<attArrayLength; i++)
                grownAttrs[i] = apprAttrs[i];

            grownAttrs[attArrayLength] = new MyAttr(newName);
            apprAttrs = grownAttrs;

            fillAttrList();

            setTableChanged(true);
            saveButton.setEnabled(true);
       }
    }


    /**
     * removeEntries flags saved attributes as deleted and drops unsaved ones from the array, then
     * the list is refilled without them. del is true when removeReferences returned true for at
     * least one of them, and only then may the warning appear.
     */
    private void removeAttribute () {
     
        // Relies on a selection existing, since removeEntries reads selectedAttrs.length;
        // deleteAttButton is enabled only while an attribute is selected.
        if (selectAttributes() == true)
        {
            boolean del = false;
            if (removeEntries() == true){
                del=true;
                               
            }

            fillAttrList();
          
            setTableChanged(true);
          
            saveButton.setEnabled(true);
                  
            if(del )
            {
               
              // Once the warning has been accepted it is not shown again, and deletedAttrMapping
              // is left as it was.
              if (!deleteModifiedInstances){
               
               
               deletedAttrMapping = true;
               
               int answer = ConfirmationDialog.post(parent,
                                                 reg.getString("ApprMapModify.TITLE"),
                                                 reg.getString("ApprMapModify.WARN"),
                                                 false);
           
                        if(answer == ConfirmationDialog.YES)
                        {
                            deleteModifiedInstances = true;
                          
                        } else
                        {
                            deleteModifiedInstances = false;
                           
                        }
              } 
           }  
         
        }
       
    }
    /**
     * Confirmation is asked only when a mapping was removed since the last save or refresh;
     * otherwise the save runs at once.
     */
    private void saveAction() {
        if (deletedAttrMapping)
         {
            int res = ConfirmationDialog.post(parent,
                             reg.getString("ApprAttrSave.TITLE"),
                             reg.getString("ApprAttrSave.WARN"),
                         "confirmSave", false);

            if (res == ConfirmationDialog.YES)
            {
                savePanel();
            }
          }
        else
        {
                savePanel();
        }
    }

    /**
     * Public entry point that saves without the confirmation saveAction may show.
     */
    public void savePanel(){
          save();              
    }
    /**
     * Unsaved edits are discarded only on YES; the save button is re-derived from tableChanged
     * either way.
     */
    private void refreshAction() {
        
        int res = ConfirmationDialog.post(parent,
                                          reg.getString("ApprAttrRefresh.TITLE"),
                                          reg.getString("ApprAttrRefresh.WARN"),
                                          false);
        if (res == ConfirmationDialog.YES)
        {
            refresh();
            deletedAttrMapping = false;
        }
        saveButton.setEnabled(isTableChanged());
    }


    /**
     * Writes pending changes in a fixed order. Old mappings are deleted first, then new
     * definitions are created and passed to addReference. After that the table saves its modified
     * and new entries, and deletions of flagged attributes are queued last.
     */
    private void save() {
        
        // put markpoint here
        Markpoint mark = null;

        try
        {
            // If no markpoint can be placed, an error is shown and the method returns before
            // anything is written.
            mark = new Markpoint(session);

        } catch (IMANException me)
        {
            MessageBox.post("Unable to place markpoint", me.getDetailsMessage(),
                            reg.getString("error.TITLE"),
                            MessageBox.ERROR);
            return;
        }

        // With no attribute array there is nothing to create or delete, so the method ends here.
        if (apprAttrs == null)
            return;

        apprAttrTable.deleteMappings();       


        for (int i=0; i<apprAttrs.length; i++)
        {
           
            if (apprAttrs[i].attr == null) // new attr was created
            {
               
                try
                {
                    apprAttrs[i].attr = apprADT.create(apprAttrs[i].attrName);
                    apprAttrs[i].attr.save();
                    apprAttrTable.addReference(apprAttrs[i]);

                } catch (IMANException ie)
                {
                    // A failure for one attribute is reported and the loop goes on with the next.
                    MessageBox.post(parent, ie);
                }
            }
        }

        //Save the changed components.
        apprAttrTable.saveModified();

        //Save newly created modified components.
        apprAttrTable.saveNew();

        // delete any attrs that need to be deleted

        for (int i=0; i<apprAttrs.length; i++)
        {
         
            // Only entries flagged by removeEntries reach here; each gets its own queued delete
            // operation.
            if (apprAttrs[i].deleted)
            {
                deleteOperation(apprAttrs[i].attr);
              
            }
        }

        // Clearing both flags here means the next save asks no confirmation until another mapping
        // is removed.
        setTableChanged(false);
        saveButton.setEnabled(false);
        
        deletedAttrMapping = false;
        
        try
        {
            // A failure to release the markpoint is only written to standard error, since the save
            // itself is done.
            mark.forget();

        } catch (IMANException me)
        {
            System.err.println("Failed to forget markpoint");
            me.printStackTrace(System.err);
        }
       
    }


    /**
     * Queues the delete on the session instead of running it here, so save returns before the
     * deletion happens. attr is final because the anonymous operation captures it. Each finished
     * deletion calls refresh, which reloads apprAttrs from the server.
     */
    private void deleteOperation(final IMANComponentAppearanceAttrDefinition attr)
    {
        session.queueOperation(new AbstractAIFOperation(reg.getString("ApprAttr.Deleting")){
            public void executeOperation(){
                try{
                    attr.delete();
                   
                    refresh();
              } catch (IMANException ie){
                    MessageBox.post(parent, ie);
                }
            }
        });
    }

    /**
     *  This method reloads the attributes and redraws the panel.
     */
    public void refreshPanel()
    {
        refresh();
    }
    /**
     * Reloads definitions from the server and rebuilds the list, its index map and the table.
     * tableChanged is not cleared here, so the save button follows whatever value it holds.
     * Resetting deleteModifiedInstances makes the modify warning show again.
     */
    private void refresh ()
    {
      
        getAttributes();
        fillAttrList();
        apprAttrTable.refresh();
        saveButton.setEnabled(isTableChanged());
      
        deleteModifiedInstances = false;
    }


    /**
     * setListData replaces the whole model. getList rebuilds modelIndexOfDisplayed as it builds
     * the array, so the view and the index map stay in step.
     */
    public void fillAttrList () {
        if (attrList != null) {
            attrList.removeAll();
            attrList.setListData(getList());
        }
    }


    /**
     * Wraps each definition returned by extent in a MyAttr, replacing apprAttrs. If the call
     * throws, or extent returns null, the previous array is kept.
     */
    private void getAttributes () {
        try {
            apprADT = (IMANComponentAppearanceAttrDefinitionType)
                session.getTypeComponent("AppearanceAttrDefinition");
            IMANComponent[] all = apprADT.extent();
            if (all != null) {
                apprAttrs = new MyAttr[all.length];
                for (int i=0; i<all.length; i++) {
                    apprAttrs[i] = new MyAttr ((IMANComponentAppearanceAttrDefinition)all[i]);
                }
            }
        } catch (IMANException ie) {
            MessageBox.post(ie);
        }
    }


    /**
     * Builds the sorted names of live entries and maps each row back to its array index. Example:
     * names [b, a, c] with c deleted give allNames [b, a, c] and a count of 2. vis_temp [b, a]
     * sorts to [a, b]. The search for each name in allNames yields modelIndexOfDisplayed [1, 0].
     */
    private String[] getList(){
        
        // build the name list
        if (apprAttrs == null) {
            // With no loaded array the list gets a single placeholder entry and
            // modelIndexOfDisplayed is left unchanged.
            return new String[]{""};
        } else {
            String[] allNames = new String[apprAttrs.length];
            int index =0;
            int length=0;
            for (int i = 0; i<apprAttrs.length; i++){
                if (!apprAttrs[i].deleted){
                    length++;
                }
                allNames[i]=apprAttrs[i].attrName;
            }
           
            String[] vis_temp = new String[length];
            modelIndexOfDisplayed = new int[length];
            for (int i=0; i<allNames.length;i++){
                if (!apprAttrs[i].deleted){
                    vis_temp[index]=allNames[i];
                    index++;
                }
            }
            if (vis_temp.length >1){
                Arrays.sort(vis_temp);
            }
            for (int i=0; i<modelIndexOfDisplayed.length; i++){

                int indx=0;
                // Takes the first entry with an equal name, searching flagged entries as well.
                while (indx < allNames.length && !vis_temp[i].equals(allNames[indx]))
                    indx++;
                modelIndexOfDisplayed[i]=indx;
            }
            return vis_temp;
        }
    }


    /**
     * Loads all note types, reads each one's name property and returns the names sorted.
     * notesOrder maps each sorted row to its original position. Example: names [Z, A, M] sort to
     * [A, M, Z] and give notesOrder [1, 2, 0]. On failure an error is posted and the list starts
     * empty.
     */
    private String[] getNoteTypes () {

        IMANComponent[] noteTypes;
        String[] orig;
        try {
            noteTypes = (session.getTypeComponent("NoteType")).extent();

            String[] sorted = new String[noteTypes.length];
            occNotes = new IMANComponentNoteType[noteTypes.length];
            orig = new String[noteTypes.length];
            notesOrder = new int[noteTypes.length];
            for (int i=0; i<noteTypes.length; i++){
                occNotes[i] = (IMANComponentNoteType)noteTypes[i];
                sorted[i]=noteTypes[i].getIMANProperty("name").getStringValue();
                
                orig[i] = sorted[i];
               
            }
            Arrays.sort(sorted);
            for (int i=0; i<noteTypes.length; i++){
                int j=0;
                while ((j < noteTypes.length) && !sorted[i].equals(orig[j]))
                    j++;
                notesOrder[i] = j;
            }

            return sorted;
        } catch (IMANException ie) {
            MessageBox.post(ie);
            return new String[0];
        }
    }
    /**
     * Maps MyAttr entries to their definitions position by position; any entry whose attr is still
     * null yields null at that position.
     */
    protected IMANComponentAppearanceAttrDefinition[] getAttrDefs (MyAttr[] attrs)
    {
        IMANComponentAppearanceAttrDefinition[] t =
                new IMANComponentAppearanceAttrDefinition[attrs.length];
        for (int i=0; i<attrs.length; i++){
            t[i]=attrs[i].attr;
        }
        return t;
    }
    /**
     * Translates each selected row through notesOrder into occNotes: with notesOrder [1, 2, 0],
     * selecting row 0 gives occNotes[1]. It returns true in every case and leaves selectedNotes
     * null when nothing is selected.
     */
    private boolean selectNotes () {
        int[] selectedIndices = noteList.getSelectedIndices();
        int index=0;
        selectedNotes = null;
        if (selectedIndices.length >0){
            selectedNotes = new IMANComponentNoteType[selectedIndices.length];
        }
        
        for (int i=0; i<selectedIndices.length; i++){
           
            selectedNotes[index++] = occNotes[notesOrder[selectedIndices[i]]];
            
        }
        return true;
    }


    /**
     * Translates selected rows through modelIndexOfDisplayed into apprAttrs entries, so the map
     * must come from the latest fill. It returns true in every case.
     */
    private boolean selectAttributes () {
        int[] selectedIndices = attrList.getSelectedIndices();
      
        int index=0;
        selectedAttrs = null;
        if (selectedIndices.length >0){
            selectedAttrs = new MyAttr[selectedIndices.length];
        }
        index=0;
        for (int i=0; i<selectedIndices.length; i++){
            
            selectedAttrs[index++] = apprAttrs[modelIndexOfDisplayed[selectedIndices[i]]];
        }
        return true;
    }
    /**
     * For each selected attribute, finds the entry with the same toString and clears its table
     * references. Saved definitions are only flagged deleted so save can remove them on the
     * server. Unsaved ones are cut out: removing index 1 from [a, b, c] shifts to [a, c, c], then
     * trims to [a, c]. Each later selection is found again by name, so the shifting does not spoil
     * its lookup.
     */
    private boolean removeEntries ()
    {
        boolean yes = false;

        for (int i=0; i<selectedAttrs.length; i++)
        {
           
            int index = 0;
            while (index < apprAttrs.length){
           
                if (apprAttrs[index].toString().equals(selectedAttrs[i].toString())){
                    break;
                }
                index++;
            }
            // nothing to remove if the attribute is not in the list
            if (index < apprAttrs.length){
                // yes stays true once any matched attribute had references.
                yes = apprAttrTable.removeReferences(selectedAttrs[i].toString()) || yes;
                if (selectedAttrs[i].attr != null){
                   apprAttrs[index].deleted = true;
                }
                else{
                    MyAttr[] trimmedAttrs;
                    for (int j = index + 1; j < apprAttrs.length; j++)
                        apprAttrs[j-1] = apprAttrs[j];
                    trimmedAttrs = new MyAttr[apprAttrs.length-1];
                    for (int t=0; t<trimmedAttrs.length; t++)
                        trimmedAttrs[t] = apprAttrs[t];
                    apprAttrs = trimmedAttrs;
                }
            }
        }

        return yes;
    }


    /**
     * Shows the name dialog and reads retName once show returns; null means no name was given. A
     * name that matches a flagged entry revives that entry instead of adding a copy, and one that
     * matches a live entry triggers a warning. Both cases return false, so only a new name lets
     * addAttribute append.
     */
    private boolean addAttrNameDialog () {
       
        GetAttrNameDialog getName = new GetAttrNameDialog(session, parent);
        getName.pack();
        UIUtilities.centerToScreen(getName);
        getName.show();

        newName = getName.retName;

        if (newName == null)
        {
            return false;
        }


        if (apprAttrs != null)
        {
            for (int i=0; i<apprAttrs.length; i++)
            {
               
                if ((newName).equals(apprAttrs[i].attrName))
                {
                   
                    if (apprAttrs[i].deleted)
                    {
                        apprAttrs[i].deleted = false;
                        fillAttrList();
                        setTableChanged(true);
                        saveButton.setEnabled(true);
                    }
                    else
                    {
                        MessageBox.post(parent,
                                        reg.getString("ApprAttrName.DuplText"),
                                        reg.getString("ApprAttrName.Duplicate"),
                                        MessageBox.WARNING);
                    }
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Recomputes the editable buttons from the three selections: notes list, attribute list and
     * table rows. Add mapping needs a note and an attribute, modify needs an attribute and a row,
     * and delete mapping needs a row. Delete attribute needs an attribute; add attribute is always
     * on. It does nothing while read-only.
     */
    public void myMuteButtons () {
        if(readOnlyFlag==false)
        {
            boolean no_n=false;
            boolean no_a=false;
            boolean no_me=false;
            
            if (noteList.getSelectedIndex() != -1) {
                no_n = true;
            } 

            if (attrList.getSelectedIndex() != -1) {
                no_a = true;
            }

            if (apprAttrTable.getSelectedRowCount() > 0) {
                no_me = true;
            }
            addMapButton.setEnabled(no_n && no_a);
            modifyMapButton.setEnabled (no_a && no_me);
            
            deleteMapButton.setEnabled(no_me);
            addAttButton.setEnabled(true);
            deleteAttButton.setEnabled(no_a);
                    
          }
     }


    /**
     * Selects the list rows whose text equals the given names, using a linear search per name and
     * skipping names that are absent. Example: notes [X, Q] with only Q at row 4 give indices [4,
     * 0] with a count of 1, so foundIndices is [4]. If nothing is found the existing selection is
     * left as it is. Neither array may be null.
     */
    public void highlightNotesAndAttrs( String[] notes,  String[] attrs)
    {

        int[] indices;
        int listLength=0;
        int subListLength=0;
        listLength = noteList.getModel().getSize();
        indices = new int[notes.length];
        for (int i=0; i<notes.length; i++)
        {
           
            int indx=0;
            while ((indx<listLength) &&(!noteList.getModel().getElementAt(indx).toString().equals(notes[i]))){
                indx++;
            }
            if (indx < listLength){
                indices[subListLength++]=indx;
            }
        }
        if (subListLength > 0)
        {
            int[] foundIndices = new int[subListLength];
            System.arraycopy(indices, 0, foundIndices, 0, subListLength);
            noteList.setSelectedIndices(foundIndices);
            noteList.ensureIndexIsVisible(foundIndices[0]);

        }

        // Same search for attribute names, with the count reset and the indices array sized for
        // attrs.
        subListLength=0;
        listLength = attrList.getModel().getSize();
        indices = new int[attrs.length];
        for (int i=0; i<attrs.length; i++)
        {
          
            int indx=0;
            while ((indx<listLength) && !attrList.getModel().getElementAt(indx).toString().equals(attrs[i])){
                indx++;
            }
            if (indx < listLength){
                indices[subListLength++]=indx;
            }
        }
        if (subListLength > 0)
        {
            int[] foundIndices = new int[subListLength];
            System.arraycopy(indices, 0, foundIndices, 0, subListLength);
            attrList.setSelectedIndices(foundIndices);
            attrList.ensureIndexIsVisible(foundIndices[0]);

        }
    }


    /**
     * Shared by both lists so that every selection change, including changes still in progress,
     * recomputes the button states.
     */
    public   class listListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent event) {
            myMuteButtons();
        }
    }
}
