/*
 * Modal dialog that creates or edits a date effectivity object of class "CFM_date_info" and
 * attaches it to the given BOM lines. Typing an id and pressing Enter, or leaving the field, looks
 * up an existing object with that id and loads its dates into the range table. OK checks the
 * ranges, then creates the object or renames the existing one. It stamps the id into each line's
 * bl_has_date_effectivity property and stores the ranges as a flat start/end date array. Remove
 * clears that property on every line. Callers read okBtnWasPressed() and getManipulatedComponent()
 * after the dialog closes.
 */
package com.velnerix.iman.pse.occeffect;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentOccEffectivity;
import com.velnerix.iman.kernel.IMANComponentOccEffectivityType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.DateRangeTableAndCalendar;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OccEffectDialog extends AbstractAIFDialog
{
    private Registry reg;
    private JButton okBtn;
    private JButton removeBtn;
    private JButton cancelBtn;

    /**
     * Becomes true only after OK passes validation and applyOccEffect succeeds; cancel and remove
     * leave it false.
     */
    private boolean okBtnIsPressed = false;

    private AbstractBOMLineViewerApplication theApp;

    private JTextField idField ;
    private DateRangeTableAndCalendar dateRangeTableAndCalendar;
    /**
     * Null means no existing object is being edited, so OK will create a new one from the typed
     * id.
     */
    private IMANComponentOccEffectivity manipulatedComponent = null;
    /**
     * Every line in this array gets the same effectivity id on OK, or has it cleared on Remove.
     */
    private IMANComponentBOMLine[] bomLines ;
//*************************************************************************
//
// Constructor
// 
//
//***************************************************************************
    public OccEffectDialog(AbstractBOMLineViewerApplication theApp,
        IMANComponentBOMLine[] bomLines, IMANComponentOccEffectivity manipulatedComponent) throws Exception
    {
        super(theApp.getDesktop(), true);
        this.theApp = theApp;
        this.bomLines = bomLines;
        this.manipulatedComponent = manipulatedComponent;
        createDialog();
    }

    private void createDialog() throws Exception
    {
        reg = Registry.getRegistry(this);
        getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 4));
        setTitle(reg.getString("occEffectDialogTitle"));
        
        // Id field
        getContentPane().add("top", idPanel());

        // Date range table and calendar
        dateRangeTableAndCalendar = new DateRangeTableAndCalendar(this);
        getContentPane().add("top", dateRangeTableAndCalendar);

        // Put up buttons
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        okBtn = new JButton(reg.getString("ok"));
        okBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev){okPressed();}
        });
        removeBtn = new JButton(reg.getString("remove"));
        removeBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev){removePressed();}
        });
        cancelBtn = new JButton(reg.getString("cancel"));
        cancelBtn.addActionListener(new IC_DisposeActionListener());
        buttonPanel.add(okBtn);
        buttonPanel.add(removeBtn);
        buttonPanel.add(cancelBtn);
        getContentPane().add("bottom", buttonPanel);
        getContentPane().add("bottom", new Separator());
        // getData needs both idField and the date table, so it can only run after both are built.
        if (manipulatedComponent!=null) getData();
    }
    
	/**
	 * Loads the component's id into the text field and its eff_date array into the date table.
	 * With no component, both receive null.
	 */
	private void getData() throws Exception
	{
		String id = null;
        Date[] selectedTodayVals = null;

		if (manipulatedComponent!=null)
		{
			id = manipulatedComponent.getStringProperty("id");
			Date[] objects = manipulatedComponent.getIMANProperty("eff_date").getDateValueArray();
    		selectedTodayVals = objects;
		}
			
		// The eff_date array is the flat start, end, start, end... form written by applyOccEffect.
		dateRangeTableAndCalendar.setDates(selectedTodayVals);
		idField.setText(id);

		}
    

    private JPanel idPanel()
    {

    	JPanel panel        = new JPanel(new HorizontalLayout(4, 4, 4, 4, 4));
    	JLabel leftLabel    = new JLabel(reg.getString("occEffectIdLabel"));
     	idField = new JTextField() ;
		// Enter runs the lookup, and losing focus runs it too, so pressing Enter and then tabbing
		// away searches twice.
		idField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){expandOccEff();}
		});
        
		// Look up the entered id when the field loses focus
		idField.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e){expandOccEff();}
		});

        
    	idField.setColumns(20);
    	panel.add("left", leftLabel);
        panel.add("left", idField);
        return panel;
    }
    
    private void expandOccEff()
    {
    	//Obtain String from TextField 
    	String idText = idField.getText();
		// An empty id skips the search and keeps the current component, but the table selection is
		// still reset below.
		if(idText.length()>0)
		{   
			try
			{              
				IMANSession _session = (IMANSession)theApp.getSession();

				// search occeffect by class
				IMANComponent[] findComps = _session.getClassService().findByClass("CFM_date_info", "id", idText);

				// The first match becomes the edited object and its data replaces the table; with
				// no match the component becomes null, so OK will create a new object.
				if (findComps!=null&&findComps.length!=0)
				{
					manipulatedComponent = (IMANComponentOccEffectivity) findComps[0];
					getData();
				}
				else manipulatedComponent = null;
			}
			catch(Exception e){ MessageBox.post(e);}
		}
		
        // Moves the table selection to the first cell after every lookup attempt.
        dateRangeTableAndCalendar.setSelectionRowAndColumn(0,0);
        
    }
