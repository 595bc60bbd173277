/*
 * Lets the user pick occurrence types as checkboxes and applies the checked names as the
 * occurrence-type filter of the BOP window behind a BOPTreeTable. Construction loads the type
 * names from the session: the literal "NULL" first, then the name of each PSOccurrenceType. It
 * builds one checkbox per name in that order, ticks those already in the window's filter, and adds
 * the buttons. OK and Apply both run updateOccTypeList, which sets and switches on the filter and
 * ticks the matching menu item. OK then disposes the dialog and fires a change event on the
 * window. Checkbox index i corresponds to name index i, and the selection code relies on that.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.cme.common.BOPTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class OccurrenceFilterDialog extends AbstractAIFDialog implements PropertyChangeListener, ItemListener
{
//  =============================================================
//  = Variables Declarations and Definitions
//  =============================================================
    String[] occTypeStringList = null;
    /**
     * stopButton starts hidden and is only clicked programmatically, by propertyChange or by
     * closing the window while it is visible.
     */
    private JButton okButton, applyButton, cancelButton, stopButton, checkAllButton, uncheckAllButton;
    private BOPTreeTable bopTable = null;
    private IMANSession session = null;
    private AIFDesktop desktop = null;
    private Frame parent = null;
    private Registry appReg;
    /**
     * Starts as an empty array, so the check-all, uncheck-all and selection loops do nothing when
     * no types were loaded.
     */
    JCheckBox[] checkBoxList = new JCheckBox[0];
    private PropertyChangeSupport propertySupport;

//  =============================================================
//  = Constructor Method: OccurrenceFilterDialog
//  =============================================================
    public OccurrenceFilterDialog(Frame parent, BOPTreeTable bopTable)
    {
        // The dialog is modal, so run() blocks in setVisible until the dialog is disposed.
        super(parent, true);
        this.session = bopTable.getSession();
        this.bopTable = bopTable;
        this.parent = parent;
		// desktop stays null for other parent frames, and the menu-bar update in updateOccTypeList
		// is then skipped.
		if (parent instanceof AIFDesktop)
			desktop = (AIFDesktop)parent;
        
        appReg = Registry.getRegistry(this);

        setTitle(appReg.getString("occurrenceFilter.TITLE"));
        initializeDialog(new JLabel(appReg.getImageIcon("occurrenceFilter.ICON"), JLabel.CENTER));

    }   //END: OccurrenceFilterDialog()

//  =============================================================
//  = Method: initializeDialog
//  =============================================================
    private void initializeDialog(JLabel label)
    {

/////////////////////////////////////////////////
//  Create Layout Panel proper
/////////////////////////////////////////////////
        propertySupport = new PropertyChangeSupport(this);
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(mainPanel);
        JPanel topPanel = new JPanel(new ButtonLayout());
        JPanel bottomPanel = new JPanel(new ButtonLayout());

        JPanel listPanel = new JPanel();
        // Zero rows with one column gives one checkbox per row, with as many rows as there are
        // types.
        listPanel.setLayout(new GridLayout(0, 1));    //Nof columns = 1
        // Has to run before createCheckBoxes and checkPreviousSelection, because both read
        // occTypeStringList.
        loadOccTypes();

/////////////////////////////////////////////////
//  	Create a group of check boxes.
/////////////////////////////////////////////////
		createCheckBoxes(listPanel);
		
//  	Check and select previously selected Occurrence Types
		checkPreviousSelection(); 

		JPanel mainListPanel = new JPanel();
        mainListPanel.setLayout(new VerticalLayout(5, 2, 2, 2, 2));

		mainListPanel.add("top", listPanel); // Add list as upper part of the VerticalLayout

///////////////////////////////////////////////
//		CheckAll and Uncheck All Buttons
///////////////////////////////////////////////
        checkAllButton = new JButton(appReg.getString("checkAll"));
        checkAllButton.setEnabled(true);
        checkAllButton.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent ae)
	        {
				// Setting the selection fires itemStateChanged for each box whose state changes.
				for (int i = 0; i < checkBoxList.length; i++)
					checkBoxList[i].setSelected(true);
	        }
	    }
        );
        bottomPanel.add(checkAllButton);
	    
        uncheckAllButton = new JButton(appReg.getString("uncheckAll"));
        uncheckAllButton.setEnabled(true);
        uncheckAllButton.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent ae)
	        {
				for (int i = 0; i < checkBoxList.length; i++)
					checkBoxList[i].setSelected(false);
	        }
	    }
        );
        bottomPanel.add(uncheckAllButton);
	    
		mainListPanel.add("bottom",bottomPanel);

////////////////////////////////////////////////
//  Create Buttons
////////////////////////////////////////////////
        createStandardButton(topPanel);

