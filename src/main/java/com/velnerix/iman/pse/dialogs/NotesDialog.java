/*
 * Shows a modal dialog for viewing, adding, editing and clearing the notes on one BOM line, and
 * writes the changed notes back to the line. The constructor builds the layout and queues
 * initialize() on the session's operation queue; that method reads the line's notes into the
 * shared notes map and fills both combo boxes on the Swing event thread. Selecting a note in
 * notesCombo runs editNote, which saves the previous editor text and then shows the selected note
 * and any LOV popup for it. OK copies the editor and LOV text into the map, runs the
 * absorbed-occurrence checks, and then queues setNotes, which sends only notes flagged as modified
 * in one setProperties call.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.common.lov.MultiColumnLOVPopupButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentNoteTypeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.MultiColInfo;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Every note is tracked by name in the notes map as a Note holding its text, a modified flag and
 * whether it may be edited; the combo boxes and the editor only show that map.
 */
public class NotesDialog extends AbstractAIFDialog
{
    /**
     * The BOM line whose note properties are read, edited and saved; initialize and setNotes use
     * its session to queue work.
     */
    private IMANComponentBOMLine              line;
    /**
     * Maps a note type name to its Note; it is filled by initialize, gets entries from createNote
     * and from multi-column LOV selections, and is read by setNotes on the operation queue.
     */
    private Hashtable                         notes;   
    private JComboBox                         notesCombo;
    /**
     * The LOV attached to the note property that updateLov looked at most recently.
     */
    IMANComponentListOfValues currentLov            = null;
    /**
     * Holds a label plus at most one LOV popup; updateLov removes the old popup before it adds a
     * new one, so lovPopup and lovMultipop are never both set.
     */
    private JPanel                            lovPanel;    
    private LOVPopupButton   lovPopup;
    private MultiColumnLOVPopupButton          lovMultipop;
    /**
     * Lists note types not yet present on the line, headed by blankEntry; picking a real type
     * calls createNote.
     */
    private JComboBox                         allNotesCombo;
    private JTextArea                         noteEditor;
    private JButton                           okButt;
    private JButton                           cancelButt;
    private JButton                           deleteButt;
    private Registry                          reg;

    //Keeps track of current note
    private String                            currentNote;
    //Set to true once the dialog has been fully initialized
    private boolean                           initialized    = false;
 
    /**
     * Kept in a field so blankAllNotesCombo can detach it while resetting the selection.
     */
    private ActionListener                    allNotesListener;
    
    //Blank string to be used when all notes combo box is blanked
    private java.lang.String                  blankEntry     = "";

    boolean isMultiColumn = false;

    //This map field saves the key/value of the property from MultiColumn Lov.
    private Map mp1 = new HashMap();

    /**
     * The dialog is modal; notes load in the background after the layout is built, so the controls
     * start disabled.
     */
    public NotesDialog( Frame frame, IMANComponentBOMLine line )
    {
        super( frame, true );
        this.line = line;
        createDialog();
    }

