/*
 * Builds the workflow inbox preferences panel and moves four preference values between the
 * preference service and its controls. The controls are a refresh-interval radio group with a text
 * field, a detail-task-first pair, a four-way suspended-task choice and a two-list column chooser
 * with reorder buttons. The constructor must call setPropertyPanel before readPreferences, because
 * reading writes into the widgets that setup creates. readPreferences records each original value
 * as a {key, value} pair in initialPreferences. savePreferences builds the same kind of pair from
 * the controls and appends it to vectorToSave only when validateSavePreferences, given
 * initialPreferences, returns true. The shared shownModel is edited by the list listeners, by
 * processMove and by readPreferences, and it is what gets saved as the column list.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 *  Panel to handle process inbox preferences.
 */
public class ProcessInboxPanel extends AbstractPreferencesPanel
{
    /**
     * Assigned from the session in readPreferences; savePreferences does not use it.
     */
    private IMANPreferenceService prefs;

    /**
     * Preference names used both to query the service and as element 0 of every stored {key,
     * value} pair, so reading and saving must use the same constant for a setting.
     */
    private static final String INBOX_COLUMNS_SHOWN_PREF      = "InBoxColumnShow";
    private static final String IMAN_INBOX_INTERVAL           = "IMAN_inbox_interval";
    private static final String IMAN_EPM_DETAIL_TASK_FIRST    = "IMAN_EPM_detail_task_first";
    private static final String WORKFLOW_INBOX_HIDE_SUSPENDED_TASKS = "INBOX_hide_suspended_tasks";

    /**
     * Added to a selected index in processMove to get its target slot, and also used there to
     * choose the iteration order and the boundary index.
     */
    private static final int    MOVE_UP = -1;
    private static final int  MOVE_DOWN = 1;
    /**
     * Reused scratch slot. Each read or save step assigns a fresh array to it, so pairs already
     * placed in a vector are not overwritten by the next step.
     */
    private Object[] node;

    private JRadioButton  noCheckButton;
    private JRadioButton  onceCheckButton;
    private JRadioButton  intervalCheckButton;
    /**
     * Its text is saved exactly as typed when the interval button is selected, without parsing or
     * range checks.
     */
    private JTextField  intervalField;

    private JRadioButton  detailButton;
    private JRadioButton  noDetailButton;
    /**
     * These four buttons have no text. Their captions are separate MLabels placed in a parallel
     * grid, and button N stands for the stored value "N".
     */
    private JRadioButton  suspendedTasksButton0;
    private JRadioButton  suspendedTasksButton1;
    private JRadioButton  suspendedTasksButton2;
    private JRadioButton  suspendedTasksButton3;

    /**
     * totalList is backed by the fixed availableList array. shownList is backed by shownModel,
     * whose order becomes the saved column order.
     */
    private JList           totalList;
    private JList           shownList;
    private DefaultListModel    shownModel;

    /**
     * The remove, up and down buttons are meant to be enabled only while shownModel is non-empty.
     * The listeners below and readPreferences keep that in step.
     */
    private JButton          addButton;
    private JButton          removeButton;
    private JButton          upButton;
    private JButton          downButton;

    /**
     * This is the String array containing the list of choices for user displayed in totalList.
     */
    private String[] availableList = {
        "job_name",
        "object_name",
        "object_string",
        "object_desc",
        "object_type",
        "item_id",
        "item_revision_id",
        "revision_number",
        "parent_name",
        "resp_party",
        "task_state",
        "attachment_type",
        "relation",
        "owning_user",
        "owning_group",
        "owning_site",
        "creation_date",
        "last_mod_date",
        "last_mod_user",
        "date_released",
        "archive_date",
        "backup_date",
        "ds_ver_limite",
        "release_status_list",
        "checked_out",
        "has_variants"
    };

    /**
     * Widgets first, then values. Swapping these two calls would make readPreferences touch null
     * buttons.
     */
    public ProcessInboxPanel( IMANSession session )
    {
        super( session );
        setPropertyPanel();
        readPreferences();
    }