//*************************************************************************
//
// Returns true if the OK button was pressed
// 
//
//***************************************************************************

    public boolean okBtnWasPressed()
    {
        return okBtnIsPressed;
    }

    /**
     * Returns the raw field text, typed as Object.
     */
    public Object getIdField(){
        return idField.getText();
    }
    public IMANComponent getManipulatedComponent(){
    	return manipulatedComponent;
    }

//*************************************************************************
//
// Performs removing occurance effectivity
// 
//
//***************************************************************************

    private void removePressed()
    {
        try
        {
	        // Only the lines' property is cleared; the effectivity object itself is left as it is.
	        // A failure stops the loop after earlier lines have already been cleared.
	        for (int i = 0; i < bomLines.length; i++)
    	    {
                // Clear the effectivity
        		bomLines[i].setStringProperty("bl_has_date_effectivity", "");
	        }
        }
        catch (Exception e1)
		{
            MessageBox.post(e1);
            return;
		}
        idField.setText("");
        dateRangeTableAndCalendar.removeAllElements();
        // The dialog stays open with an empty id and table, and okBtnIsPressed is left unchanged.
        setVisible(true);
    }
//*************************************************************************
//
// Validates and applies the occurrence effectivity
// 
//
//***************************************************************************

    private void okPressed()
    {
            try
    		{
                // An invalid range returns without closing, so the user can correct it.
                if (!dateRangeTableAndCalendar.isValidRange())
                    return;
                // Any exception from applying keeps the dialog open with okBtnIsPressed still
                // false.
                applyOccEffect();
    		}
    		catch (Exception e1)
    		{
                MessageBox.post(e1);
                return;
    		}
            //The only reason to proceed is if everything above works.

        okBtnIsPressed = true;
        disposeDialog();
    }

    private void applyOccEffect() throws Exception
    {
        String occEffectId = idField.getText();
		// With an empty id nothing is created or attached, yet okPressed still closes and reports
		// OK.
		if(occEffectId!=null && occEffectId.compareTo("")!=0){
			// A new object is created under the typed id; otherwise the existing one is renamed to
			// whatever id is now in the field.
			if (manipulatedComponent==null)
			{
		        IMANSession _session = (IMANSession)theApp.getSession();
	            IMANComponentOccEffectivityType occEffectType = (IMANComponentOccEffectivityType)
	                _session.getTypeComponent("CFM_date_info");
	            manipulatedComponent = (IMANComponentOccEffectivity) occEffectType.create(occEffectId);
	            
			}
			else manipulatedComponent.setStringProperty("id", occEffectId);
            	
			// Saved before the lines are pointed at its id.
			manipulatedComponent.save();
			
	        for (int i = 0; i < bomLines.length; i++)
	        {
	            // Set the effectivity
	    		bomLines[i].setStringProperty("bl_has_date_effectivity", occEffectId);
	        }
			
			// The count below stops at the first row whose start date is null. It depends on the
			// table returning such a row after the last range.
			Date[][] objects = dateRangeTableAndCalendar.getAllDates();	// Creates the 2D array of all dates, so I get an actual null value to traverse and count
	
	        int validCount = 0;
	        
	        while (objects[validCount][0]!=null)
	        	validCount++;
	        
	        // With no ranges the method returns before eff_date is written, so the object keeps
	        // its previous dates.
	        if (validCount==0){return;}
	       
	        //objects[validCount-1] is the last date range
	    
	        Date[] dateElements;
	        	//Determine if last element is a new Date
	        	    if (objects[validCount-1][1]==null)
	        	    {
	        	    	//Last element is Start Date alone -> Open Ended Date
	        	    	dateElements = new Date[2*validCount-1];
	        	    }
	        	    else
	        	    { 
	        	    	//Everything is in place -> ends with End_date
	        	    	dateElements = new Date[2*validCount];      	
	        	    }
	        	    
	        	    // Interleaves ranges: range i goes to slots 2i and 2i+1. For example, 3 ranges
	        	    // whose last has no end give 5 slots: s0, e0, s1, e1, s2, and the length check
	        	    // skips the missing final end. If the last range has an end there are 6 slots.
	        	    for (int i=0;i<validCount;i++)
	            	{
	            		dateElements[2*i] = objects[i][0];
	            		if (dateElements.length>2*i+1)
	            			dateElements[2*i+1] = objects[i][1];
	            	}    	        
	        	        	    
	        	    // Writes the flat array; getData reads it back in this form.
	        	    manipulatedComponent.getIMANProperty("eff_date").setDateValueArray(dateElements);

	    		//These must be called to make the last set of changes active
	    		manipulatedComponent.save();

	    		
        }
    } 
}