    /** Builds the dialog layout and queues loading of the notes. */
    private void createDialog()
    {
        // The title is the registry title plus the line name; if reading bl_line_name fails, the
        // title keeps only the registry text and a trailing space.
        reg = Registry.getRegistry( this );      
        String title = reg.getString( "notes.title" );
        try
        { 
            title = title + " ";
            title = title + line.getStringProperty( "bl_line_name" );
        }
        catch( IMANException e )
        {         
        }
        this.setTitle( title );

        // Starts disabled with a "retrieving" placeholder until initialize replaces it with the
        // note names.
        notesCombo = new JComboBox();
        notesCombo.setEnabled( false );
        notesCombo.addItem( reg.getString( "notes.retrieving" ) );
        // Each selection change, including the automatic selection when the first item is added,
        // goes through editNote.
        notesCombo.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                editNote();
            }
        } );
       
        noteEditor = new JTextArea( 5, 40 );
        noteEditor.setEnabled( false );
        JPanel buttonPanel = new JPanel( new ButtonLayout() );      
        
        okButt = new JButton( reg.getString( "ok" ) );
        okButt.setEnabled( false );
        // The editor text is stored first and the LOV text second, so when a LOV popup is present
        // its text takes precedence for the current note. The dialog closes only when
        // absoccAllowEdit passes; otherwise it stays open and nothing is saved.
        okButt.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                updateCurrentNote();
                updateCurrentNotefromLOV();
                if( absoccAllowEdit() )
                {   
                    setNotes(); 
                    disposeDialog();
                } 
            }
        } );
        buttonPanel.add( "horizonal.left", okButt );
        
        cancelButt = new JButton( reg.getString( "cancel" ) );
        cancelButt.addActionListener( new AbstractAIFDialog.IC_DisposeActionListener() );
        buttonPanel.add( "horizonal.right", cancelButt );
        
        allNotesCombo = new JComboBox();
        allNotesCombo.setEnabled( false );
        
        // Ignores events while the combo is disabled or the blank entry is selected, so resetting
        // it with blankAllNotesCombo never creates a note.
        allNotesListener = new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {  
                if( allNotesCombo.isEnabled() && allNotesCombo.getSelectedItem() != blankEntry )
                {
                    updateCurrentNote();
                    createNote();
                }
            }
        };
        allNotesCombo.addActionListener( allNotesListener );
        
        deleteButt = new JButton( reg.getString( "notes.delete" ) );
        deleteButt.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                deleteNote();
            }
        } );
        deleteButt.setEnabled( false );
        
        JPanel current = new JPanel( new HorizontalLayout() );
        current.add( "left.nobind.center.center", notesCombo );
        current.add( "right.bind.center.center", deleteButt );
                
        lovPanel = new JPanel( new HorizontalLayout() );
        lovPanel.add( "left.bind.center.center",
            new JLabel( reg.getString( "notes.attachedLov" ) ) );
        lovPanel.setVisible( false );
        
        JPanel create = new JPanel( new HorizontalLayout() );
        create.add( "left.bind.center.center", new JLabel(
            reg.getString( "notes.createLabel" ) ) );
        create.add( "left.bind.center.center", allNotesCombo );
            
        // Components added with bottom placement are stacked upward from the bottom edge, so the
        // buttons end up lowest and the create row sits just above the separator.
        getContentPane().setLayout( new VerticalLayout( 4, 4, 4, 4, 4 ) );
        getContentPane().add( "bottom.bind.center.center", buttonPanel );
        getContentPane().add( "bottom.bind.center.center", new com.velnerix.util.Separator() );
        getContentPane().add( "bottom.bind.center.center", create );
        getContentPane().add( "unbound.nobind.center.center", new JScrollPane(
            noteEditor ) );
        getContentPane().add( "top.bind.center.center",
            new JLabel( reg.getString( "notes.existingNotes" ) ) );
        getContentPane().add( "top.bind.center.center", current );
        getContentPane().add( "top.bind.center.center", lovPanel );

        // Loading runs on the session's operation queue, not the event thread; initialize hands
        // every change to the Swing components back through invokeLater.
        line.getIMANSession().queueOperation( new AbstractAIFOperation()
        {
            public void executeOperation() throws IMANException
            {
                initialize();
            }
        } );
    }

    /**
     * Runs once, guarded by initialized. It refreshes the line, reads the names in bl_note_types
     * in sorted order and stores a Note for each. Each Note holds the current text, is not
     * modified, and is modifiable when the property is enabled. On any failure it shows the error
     * and clicks Cancel, which closes the dialog.
     */
    private void initialize()
    {
        if( !initialized )
        {
            try
            {
                if( line != null )
                {
                    line.refresh();
                }
                final String[] instances = ( line.getIMANProperty( "bl_note_types" ) ).getStringValueArray();
                
                Arrays.sort( instances );
                if( instances.length > 0 )
                {
                    // Passing true as the modified argument yields a Note whose modified flag is
                    // false, because the constructor negates it; existing values are therefore not
                    // re-saved unless changed.
                    notes = new Hashtable( instances.length );
                    for( int i = 0; i < instances.length; i++ )
                    {
                        IMANProperty noteProperty = line.getIMANProperty( instances[i] );
                        boolean mode = noteProperty.isEnabled();
                        notes.put( instances[i], new Note( noteProperty.getStringValue(), true, mode ) );
                    }
                }
                else
                {
                    notes = new Hashtable();
                }
                // The existing notes are listed on the event thread.
                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        // Adding the first name to the empty combo selects it, which fires
                        // editNote and loads that note into the editor.
                        notesCombo.removeAllItems();
                        if( instances.length > 0 )
                        {
                            for( int i = 0; i < instances.length; i++ )
                            {
                                notesCombo.addItem( instances[i] );
                            }
                            notesCombo.setEnabled( true );
                        }
                        else
                        {
                            // With no notes the placeholder text is shown and the combo stays
                            // disabled, so updateCurrentNote and updateCurrentNotefromLOV do
                            // nothing.
                            notesCombo.addItem( reg.getString( "notes.noNotes" ) );
                        }
                        okButt.setEnabled( true );
                        NotesDialog.this.invalidate();
                        NotesDialog.this.repaint();
                    }
                } );
                
                // Every NoteType instance in the session is collected by name; types the line
                // already has are filtered out later, on the event thread.
                IMANComponent[] componentForType = line.getIMANSession().getTypeComponent(
                    "NoteType" ).extent();

                final String[] allNoteTypes = new String[componentForType.length];

                for( int i = 0; i < componentForType.length; i++ )
                {
                    allNoteTypes[i] = componentForType[i].getIMANProperty( "name" )
                        .getStringValue();
                }
                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        allNotesCombo.removeAllItems();
                        allNotesCombo.addItem( blankEntry );
                        // modify marks that one enabled state has been read; mode keeps the
                        // enabled state of the first absent note type whose property could be
                        // read. For example, with types A, B, C and A already on the line, only
                        // B's property decides.
                        boolean modify = false;
                        boolean mode = false;
                        Arrays.sort( allNoteTypes );

                        for( int i = 0; i < allNoteTypes.length; i++ )
                        {
                            if( !notes.containsKey( allNoteTypes[i] ) )
                            {
                                allNotesCombo.addItem( allNoteTypes[i] );                             

                                /**
                                 * The first time thru get the enabled mode of the modifiable flag
                                 * for this note to determine if we can then enable the notes GUI.
                                 */

                                if( !modify )
                                {
                                    try
                                    {
                                        IMANProperty noteProperty = line
                                            .getIMANProperty( allNoteTypes[i] );
                                        mode = noteProperty.isEnabled();
                                        modify = true;
                                       
                                    }
                                    catch( Exception e1 )
                                    {
                                    }
                                }
                            }
                        }

                        // If every type is already present, or the first readable absent property
                        // is disabled, the create combo stays disabled.
                        if( mode && allNoteTypes.length > 0 )
                        {
                            allNotesCombo.setEnabled( true );
                            blankAllNotesCombo();
                        }
                    }
                } );
                initialized = true;
                this.invalidate();
                this.repaint();
            }
            catch( Exception e )
            {
                MessageBox.post( e );
                cancelButt.doClick( 0 );
            }
        }
    }

    /**
     * Saves the editor text into the previously selected note before switching, then rebuilds the
     * LOV popup and shows the new note. Editing and deleting are allowed only for a modifiable
     * note found in the map; a selected name missing from the map, such as the placeholder text,
     * shows an empty disabled editor.
     */
    private void editNote()
    {
        updateCurrentNote();
        currentNote = ( String )notesCombo.getSelectedItem();
        updateLov();
        if( currentNote != null )
        {
            Note current = ( Note )notes.get( currentNote );

            if( current != null )
            {
                noteEditor.setText( current.getValue() );
            }
            else
            {
                noteEditor.setText( "" );
            }
            if( current != null && current.isModifiable() )
            {
                noteEditor.setEnabled( true );
                deleteButt.setEnabled( true );
            }
            else
            {
                noteEditor.setEnabled( false );
                deleteButt.setEnabled( false );
            }
        }
        else
        {
            noteEditor.setText( "" );
        }
    }

    /**
     * Method updateCurrentNote
     * This method is used to update the current note from the text area.
     */
    private void updateCurrentNote()
    {
        // Runs only while notesCombo is enabled, so placeholder text is never taken as a note
        // name; Note.setValue marks the note modified only if the text actually differs.
        if( currentNote != null && notesCombo.isEnabled() )
        {
            String value = noteEditor.getText();
            if( ( Note )notes.get( currentNote ) != null )
            {
                ( ( Note )notes.get( currentNote ) ).setValue( value );
            }
        }
    }

    /**
     * Method updateCurrentNotefromLOV
     * This method is used to update the current note value from the Simple Lov or Multi Lov.
     */
    private void updateCurrentNotefromLOV()
    {
        // The LOV button's text replaces the note value whenever a popup exists, even if the user
        // only typed in the editor.
        if( lovPopup != null )
        {
            if( currentNote != null && notesCombo.isEnabled() )
            {
                ( ( Note )notes.get( currentNote ) ).setValue( lovPopup.getText() );
            }
        }
        else if( lovMultipop != null )
        {
            if( currentNote != null && notesCombo.isEnabled() )
            {
                ( ( Note )notes.get( currentNote ) ).setValue( lovMultipop.getText() );
            }
        }
    }

    /**
     * Drops any popup built for the previous note, then adds a new one only when the current note
     * is modifiable and its property has an LOV. A MultiColInfo with no column names gives a
     * simple popup; otherwise a multi-column popup is built. lovPanel is shown whenever an LOV was
     * found and hidden otherwise; read errors are ignored and leave the panel as it was.
     */
    private void updateLov()
    {
        //This method is used to update the LOV based on the SimpleLov/MultiLov.
        if( lovPopup != null )
        {
            lovPanel.remove( lovPopup );
            lovPopup = null;
        }
        else if( lovMultipop != null )
        {
            lovPanel.remove( lovMultipop );
            lovMultipop = null;
        }

        if( currentNote != null )
        {
            try
            {
                Note current = ( Note )notes.get( currentNote );
                if( current != null && ( current == null || current.isModifiable() ) )
                {
                    IMANProperty property = line.getIMANProperty( currentNote );
                    if( property != null )
                    {
                        currentLov = property.getLOV();
                    }
                    if( currentLov != null )
                    {                       
                        MultiColInfo mitem = currentLov.getMappedAttrnamesandQuery();
                        if( mitem != null )
                        {
                            if( mitem.getColumnNames().length == 0 )
                            {
                                // Each change in the simple popup is copied into the editor; the
                                // popup starts at the note's stored value.
                                lovPopup = new LOVPopupButton( currentLov, null );
                                lovPanel.add( "left.bind.center.center", lovPopup );
                                lovPopup.addChangeListener( new ChangeListener()
                                {
                                    public void stateChanged( ChangeEvent e )
                                    {
                                        noteEditor.setText( lovPopup.getText() );
                                    }
                                } );
                                lovPopup.setDefaultValue( current.getValue() );
                            }
                            else
                            {
                                String lovname = property.getPropertyDisplayName();
                                // The multi-column popup can fill several notes at once from one
                                // selected row.
                                lovMultipop = new MultiColumnLOVPopupButton( currentLov, lovname )
                                {
                                    public void beforePopupWindowGoesDown()
                                    {
                                        // Called as the popup window closes; a null map means
                                        // nothing was chosen, so the notes stay unchanged.
                                        mp1 = lovMultipop.getPropValues();

                                        if( mp1 == null )
                                        {
                                            return;
                                        }
                                        Set keyvalue = mp1.keySet();
                                        Collection values = mp1.values();
                                        Object[] name = keyvalue.toArray();
                                        Object[] Val = values.toArray();

                                        if( name != null && Val != null )
                                        {

                                            /**
                                             * Check whether the selected property is involved in the
                                             * attached properties
                                             */

                                            if( keyvalue.contains( currentNote ) )
                                            {
                                                try
                                                {
                                                    String[] Values = currentLov.getIMANProperty(
                                                        "lov_attached_properties" )
                                                        .getStringValueArray();

                                                    if( Values != null )
                                                    {
                                                        for( int i = 0; i < Values.length; i++ )
                                                        {
                                                            /* Only if the attached property is not "self" and it is defined then
                                                             * set the value for this property
                                                             */
                                                            if( ( Values[i].compareTo( currentNote ) != 0 )
                                                                && ( notes
                                                                    .containsKey( Values[i] ) ) )
                                                            {
                                                                ( ( Note )notes.get( Values[i] ) )
                                                                    .setValue( lovMultipop
                                                                        .getSelectedObject()
                                                                        .toString() );
                                                                currentNote = Values[i];
                                                                break;
                                                            }
                                                        }
                                                    }

                                                }
                                                catch( IMANException e )
                                                {
                                                    MessageBox.post( e );
                                                }                                               
                                            }

                                            // Each returned property value is copied into notes; a
                                            // property not yet in the map becomes a new modifiable
                                            // note flagged as modified, so setNotes will send it.
                                            for( int i = 0; i < name.length; i++ )
                                            {
                                                if( notes.containsKey( name[i] ) )
                                                {
                                                    ( ( Note )notes.get( name[i] ) ).setValue( Val[i]
                                                        .toString() );
                                                }
                                                else
                                                {
                                                    Note pro = new Note( Val[i].toString(), true,
                                                        true );
                                                    pro.setModified( true );
                                                    notes.put( name[i].toString(), pro );
                                                }
                                            }

                                        }

                                    }
                                };
                                // Each change in the multi-column popup is copied into the editor;
                                // the popup starts showing the note's stored value.
                                lovPanel.add( "left.bind.center.center", lovMultipop );
                                lovMultipop.addChangeListener( new ChangeListener()
                                {
                                    public void stateChanged( ChangeEvent e )
                                    {
                                        noteEditor.setText( lovMultipop.getText() );
                                    }
                                } );
                                lovMultipop.setText( current.getValue() );
                            }
                        }
                        lovPanel.setVisible( true );
                    }
                    else
                    {
                        lovPanel.setVisible( false );
                    }
                }
                else
                {
                    lovPanel.setVisible( false );
                }
            }
            catch( IMANException e )
            {
            }
        }
    }

    /**
     * Clears the selected note instead of removing it from the map: its value becomes empty, which
     * marks it modified, so saving writes an empty value. The name goes back to the create combo.
     * When the last name is removed, the placeholder returns and the editor and delete button are
     * disabled. A selection that is not in the map throws a RuntimeException.
     */
    private void deleteNote()
    {
        String del = ( String )notesCombo.getSelectedItem();
        Note delnote = ( Note )notes.get( del );
        if( delnote != null )
        {
            delnote.setValue( "" );
            noteEditor.setText( "" );
            notesCombo.removeItem( del );
            allNotesCombo.addItem( del );
            blankAllNotesCombo();
            if( notesCombo.getItemCount() == 0 )
            {
                notesCombo.removeAllItems();
                notesCombo.addItem( reg.getString( "notes.noNotes" ) );
                notesCombo.setEnabled( false );
                deleteButt.setEnabled( false );
                noteEditor.setEnabled( false );
            }
        }
        else
        {
            throw new RuntimeException(
                "PSE Internal Error: NotesDialog.deleteNote did not find selected note" );
        }
    }

    /**
     * Adds the name chosen in the create combo as an empty note flagged as modified, since the
     * constructor negates false, and moves the name from the create combo to notesCombo. Selecting
     * it fires editNote, which sets currentNote and builds its LOV popup before the default value
     * is applied. The NoteType default_value goes into the editor and any popup; it reaches the
     * Note only when updateCurrentNote next reads the editor. A failed lookup leaves the editor
     * empty.
     */
    public void createNote()
    {
        String newNote = ( String )allNotesCombo.getSelectedItem();
        notes.put( newNote, new Note( "", false, true ) );
        // A disabled notesCombo holds only the placeholder, so it is cleared before the first real
        // note is added.
        if( !notesCombo.isEnabled() )
        {
            notesCombo.removeAllItems();
            notesCombo.setEnabled( true );
            noteEditor.setEnabled( true );
            deleteButt.setEnabled( true );
        }
        allNotesCombo.removeItem( newNote );
        notesCombo.addItem( newNote );
        notesCombo.setSelectedItem( newNote );
        try
        {
            String defaultVal = ( ( IMANComponentNoteTypeType )line.getIMANSession().getTypeComponent( "NoteType" ) )
                .find( newNote ).getProperty( "default_value" );
            noteEditor.setText( defaultVal );
            if( lovPopup != null )
            {
                lovPopup.setText( defaultVal );
            }           
            else if( lovMultipop != null )
            {
                lovMultipop.setText( defaultVal );
            }
        }
        catch( IMANException ex )
        {
        }
        blankAllNotesCombo();
        pack();
        this.invalidate();
        this.repaint();
    }

    /**
     * Queues the save on the session's operation queue, so it runs after the dialog has been
     * disposed. Only notes with the modified flag set are sent, and each flag is cleared as it is
     * collected.
     */
    private void setNotes()
    {
        okButt.setEnabled( true );
        cancelButt.setEnabled( true );
        line.getIMANSession().queueOperation( new AbstractAIFOperation()
        {
            public void executeOperation()
            {
                String value;
                String key;
                Note current;

                Enumeration keys = notes.keys();
                Vector modKeys = new Vector( notes.size() );
                Vector modVal = new Vector( notes.size() );

                while( keys.hasMoreElements() )
                {
                    key = ( String )keys.nextElement();
                    current = ( Note )notes.get( key );
                    if( current.isModified() )
                    {
                        modKeys.add( key );
                        value = current.getValue();
                        modVal.add( value );
                        current.setModified( false );
                    }
                }
                // The keys and values are copied into two parallel arrays of the same order, which
                // setProperties pairs by index.
                String[] newKeys = new String[modKeys.size()];
                String[] newVal = new String[modKeys.size()];
                for( int i = 0; i < modKeys.size(); i++ )
                {
                    newKeys[i] = ( String )modKeys.elementAt( i );
                    newVal[i] = ( String )modVal.elementAt( i );
                }
                try
                {
                    // All changes go in one call; if it fails the error is shown, but the cleared
                    // modified flags stay cleared.
                    line.setProperties( newKeys, newVal );
                }
                catch( IMANException e )
                {
                    MessageBox.post( e );
                }
                finally
                {
                    okButt.setEnabled( true );
                    cancelButt.setEnabled( true );
                }
            }
        } );
    }

    /**
     * method absoccAllowEdit
     * This will allow you to edit the note if it passed the class specific absorbed component 
     * scope and property edit context business objects rules.
     * @return boolean
     */
    private boolean absoccAllowEdit()
    {
        // The checks apply only when the line's BOM window is in absorbed-occurrence edit mode.
        // Each modified note with a non-empty value needs the line in scope and the note property
        // to pass the edit-context rule; the first failure shows an error and returns false. Empty
        // values, as set by deleteNote, skip these checks; any IMANException also returns false.
        try
        {
            IMANComponentBOMWindow bomw = (line == null)? null : line.window();
            if( bomw != null && bomw.getAbsoccEditMode() )
            {
                Enumeration keys = notes.keys();

                while( keys.hasMoreElements() )
                {
                    java.lang.String key = ( java.lang.String )keys.nextElement();
                    Note current = ( Note )notes.get( key );
                    if( current.isModified() && !current.value.equals( "" ) )
                    {
                        if( !line.isBomlineInScopeForAbsoccContext() )
                        {
                            MessageBox.post( reg.getString( "absoccBomlineOutOfScope.MESSAGE" ), 
                                    reg.getString( "absoccBomlineOutOfScope.TITLE" ), MessageBox.ERROR );            
                            return false;
                        }
                        if( !line.propertyPassedAbsoccEditContextRule( key ) )
                        {                 
                            MessageBox.post( reg.getString( "absoccNoteAlreadyDefinedAtHigherLevel.MESSAGE" ), 
                                    reg.getString( "absoccPropertyAlreadyDefinedAtHigherLevel.TITLE" ), MessageBox.ERROR );            
                            return false;
                        }
                    }
                }
            }
        }
        catch (IMANException exc )
        {
            MessageBox.post( exc );            
            return false;
        }
        return true;      
    }
    
    /**
     * Resets the selection to the blank entry with the listener detached, so the reset does not
     * call createNote.
     */
    private void blankAllNotesCombo()
    {
        allNotesCombo.removeActionListener( allNotesListener );
        allNotesCombo.setSelectedItem( blankEntry );
        allNotesCombo.addActionListener( allNotesListener );
    }

    /**
     * The in-memory state of one note: its text, whether it must be saved, and whether the user
     * may edit it.
     */
    private class Note
    {
        private boolean modified;
        private boolean modifiable;
        private String  value;

        /**
         * The modified argument is stored negated: true gives an unmodified note, for values read
         * from the line, and false gives a modified one, for new notes.
         */
        public Note( String value, boolean modified, boolean modifiable )
        {
            this.value = value;
            this.modified = !modified;
            this.modifiable = modifiable;
        }

        /**
         * Setting the same text again leaves the modified flag alone; any other text replaces the
         * value and sets the flag, which only setModified clears.
         */
        public void setValue( String value )
        {
            if( this.value.equals( value ) )
            {
                return;
            }
            else
            {
                this.value = value;
                modified = true;
            }
        }

        public String getValue()
        {
            return value;
        }

        public boolean isModified()
        {
            return modified;
        }

        public void setModified( boolean mod )
        {
            modified = mod;
        }
        
        public boolean isModifiable()
        {
            return modifiable;
        }
    }
}