////////////////////////////////////////////////
//  Layout the Panels
////////////////////////////////////////////////
        mainPanel.add("top.nobind.left", label);
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("unbound.bind.center.top", mainListPanel);
        mainPanel.add("bottom.bind.center.top", topPanel);
        mainPanel.add("bottom.bind", new Separator());

//      ============================================
//      Resize and center dialog on screen
//      ============================================
        pack();
        centerToScreen();

    }   //END: initializeDialog()

//  =============================================================
//  = Method: updateOccTypeList
//  =============================================================
    private boolean updateOccTypeList()
    {
        // arrCount and selectedCount always grow together. With four boxes and boxes 1 and 3
        // checked, selectedIndexes becomes [1,3,0,0], the count is 2, and selectedTypes holds
        // names 1 and 3.
        int selectedIndexes[] = new int[checkBoxList.length];
		int selectedCount = 0, arrCount=0;
		boolean rc = false;
		for (int i = 0; i < checkBoxList.length; i++)
			if (checkBoxList[i].isSelected()) {
				selectedIndexes[arrCount++] = i;
				selectedCount++;
			}
		String []selectedTypes = new String[selectedCount];
		for (int i = 0; i < selectedCount; i++) 
			selectedTypes[i] = occTypeStringList[selectedIndexes[i]];
		
        // With nothing checked, a modal warning is shown and false is returned, so OK keeps the
        // dialog open.
        if (selectedCount > 0) 
        {
            try 
            {
				// The cast assumes the table's window is a BOP window; a failed cast is caught
				// below.
				IMANComponentBOPWindow bopWindow = (IMANComponentBOPWindow)(bopTable.getBOMWindow());
				if (bopWindow != null)
				{
					bopWindow.setOccTypeFilter(selectedTypes);
					bopWindow.showOrHideOccTypeFilter(true);
					if (desktop != null)
					{
						// Keeps the menu item for the occurrence filter ticked to match the filter
						// just switched on.
						AbstractCMEApplicationMenuBar mb = (AbstractCMEApplicationMenuBar)(desktop.getCurrentApplication()).getApplicationMenuBar();
						JCheckBoxMenuItem mItem = (JCheckBoxMenuItem)mb.findMPPMenuItem("applyOccFilterAction");
						if (mItem != null)
							mItem.setState(true);
					}
					rc = true;
				}
            }
			catch(Exception e) 
			{
				// rc is still false here, because it is only set after every call in the try has
				// succeeded.
				MessageBox.post(e);
				e.printStackTrace();
				return rc;
			}
        }
		else
		{
			MessageBox noSelectedMsg = new MessageBox(parent, appReg.getString("noOccTypeSelected"), appReg.getString("noOccTypeSelected.TITLE"), MessageBox.WARNING);
			noSelectedMsg.setModal(true);
			noSelectedMsg.setVisible(true);
			return false;
		}
		// Also false when the table has no window.
		return rc;

    }   //END: updateOccTypeList()

//  =============================================================
//  = Method: fireStopOperation
//  =============================================================
    public void fireStopOperation()
    {
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);

    }   //END: fireStopOperation()

//  =============================================================
//  = Method: propertyChange
//  =============================================================
    public void propertyChange(PropertyChangeEvent event)
    {
        // The stop is handled on a new thread: it enables and clicks Stop, which shows the abort
        // message, fires the stop event and disposes the dialog.
        if(event.getPropertyName().equals("iMAN Stop Operation"))
        {
            (new Thread()
            {

                public void run()
                {
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                }
            }
            ).start();
        }
    }   //END: propertyChange()

//  =============================================================
//  = Method: addPropertyChangeListener
//  =============================================================
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.addPropertyChangeListener(listener);

    }   //END: addPropertyChangeListener()

//  =============================================================
//  = Method: removePropertyChangeListener
//  =============================================================
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener(listener);

    }   //END: removePropertyChangeListener()

//  =============================================================
//  = Method: itemStateChanged
//  =============================================================
	public void itemStateChanged(ItemEvent e) 
	{
		JCheckBox source = (JCheckBox)e.getItemSelectable();
		
		int i;
		for(i = 0; i < checkBoxList.length; i++)
		{
			if(source == checkBoxList[i])
			{
				break;
			}
		}
		if(e.getStateChange() == ItemEvent.DESELECTED) 
		{
		}
		return;
	}
	
//  =============================================================
//  = Method: run
//  =============================================================
    public void run()
    {
        // Shows the modal dialog and returns once it is closed.
        setVisible(true);

    }   //END: run()
    
