/*
 * Shows a modal dialog for editing one note property of a BOM line, with an optional LOV picker
 * next to the text area. The constructor builds the UI, which also adds the LOV popup. It then
 * queues initialize on the line's session. initialize loads the stored text, or the note type's
 * default, and unlocks the editor and OK. Pressing OK copies the editor text into a Note holder
 * and queues setNote. setNote writes the note property in one setProperties call, and for a
 * multi-column LOV it also writes the LOV's mapped attributes.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.common.lov.MultiColumnLOVPopupButton;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentNoteTypeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.MultiColInfo;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ANoteDialog extends AbstractAIFDialog
{
    private IMANComponentBOMLine line;
    private JTextArea noteEditor;
    private JButton okButt, cancelButt;
    private Registry reg;
    /**
     * Holds the text chosen on OK; it stays null until then, and when it is set, updateLov shows
     * its value in place of the stored one.
     */
    private Note currentNote = null;
    /**
     * Guards initialize so a second run changes nothing once loading has succeeded.
     */
    private boolean initialized = false;
    /**
     * Copied from the property's enabled state; only when it is true does the editor become
     * editable.
     */
    private boolean notesModifiable = false;
    /**
     * Name of the note property on the line; when null, nothing is loaded, no LOV is built and
     * setNote writes nothing.
     */
    private String note_id = null;
    private String note_name = null;
    /**
     * LOV attached to the note property; when it is null the LOV panel is hidden.
     */
    IMANComponentListOfValues currentLov = null;
    private JPanel lovPanel;
    private LOVPopupButton lovPopup;
    private MultiColumnLOVPopupButton lovMultipop;
    /**
     * Set to true in updateLov and never reset; it picks the popup kind and decides whether
     * setNote adds the LOV's mapped attributes.
     */
    boolean isMultiColumn = false;
    
    public ANoteDialog(Frame owner, IMANComponentBOMLine l, String name, String id)
    {
       // The true flag makes the dialog modal.
       super(owner, true);
       
        this.line = l;
        this.note_id = id;
        this.note_name = name;
        // The fields are assigned first because createDialog reads line, note_id and note_name.
        createDialog();
    }
    
    private void createDialog()
    {
        reg = Registry.getRegistry(this);
        String title = reg.getString("note.title") ;
        // If the line name can't be read, the title keeps only the registry text plus a trailing
        // space.
        try
        {
            title+= " ";
            title += line.getStringProperty("bl_line_name");
        }
        catch(IMANException ime){
            
        }
        setTitle(title) ;

        noteEditor = new JTextArea(5,40) ;
        
        // Kept disabled until initialize finds the note property enabled.
        noteEditor.setEnabled(false) ;
        
        JPanel buttons = new JPanel(new ButtonLayout()) ;
        
        okButt = new JButton(reg.getString("ok")) ;
        // OK stays off until initialize finishes, so an empty editor can't be saved before the
        // stored text is loaded.
        okButt.setEnabled(false);
        okButt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Must run before setNote, because setNote reads the text from currentNote rather
                // than from the editor.
                updateCurrentNote() ;
                setNote() ;

                disposeDialog() ;
            }
        });

        buttons.add("horizonal.left", okButt) ;
        
        cancelButt = new JButton(reg.getString("cancel")) ;
        cancelButt.addActionListener(new IC_DisposeActionListener());
        buttons.add("horizonal.right", cancelButt) ;
        
        lovPanel = new JPanel(new HorizontalLayout());
        lovPanel.add("left.bind.center.center",new JLabel(reg.getString("notes.attachedLov")));
        // Runs right away while the dialog is being built, unlike initialize, which is queued
        // below.
        updateLov();
        
        getContentPane().setLayout(new VerticalLayout(4,4,4,4,4));
        getContentPane().add("bottom.bind.center.center", buttons);
        getContentPane().add("bottom.bind.center.center", new Separator()) ;
        getContentPane().add("unbound.nobind.center.center", new JScrollPane(noteEditor)) ;
        getContentPane().add("top.bind.center.center", new JLabel(note_name));
        getContentPane().add("top.bind.center.center", lovPanel);
        
        // Loading the note goes through the session's operation queue; OK stays disabled until it
        // completes.
        line.getIMANSession().queueOperation(new AbstractAIFOperation() {
            public void executeOperation() throws IMANException
            {
                initialize();
            }
        });
    }
    
    private void initialize()
    {
        
        if( !initialized)
        {
            try
            {
                if (note_id != null)
                {
                	IMANProperty note = line.getIMANProperty(note_id);
                    notesModifiable = note.isEnabled();
                    IMANComponentNoteTypeType noteTypeType = (IMANComponentNoteTypeType) line.getIMANSession().getTypeComponent("NoteType");
                    
                    String defaultValue = noteTypeType.find(note_id).getProperty("default_value");
                    
                    String x = note.getStringValue();
                    
                    // An empty stored value falls back to the note type's default_value; for
                    // example, a blank note whose type default is "TBD" shows "TBD".
                    if(x.equalsIgnoreCase(""))
                    {
                    	noteEditor.setText(defaultValue);
                    }
                    else
                    {
                    	noteEditor.setText(x);
                    }
                    
                    if( notesModifiable)
                        noteEditor.setEnabled( true);
                }
                
                // OK is enabled even when note_id is null, in which case saving writes nothing.
                okButt.setEnabled(true) ;
                
                invalidate();
                repaint();
                
                initialized=true;
                
                invalidate();
                repaint();
            } 
            catch(Exception kme) 
            {
                MessageBox.post(kme);

                // On any load failure the error is shown and a Cancel click is simulated so the
                // dialog closes through Cancel's listener.
                cancelButt.doClick(0) ;
            }
        }
    }
    
    private void updateCurrentNote()
    {
        // Created on first use with empty text; setValue then replaces it with the editor's
        // contents.
        if( currentNote == null)
            currentNote = new Note("");
        currentNote.setValue(noteEditor.getText());
    }
    
    private void updateLov()
    {
    	String defaultValue = "";
        //Remove the current LOV popup
        if(lovPopup != null)
        {
            lovPanel.remove(lovPopup) ;
            lovPopup = null;
        }
        
        if (note_id != null)
        {
	        try
	        {
	        	IMANProperty note=line.getIMANProperty(note_id) ;
	        	
	        	String x = note.getStringValue();
	        	
	        	if(note != null)
	        	{
	        		currentLov = note.getLOV();
	        		
	        		IMANComponentNoteTypeType noteTypeType = (IMANComponentNoteTypeType) line.getIMANSession().getTypeComponent("NoteType");
	        		
	        		defaultValue = noteTypeType.find(note_id).getProperty("default_value");
	        	}
	            
	            
	            if(currentLov != null)
	            {
	            	
	                MultiColInfo multiColInfo = currentLov.getMappedAttrnamesandQuery();
	            	// The multi-column popup is chosen only when the LOV reports at least one
	            	// mapped column name.
	            	if (multiColInfo!= null && multiColInfo.getColumnNames().length != 0)
	            		isMultiColumn = true;
	                if (isMultiColumn)
	                {
	                	lovMultipop = new MultiColumnLOVPopupButton(currentLov, note_id);
	                	lovPanel.add("left.bind.center.center",lovMultipop);
	                	
	                	 //Add a change listener so we know when an LOV value has been selected
	                    lovMultipop.addChangeListener(new ChangeListener() {
	                        public void stateChanged(ChangeEvent e) {
	                            // Picking an LOV entry overwrites whatever is in the text area.
	                            noteEditor.setText(lovMultipop.getText());
	                        }
	                    });
	                    
	                    //Pre-select any default values
	                    Note defaultNote = currentNote;
	                    // The popup starts at the stored value, or the default when that is empty;
	                    // a non-null currentNote then overrides both the popup and the editor.
	                    if(x.equalsIgnoreCase(""))
	                    	lovMultipop.setText(defaultValue);
	                    else
	                    	lovMultipop.setText(x);
	                    if (defaultNote != null)
	                    {
	                    	lovMultipop.setText(defaultNote.getValue());
	                    	noteEditor.setText(defaultNote.getValue());
	                    }
	                } 
	                else
	                {
		            	lovPopup = new LOVPopupButton(currentLov, null);
		            	lovPanel.add("left.bind.center.center",lovPopup);

		            	 //Add a change listener so we know when an LOV value has been selected
		                lovPopup.addChangeListener(new ChangeListener() {
		                    public void stateChanged(ChangeEvent e) {
		                        // The single-column popup copies its selection into the editor
		                        // just as the multi-column one does.
		                        noteEditor.setText(lovPopup.getText());
		                    }
		                });
		                
		                //Pre-select any default values
		                Note defaultNote = currentNote;
		                if(x.equalsIgnoreCase(""))
		                {
		                	lovPopup.setDefaultValue(defaultValue);
		                }
		                else
		                {
		                	lovPopup.setDefaultValue(x);
		                }
		                if (defaultNote != null)
		                {
		                	lovPopup.setDefaultValue(defaultNote.getValue());
		                	noteEditor.setText(defaultNote.getValue());
		                }
	                }
	                // The panel is shown only when an LOV exists, so a note without one shows just
	                // the label and the text area.
	                lovPanel.setVisible(true);
	            }
	            else
	            {
	            	lovPanel.setVisible(false);
	            }
	        }
	        catch(IMANException ime)
	        {
	            // A modal box blocks until the error is dismissed; the LOV panel is left as it
	            // stood.
	            MessageBox  ms = new MessageBox(ime) ;
	            ms.setModal(true) ;
	            ms.setVisible(true) ;
	        }
        }
    }
    
    private void setNote()
    {
    	
        okButt.setEnabled(true) ;
        cancelButt.setEnabled(true);
        
        line.getIMANSession().queueOperation(new AbstractAIFOperation()
        {
            public void executeOperation()
            {
            	ArrayList propNames = new ArrayList();
            	ArrayList propValues = new ArrayList();
            	// Without a note property there is nothing to write, so the lists stay empty and
            	// setProperties is never called.
            	if (note_id == null)
            		return;
            	propNames.add(note_id);
            	propValues.add(currentNote.getValue());

                if(isMultiColumn)
                {
                	Map mLovAttributeMap = lovMultipop.getPropValues();
                	if (mLovAttributeMap != null)
                	{
	                	Set lovKeySet = mLovAttributeMap.keySet();
	                	// Only when the note property is among the LOV values
	                	if (lovKeySet.contains(note_id) )
	                	{
	                		try {
	    						String attachedLov [] = currentLov.getIMANProperty("lov_attached_properties").getStringValueArray();
	    						// Put the first attached property missing from the LOV values at the front
	    						if (attachedLov != null)
		    						for (int i=0; i<attachedLov.length; i++)
		    						{
										if (!lovKeySet.contains(attachedLov[i]) )
										{
											propNames.add(0, attachedLov[i]);
											propValues.add(0, currentNote.getValue());
											break;
										}
		    						}
	    					} catch (IMANException e) {
	    						MessageBox.post(e);
	    					}
	                	}
	                    // Keys and values are paired by array index, so element i of each array
	                    // belongs to the same map entry.
	                    Object [] keyArray = lovKeySet.toArray();
	                    Object [] valueArray = mLovAttributeMap.values().toArray();
	                    if( keyArray != null && valueArray != null)
	                    {
	                        for( int i=0; i< keyArray.length; i++)
	                        {
	                        	// Names already present are skipped, so the note property keeps
	                        	// the editor text instead of the mapped LOV value.
	                        	if (!propNames.contains(keyArray[i].toString()))
	                        	{
	                        		propNames.add(keyArray[i].toString());
	                        		propValues.add(valueArray[i].toString());
	                        	}
	                        }
	                    }
                	}
                }
                
                // Builds parallel arrays in list order, so names[i] is written with values[i].
                String[] names = new String [propNames.size()];
                String[]	values = new String [propValues.size()];
                for (int i = 0; i < propNames.size(); i ++)
                {
                	names[i] = propNames.get(i).toString();
                	values[i] = propValues.get(i).toString();
                }
                try
                {
                	// All collected properties are written in one call; a failure is posted and
                	// leaves the line unchanged as far as this code is concerned.
                	line.setProperties(names, values);
                }
                catch (IMANException imane)
                {
                	MessageBox.post(imane);
                }
                finally
                {
                    // Runs whether or not the write succeeds, so both buttons end up enabled.
                    okButt.setEnabled(true) ;
                    cancelButt.setEnabled(true);
                }
            }
        });
        
        
    }

    

    
    /**
     * Holder for the text taken from the editor when OK is pressed; setValue skips the assignment
     * when the text is equal.
     */
    private class Note
    {
        private String value;
        
        public Note(String val) {
            value = val;
        }
        
        public void setValue(String val)
        {
            if( value.equals(val))
                return;
            value = val; 
        }
        
        public String getValue()
        {
            return value;
        }
    }
    
}