    protected void setPropertyPanel()
    {
        setLayout( new VerticalLayout(5, 10, 10, 10, 10 ) );

        // One grid row per interval option. The third row holds a sub-panel so the text field sits
        // beside its radio button.
        JPanel inboxIntervalPanel = new JPanel( new GridLayout( 3, 1 ) );
        inboxIntervalPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString( "workflowInboxInterval.LABEL" )));
        noCheckButton = new JRadioButton( r.getString( "workflowInboxInterval.0" ) );
        noCheckButton.setActionCommand( r.getString( "workflowInboxInterval.0" ) );
        onceCheckButton = new JRadioButton( r.getString( "workflowInboxInterval.1" ) );
        onceCheckButton.setActionCommand( r.getString( "workflowInboxInterval.1" ) );
        intervalCheckButton = new JRadioButton( r.getString( "workflowInboxInterval.2" ) );
        intervalCheckButton.setActionCommand( r.getString( "workflowInboxInterval.2" ) );
        // Makes the three choices exclusive. No button is selected here, so if readPreferences
        // finds no matching value, all three stay unselected.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add( noCheckButton );
        buttonGroup.add( onceCheckButton );
        buttonGroup.add( intervalCheckButton );

        // Left alignment with zero gaps keeps the field directly after the interval button.
        JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
        intervalField = new JTextField( 5 );
        panel.add( intervalCheckButton );
        panel.add( intervalField );

        inboxIntervalPanel.add( noCheckButton );
        inboxIntervalPanel.add( onceCheckButton );
        inboxIntervalPanel.add( panel );

        JPanel taskTaskPanel = new JPanel( new VerticalLayout() );
        taskTaskPanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), r.getString( "imanEPMTask.LABEL" ) ) );
        // This group covers only the two detail-task buttons. It is reassigned at the
        // suspended-tasks section, so the two sets stay independent.
        ButtonGroup bgroup = new ButtonGroup();
        detailButton = new JRadioButton( r.getString( "imanEPMDetailTaskFirst.0" ) );
        detailButton.setActionCommand( r.getString( "imanEPMDetailTaskFirst.0" ) );
        noDetailButton = new JRadioButton( r.getString( "imanEPMDetailTaskFirst.1" ) );
        noDetailButton.setActionCommand( r.getString( "imanEPMDetailTaskFirst.1" ) );
        bgroup.add( detailButton );
        bgroup.add( noDetailButton );
        taskTaskPanel.add( "top.bind.left.top", detailButton );
        taskTaskPanel.add( "top.bind.left.top", noDetailButton );

        JPanel hideSuspendedTasksPanel = new JPanel( new BorderLayout() );
        hideSuspendedTasksPanel.setBorder( new TitledBorder(BorderFactory.createEtchedBorder(), r.getString( "workflowInboxSuspendedTasks.LABEL" )));
        // A new group, so picking a suspended-task option does not clear the detail-task choice.
        bgroup = new ButtonGroup();
        suspendedTasksButton0 = new JRadioButton();
        suspendedTasksButton0.setActionCommand( r.getString( "workflowInboxSuspendedTasks.0" ) );
        suspendedTasksButton1 = new JRadioButton();
        suspendedTasksButton1.setActionCommand( r.getString( "workflowInboxSuspendedTasks.1" ) );
        suspendedTasksButton2 = new JRadioButton();
        suspendedTasksButton2.setActionCommand( r.getString( "workflowInboxSuspendedTasks.2" ) );
        suspendedTasksButton3 = new JRadioButton();
        suspendedTasksButton3.setActionCommand( r.getString( "workflowInboxSuspendedTasks.3" ) );

        bgroup.add(suspendedTasksButton0);
        bgroup.add(suspendedTasksButton1);
        bgroup.add(suspendedTasksButton2);
        bgroup.add(suspendedTasksButton3);

        // Four rows with any number of columns. The label grid below uses the same row count, so
        // each caption lines up with its button when they sit side by side in WEST and CENTER.
        JPanel buttonPanel = new JPanel( new GridLayout( 4,0 ) );
        buttonPanel.add( suspendedTasksButton0 );
        buttonPanel.add( suspendedTasksButton1 );
        buttonPanel.add( suspendedTasksButton2 );
        buttonPanel.add( suspendedTasksButton3 );

        MLabel label0 = new MLabel(r.getString( "workflowInboxSuspendedTasks.0" ));
        label0.setTextAlignment( MLabel.LEFT );
        MLabel label1 = new MLabel( r.getString( "workflowInboxSuspendedTasks.1" ) );
        label1.setTextAlignment( MLabel.LEFT );
        MLabel label2 = new MLabel( r.getString( "workflowInboxSuspendedTasks.2" ) );
        label2.setTextAlignment( MLabel.LEFT );
        MLabel label3 = new MLabel( r.getString( "workflowInboxSuspendedTasks.3" ) );
        label3.setTextAlignment( MLabel.LEFT );

        JPanel labelPanel = new JPanel( new GridLayout( 4,0) );
        labelPanel.add( label0 );
        labelPanel.add( label1 );
        labelPanel.add( label2 );
        labelPanel.add( label3 );

        hideSuspendedTasksPanel.add( buttonPanel, BorderLayout.WEST );
        hideSuspendedTasksPanel.add( labelPanel, BorderLayout.CENTER );

        // Column chooser layout: available list on the left, add/remove buttons, then up/down
        // buttons, with the shown list taking the remaining width.
        JPanel innerPanel0 = new JPanel(new HorizontalLayout());
        innerPanel0.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString( "inboxColumns.LABEL" )));

        // create left side of panel
        JPanel leftPanel = new JPanel(new HorizontalLayout());
        leftPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString( "inboxColumnsAvailable.LABEL" )));

        totalList = new JList( availableList );
        leftPanel.add("unbound.bind.left.top", new JScrollPane( totalList ) );

        // create the right side of panel
        JPanel rightPanel = new JPanel(new HorizontalLayout());
        rightPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString( "inboxColumnsShown.LABEL" )));

        // Starts empty. readPreferences fills it from the stored column preference.
        shownModel = new DefaultListModel();
        shownList = new JList( shownModel );
        rightPanel.add("unbound.bind.left.top", new JScrollPane( shownList ) );

        // create the middle panel with the control buttons
        JPanel controlPanel = new JPanel(new VerticalLayout());
        addButton = new JButton( r.getImageIcon( "addButton.ICON" ) );
        addButton.setFocusPainted( false );
        addButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        removeButton = new JButton( r.getImageIcon( "removeButton.ICON" ) );
        // Remove, up and down start disabled, because nothing is shown until readPreferences loads
        // columns.
        removeButton.setEnabled( false );
        removeButton.setFocusPainted( false );
        removeButton.setMargin( new Insets( 0, 0, 0, 0 ) );

        controlPanel.add("top.bind.center.center", addButton);
        controlPanel.add("top.bind.center.center", removeButton);

        // create up down control buttons
        JPanel upDownPanel = new JPanel(new VerticalLayout());
        upButton = new JButton( r.getImageIcon( "upButton.ICON" ) );
        upButton.setEnabled( false );
        upButton.setFocusPainted( false );
        upButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        downButton = new JButton( r.getImageIcon( "downButton.ICON" ));
        downButton.setEnabled( false );
        downButton.setFocusPainted( false );
        downButton.setMargin(new Insets(0, 0, 0, 0));

        upDownPanel.add("top.bind.center.center", upButton);
        upDownPanel.add("top.bind.center.center", downButton);

        // add panels to inner panel
        innerPanel0.add("left.bind.left.top", leftPanel);
        innerPanel0.add("left.nobind.center.center", controlPanel);
        innerPanel0.add("right.nobind.center.center", upDownPanel);
        innerPanel0.add("unbound.bind.left.top", rightPanel);

        add("top.bind.left.top", inboxIntervalPanel);
        add("top.bind.left.top", taskTaskPanel);
        add("top.bind.left.top", hideSuspendedTasksPanel);

        // A double-click in the available list does the same as the add button, including enabling
        // the edit buttons once something is shown.
        MouseAdapter mouseListener1 = new MouseAdapter()
        {
            public void mouseClicked( MouseEvent e )
            {
                if ( e.getClickCount() == 2 )
                {
                    addToShownList( totalList, shownList, shownModel );
                    if ( shownModel.isEmpty() != true )
                    {
                        removeButton.setEnabled( true );
                        upButton.setEnabled( true );
                        downButton.setEnabled( true );
                    }

                }
            }
        };
        totalList.addMouseListener( mouseListener1 );

        // A double-click in the shown list does the same as the remove button. The edit buttons
        // are disabled once the list is emptied.
        MouseAdapter mouseListener2 = new MouseAdapter()
        {
            public void mouseClicked( MouseEvent e )
            {
                if ( e.getClickCount() == 2 )
                {
                    removeFromShownList( shownList, shownModel );
                    if ( shownModel.isEmpty() == true )
                    {
                        removeButton.setEnabled( false );
                        upButton.setEnabled( false );
                        downButton.setEnabled( false );
                    }
                }
            }
        };
        shownList.addMouseListener( mouseListener2 );

        addButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                addToShownList( totalList, shownList, shownModel );
                if ( shownModel.isEmpty() != true )
                {
                    removeButton.setEnabled( true );
                    upButton.setEnabled( true );
                    downButton.setEnabled( true );
                }
            }
        });

        removeButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                removeFromShownList( shownList, shownModel );
                if ( shownModel.isEmpty() == true )
                {
                    removeButton.setEnabled( false );
                    upButton.setEnabled( false );
                    downButton.setEnabled( false );
                }
            }
        });

        // Up and down only reorder shownModel, so the enabled state of the buttons does not change
        // here.
        upButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                processMove( MOVE_UP );
            }
        });

        downButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                processMove( MOVE_DOWN );
            }
        });

    }

    /**
     * Appends each selected value that shownModel does not already hold. Columns therefore never
     * duplicate through this path; for example, adding "item_id" twice leaves one entry. An empty
     * selection returns without changes.
     */
    private void addToShownList( JList list, JList resultList, DefaultListModel model )
    {
        Object[] selectedObjs = list.getSelectedValues();

        if ( selectedObjs == null || selectedObjs.length == 0 )
            return;

        for ( int i=0; i<selectedObjs.length; i++ )
        {
            if ( model.contains( selectedObjs[i] ) == false )
                model.addElement( selectedObjs[i] );
        }
        // Re-lays out the shown list after entries are appended to its model.
        resultList.validate();
    }

    /**
     * Removes by value, not by index. Selected values are gathered before any removal, so removing
     * earlier entries does not shift which values are deleted.
     */
    private void removeFromShownList( JList list, DefaultListModel model )
    {
        Object[] selectedObjs = list.getSelectedValues();

        if ( selectedObjs == null || selectedObjs.length == 0 )
            return;

        for ( int i=0; i<selectedObjs.length; i++ )
            model.removeElement( selectedObjs[i] );

        // Forces the list to lay out and repaint again after its model shrinks.
        list.invalidate();
        list.doLayout();
        list.repaint();
    }

    /**
     * Moves every selected shown entry one slot in the given direction, keeping their relative
     * order. Blocked entries stay put. Upward moves are processed from the top selected index and
     * downward moves from the bottom one, so an item never swaps with a selected neighbour that
     * has not moved yet. limit is the first index that is blocked; a selected item sitting at
     * limit stays, and limit steps one slot inward. Example for up with selection {0,1,3} in five
     * entries: 0 hits limit 0, so limit becomes 1; 1 hits limit, so limit becomes 2; 3 moves to 2.
     * The new selection is {0,1,2}.
     */
    private void processMove( int direction )
    {
        int[] selectedIndices = shownList.getSelectedIndices();
        if ( selectedIndices == null || selectedIndices.length == 0 )
            return;

        int n = shownModel.size();
        // Down example with selection {2,4} in five entries: limit starts at 4. Index 4 stays and
        // limit becomes 3, then 2 moves to 3, giving {3,4}.
        int limit = ( direction == MOVE_DOWN ) ? n-1 : 0;
        for ( int k=0; k<selectedIndices.length; k++ )
        {
            // getSelectedIndices returns ascending indices, so for MOVE_DOWN this walks the
            // selection from its end.
            int i = ( direction == MOVE_DOWN ) ? selectedIndices.length-1-k : k;
            int index0 = selectedIndices[i];
            int index1 = index0 + direction;
            if ( index0 != limit )
            {
                // The cast holds because entries come from availableList or from the stored string
                // array.
                String str = (String)shownModel.getElementAt( index0 );
                shownModel.removeElementAt( index0 );
                shownModel.insertElementAt( str, index1 );
                // Records the new position so the moved entries stay selected after the loop.
                selectedIndices[i] = index1;
            }
            else
                limit = index0 - direction;
        }
        shownList.setSelectedIndices( selectedIndices );
    }


    /**
     *   Reads preferences from the preference service, IMANPreferenceService,
     *   and initializes the user interface components with these values.
     *   It also updates the initialPreferences vector to include the nodes,
     *   saving key/value pair in the format Object[] { key, value },
     *   for all of the key names this panel knows about.
    */
    public void readPreferences()
    {
        try
        {
            // initialPreferences is inherited and created here if absent. Each call appends
            // another set of pairs and appends the stored columns to shownModel again.
            if ( initialPreferences == null )
                initialPreferences = new Vector();
            /**
            *    Obtain a handle to the IMANPreferenceService
            */
            prefs = session.getPreferenceService();

            // The raw string, not the parsed number, goes into the initial pair. A null value also
            // lands in the catch below, because Integer.valueOf rejects null with
            // NumberFormatException.
            String interval = prefs.getString(IMANPreferenceService.IMAN_preference_all, IMAN_INBOX_INTERVAL);
            // Stored value: -1 selects the no-check button and 0 the once button. A value of 1 or
            // more selects the interval button and shows the number in the field. Values below -1,
            // and values that are not a number, leave all three buttons unselected.
            int nInterval = Integer.MIN_VALUE;
            try
            {
                nInterval = Integer.valueOf(interval).intValue();
            }
            catch ( NumberFormatException nfe )
            {
                // keep the sentinel so that no button is selected
            }
            if ( nInterval == -1 )
            {
                noCheckButton.setSelected( true );
            }
            else if ( nInterval == 0 )
            {
                onceCheckButton.setSelected( true );
            }
            else if ( nInterval >= 1 )
            {
                // The field shows the number re-rendered, so a stored "007" is displayed as "7".
                // If it is then saved, the value differs from the recorded "007".
                String nInterval2 = String.valueOf( nInterval );
                intervalCheckButton.setSelected( true );
                intervalField.setText( nInterval2 );
            }

            node = new Object[]{IMAN_INBOX_INTERVAL, interval};
            initialPreferences.addElement(node);

            String taskFirst = prefs.getString( IMANPreferenceService.IMAN_preference_all, IMAN_EPM_DETAIL_TASK_FIRST );
            // "1" selects the detail-first button and "0" the other one. Any other value leaves
            // both unselected, and savePreferences then writes a null value.
            if( taskFirst.equals( "1" ))
                detailButton. setSelected( true );
            else if( taskFirst.equals( "0" ))
                noDetailButton. setSelected( true );

            node = new Object[]{IMAN_EPM_DETAIL_TASK_FIRST, taskFirst};
            initialPreferences.addElement(node);

            String hideSuspendedTask = prefs.getString( IMANPreferenceService.IMAN_preference_all, WORKFLOW_INBOX_HIDE_SUSPENDED_TASKS );
            // Values "0" to "3" select the matching button. Anything else leaves all four
            // unselected.
            if( hideSuspendedTask.equals( "0" ))
                suspendedTasksButton0.setSelected( true );
            else if( hideSuspendedTask.equals( "1" ))
                suspendedTasksButton1.setSelected( true );
            else if( hideSuspendedTask.equals( "2" ))
                suspendedTasksButton2. setSelected( true );
            else if( hideSuspendedTask.equals( "3" ))
                suspendedTasksButton3. setSelected( true );

            node = new Object[]{WORKFLOW_INBOX_HIDE_SUSPENDED_TASKS, hideSuspendedTask};
            initialPreferences.addElement(node);

            // If the stored array is null or empty, shownModel stays empty and the edit buttons
            // stay disabled. The pair is still recorded with the array as returned.
            String[] columnsShown = prefs.getStringArray( IMANPreferenceService.IMAN_preference_all, INBOX_COLUMNS_SHOWN_PREF );
            if ( columnsShown != null )
            {
                if ( columnsShown.length > 0 )
                {
                    // Stored columns are added in their stored order without the duplicate check
                    // that addToShownList applies.
                    for ( int i=0; i<columnsShown.length; i++ )
                        shownModel.addElement( columnsShown[i] );
                    if ( shownModel.isEmpty() != true )
                    {
                        removeButton.setEnabled( true );
                        upButton.setEnabled( true );
                        downButton.setEnabled( true );
                    }
                }
            }

            /**
            *    Add the node to the vector.
            */
            node = new Object[]{INBOX_COLUMNS_SHOWN_PREF, columnsShown};
            initialPreferences.addElement(node);
        }
        catch(IMANException e)
        {
            // On a service error, the remaining reads are skipped, so initialPreferences holds
            // only the pairs recorded before the failure. The modal box blocks until dismissed.
            MessageBox mbox = new MessageBox(e);
            mbox.setModal(true);
            mbox.setVisible(true);
        }
    }


    /**
     *   Saves the user interface peferences into the system specified
     *   by IMANPreferenceService. This method check the user interface components
     *   for changes from the initial preferences values, and stores/updates these
     *   into the preferences provider.
     *
     *   @returns returns Vector of nodes with the key/value pair.
    */
    public Vector savePreferences()
    {

        // If no suspended-task button is selected, the value stays null and is still passed to
        // validation.
        node = new Object[]{ WORKFLOW_INBOX_HIDE_SUSPENDED_TASKS, null};
        if ( suspendedTasksButton0.isSelected() )
            node[1] = "0";

        else if ( suspendedTasksButton1.isSelected() )
            node[1] = "1";

        else if ( suspendedTasksButton2.isSelected() )
            node[1] = "2";

        else if ( suspendedTasksButton3.isSelected() )
            node[1] = "3";

        // vectorToSave is inherited. A pair is appended only when validateSavePreferences returns
        // true for it against the initial pairs.
        if( validateSavePreferences( initialPreferences, node ))
            vectorToSave.addElement( node );

        node = new Object[]{ IMAN_EPM_DETAIL_TASK_FIRST, null};

        // These are independent ifs, but the shared button group allows at most one of the two to
        // be selected.
        if ( detailButton.isSelected() )
            node[1] = "1";

        if ( noDetailButton.isSelected() )
            node[1] = "0";

        if( validateSavePreferences( initialPreferences, node ))
                vectorToSave.addElement( node );

        // Writes the interval choices back as the same "-1" and "0" codes that readPreferences
        // maps to these buttons.
        node = new Object[]{IMAN_INBOX_INTERVAL, null};
        if ( noCheckButton.isSelected() )
            node[1] = String.valueOf( -1 );

        if ( onceCheckButton.isSelected() )
            node[1] = String.valueOf( 0 );

        if ( intervalCheckButton.isSelected() )
        {
            // Saved as typed. For example, " 5" or "abc" is stored as is, and on the next read it
            // leaves all interval buttons unselected.
            String nInterval1 = intervalField.getText();
            node[1] = nInterval1;
        }
        if( validateSavePreferences( initialPreferences, node ))
            vectorToSave.addElement(node);

        node = new Object[]{INBOX_COLUMNS_SHOWN_PREF, null};
        // The array follows the current model order, so a reorder with up or down alone produces a
        // different saved array.
        Object[] columns = shownModel.toArray();
        int n = columns.length;
        // Copied into a String[] so the saved value has the same element type as the array read
        // through getStringArray.
        String[] strArray = new String[n];
        for( int i=0; i<n; i++ )
            strArray[i] = (String)columns[i];
        node[1] = strArray;

        if( validateSavePreferences( initialPreferences, node ))
            vectorToSave.addElement(node);

        // Returns the inherited vectorToSave with this panel's accepted pairs appended, in the
        // order suspended tasks, detail-first, interval, columns.
        return vectorToSave;
    }
}