//  =============================================================
//  = Method: checkPreviousSelection
//  =============================================================
	private void checkPreviousSelection()
	{
		String[] arr = null;

        try 
		{
			IMANComponentBOPWindow bopWindow = (IMANComponentBOPWindow)(bopTable.getBOMWindow());
			if (bopWindow != null)
				arr = bopWindow.getOccTypeFilter();
		}
		catch(Exception e) 
		{
			MessageBox.post(e);
			e.printStackTrace();
		}
		// A missing filter, or a failed lookup, leaves every box unchecked.
		if (arr == null) return;
		
		// Each stored name ticks the first checkbox with an equal name; names that are not in the
		// loaded list are ignored. For a filter of ["NULL"], only box 0 is ticked.
		for (int i = 0; i < arr.length; i++)
		{
			for (int j = 0; j < occTypeStringList.length; j++)
			{
				if (arr[i].equals(occTypeStringList[j]))
				{
					checkBoxList[j].setSelected(true);
					break;
				}
			}
		}		
		
	}   //END:  checkPreviousSelection()

//  =============================================================
//  = Method: loadOccTypes
//  =============================================================
    private void loadOccTypes() {
        occTypeStringList = null;
        try {
			// Index 0 holds the literal "NULL", so n loaded types give n+1 entries, and type k
			// goes to index k+1.
			IMANComponent oldTypeComponents[] = session.getTypeComponent("PSOccurrenceType").extent();
			occTypeStringList = new String[oldTypeComponents.length+1];
			occTypeStringList[0] = "NULL";
			for(int n1 = 0; n1 < oldTypeComponents.length; n1++)
				occTypeStringList[n1+1] = oldTypeComponents[n1].getProperty("name");
		} catch(Exception e) {
			// An array allocated before the failure keeps its size, and entries not yet filled
			// stay null; the empty array is used only when allocation never happened.
			if (occTypeStringList == null)
				occTypeStringList = new String[0];
			e.printStackTrace();
			MessageBox msg = new MessageBox(parent, appReg.getString("occTypeError"), "", appReg.getString("error.TITLE"), MessageBox.ERROR, true);
			msg.setVisible(true);
		}
        // Runs after both success and failure, once any error box has been shown.
        session.setReadyStatus();
    }   //END: loadOccTypes()

//	=============================================================
//	= Method: createStandardButton
//	=============================================================
    private void createStandardButton(JPanel panel)
    {
        okButton = new JButton(appReg.getString("ok"));
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(true);
        okButton.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent ae)
	        {
	            try{
					// The dialog is disposed only when the filter was applied, and the window then
					// gets a change event.
					if(updateOccTypeList()) {
						disposeDialog();
						IMANComponentBOMWindow bopWindow = bopTable.getBOMWindow();
						if (bopWindow != null) bopWindow.fireChangeEvent();
					}
				}
				catch(Exception e) {
					MessageBox.post(e);
					e.printStackTrace();
				}
	        }
	    }
        );
        applyButton = new JButton(appReg.getString("apply"));
        applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
        applyButton.setEnabled(true);
        applyButton.addActionListener(new ActionListener()
	    {
	        public void actionPerformed(ActionEvent ae)
	        {
	        	// Apply ignores the result and leaves the dialog open, including after the
	        	// no-selection warning.
	        	updateOccTypeList();
	        }
	    }
        );
        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        stopButton = new JButton(appReg.getString("stop"));
        stopButton.setVisible(false);
        stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
        stopButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                stopButton.setEnabled(false);
                MessageBox box = new MessageBox(parent, appReg.getString("aborted"), appReg.getString("aborted.TITLE"),MessageBox.WARNING);
		        box.setModal(true);
		        box.setVisible(true);
                fireStopOperation();
                disposeDialog();
            }

        }
        );
        // Closing the window goes through the listener below and acts as Stop or Cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Because the default close does nothing, closing the window clicks Stop when it is
        // visible and Cancel otherwise, so closing follows the same path as those buttons.
        addWindowListener(new WindowAdapter()
        {

            public void windowClosing(WindowEvent event)
            {
                if(stopButton.isVisible())
                {
                    stopButton.doClick();
                } else
                {
                    cancelButton.doClick();
                }
            }

        }
        );
        panel.add(okButton);
        panel.add(applyButton);
        panel.add(cancelButton);
        panel.add(stopButton);

    }   //END: createStandardButton()

//	=============================================================
//	= Method: createCheckBoxes
//	=============================================================
	private void createCheckBoxes(JPanel panel)
    {
		// With no types loaded, no boxes are made and checkBoxList stays empty.
		if (occTypeStringList == null || occTypeStringList.length == 0)
			return;

		// One checkbox per name in the same order; this dialog listens to each one through
		// itemStateChanged.
		checkBoxList = new JCheckBox[occTypeStringList.length];
		for (int i = 0; i < occTypeStringList.length; i++)
		{
			checkBoxList[i] = new JCheckBox(occTypeStringList[i]);
			checkBoxList[i].addItemListener(this);
			panel.add(checkBoxList[i]);
		}
    }   //END: createCheckBoxes()
}   //END: OccurrenceFilterDialog
