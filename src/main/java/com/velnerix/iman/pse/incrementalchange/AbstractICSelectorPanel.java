package com.velnerix.iman.pse.incrementalchange;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.ICMRUButton;
import com.velnerix.cme.common.MPPOpenChangeButton;
import com.velnerix.cme.dialogs.NewChangeDialog;
import com.velnerix.cme.dialogs.ViewEditChangeDialog;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AIFImageIcon;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/** This <b>abstract</b> class forms the base for panels that need to contain a 
  * change selector and the onscreen interface to drive it.
  * <p>The onscreen interface consists of a row with the current change label and
  * buttons to create, pick, view and clear the current change, plus an MRU list.<br>
  *
  * The IMANComponent (instead of the IMANComponentIncrementalChangeElement) 
  * is used as the functional interface between this class and any subclass's GUI.<br>
  */
public abstract class AbstractICSelectorPanel extends JPanel
{
    /**
     * The title for the  change id box
     */    
    protected JLabel changeIDLabel;

    /**
     * The label containing the current change id
     */    
    protected IncrementalChangeObjectLabel icRevLabel;

    /**
     * The button used to set the current change id
     */    
    protected MPPOpenChangeButton setChangeButton;

    /**
     * The button used to create a new change
     */    
    protected JButton newChangeButton;

    /**
     * The button used to generate information about the current change
     */    
    protected JButton infoChangeButton;

    /**
     * The button used to clear the current change
     */    
    protected JButton clearButton;

    /**
     * The MRU list of change elements
     */  
     
    protected ICMRUButton ICMruButton;

    /**
     * The main application/frame
     */    
    protected AbstractAIFUIApplication app;

    protected Registry reg; 
    private static int MARGIN = 3;
    
    /** Create/add the gui and its various behavior as well as the the header 
      * border 
      */
    public AbstractICSelectorPanel (AbstractAIFUIApplication app)
    {
        // With a null app the method returns here and every widget stays null, so refresh,
        // setEnabled and the button handlers must not be called on such a panel.
        this.app = app;

        //do nothing if not running with an application
        if (app == null) return;
        // get registry
        reg = Registry.getRegistry(
                "com.velnerix.iman.pse.incrementalchange.incrementalchange");
        // create dialog groups/labels for change panel
        changeIDLabel = new JLabel();
        changeIDLabel.setText (reg.getString("ChangeID"));
        
        // The label starts with no change shown until a change is picked, created or dropped.
        icRevLabel = new IncrementalChangeObjectLabel (this);             
        icRevLabel.setPreferredSize (new Dimension (150,25));
        icRevLabel.setComponent (null);

        // create set change button + gui support
        setChangeButton = new MPPOpenChangeButton ((IMANSession)app.getSession());
    
        // A pick from this button goes through setICRevWrapper, so the subclass, the label and the
        // MRU list all see the same change.
        setChangeButton.addSelectComponentListener (new SelectComponentListener ()
        {
            public void processSelectComponent (SelectComponentEvent event)
            {
                AbstractICSelectorPanel.this.setICRevWrapper(
                    (IMANComponent)event.getComponent());
            }
        });

        // place button + regulate size via prefs
        setChangeButton.setSuggestedHorizontalAlignment (2);
        setChangeButton.setSuggestedVerticalAlignment (2);

        // Shown columns and their widths both come from comma-separated registry entries.
        String[] tableShown = reg.getStringArray ("SetChangeColumnsShownPref", ",");
        String[] sizes = reg.getStringArray ("SetChangeShownColumnWidthsPref", ",");

        setChangeButton.setTableColumn (tableShown,null);      
        setChangeButton.setTableColumnWidths (sizes);

        // create new change button
        ImageIcon ico = reg.getImageIcon("NewChange.ICON");
        // If the registry has no icon, a default image is used so the button still gets an icon.
        if (ico == null)// insurance
            ico = AIFImageIcon.getImageIcon (this, "images/defaultaction.gif");

        newChangeButton = new JButton (ico);
        newChangeButton.setToolTipText (reg.getString ("NewChange.TOOLTIP", null));
        newChangeButton.setMargin (new Insets (2,2,2,2));
        newChangeButton.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent event)
            {
                createNewChange();
            }        
        });
    
        // create a pulldown MRU menu for the button
        ICMruButton = new ICMRUButton (app, this);        

        // create change information button
        ico = reg.getImageIcon("InfoChange.ICON");
        
        if (ico == null) // insurance
            ico = AIFImageIcon.getImageIcon (this, "images/defaultaction.gif"); 

        infoChangeButton = new JButton (ico);
        infoChangeButton.setToolTipText (reg.getString ("InfoChange.TOOLTIP", null));
        // This button and the clear button use zero margins; the new-change button keeps 2 pixels
        // on each side.
        infoChangeButton.setMargin (new Insets (0,0,0,0));
        infoChangeButton.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent event)
            {
                createInformationChange();
            }
        });    

        // create a clear button to deselect pick
        ico = reg.getImageIcon("ClearChange.ICON");
        if (ico == null) // insurance
            ico = AIFImageIcon.getImageIcon (this, "images/defaultaction.gif");

        clearButton = new JButton (ico);
        clearButton.setToolTipText(reg.getString ("ClearChange.TOOLTIP", null));
        clearButton.setMargin (new Insets (0,0,0,0));

        clearButton.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent event)
            {
                // Clearing passes null: the label is emptied, and addMRUEntry ignores null, so the
                // MRU list is left as it was.
                setICRevWrapper (null);
            }        
        });
    
        // create layout for main panel (as a horizontal box) 
        setLayout (new HorizontalLayout (2,0,0,0,0));
        // Controls are added left to right in this order. The first uses "left" and the rest
        // "left.bind", so moving a line reorders the row.
        add ("left",changeIDLabel);
        add ("left.bind",icRevLabel);        
        add ("left.bind",newChangeButton);        
        add ("left.bind",setChangeButton);        
        add ("left.bind",ICMruButton);   
        add ("left.bind",infoChangeButton);   
        add ("left.bind",clearButton);    

        // add the border for the panel
        EmptyBorder bdrChange = new EmptyBorder (MARGIN,MARGIN,MARGIN,MARGIN);
        EtchedBorder bdrEtched = new EtchedBorder();
        // The etched border is outside and the MARGIN padding (3 pixels per side) is inside it.
        CompoundBorder bdrComposite = new CompoundBorder (bdrEtched, bdrChange);
        setBorder (bdrComposite);
    }
    
    /** Set up the ui for creating a new change. The window listener makes sure
      * the new change is only taken upon an ok from the change dialog. 
      */
    protected void createNewChange ()
    {        
        // The change is taken in windowClosed and only if OK was pressed, so a cancelled dialog
        // leaves the current change as it was.
        NewChangeDialog dlgNewChange = new NewChangeDialog (this.app);
        dlgNewChange.addWindowListener (new WindowAdapter()
        {
            public void windowClosed (WindowEvent event)
            {
                NewChangeDialog dlg =(NewChangeDialog) event.getWindow();
                // quick sanity check for OK click on this dialog
                if (dlg.wasOkPressed())
                    AbstractICSelectorPanel.this.setICRevWrapper (
                                                              dlg.getNewChange());
            }
        }
    );
    dlgNewChange.run();
    dlgNewChange.requestFocus();
}
    
    /** Show information about the current change, or an error message if no
      * change is set. 
      */
    protected void createInformationChange ()
    {        
        // The current change comes from the subclass. With none set, a message box is shown
        // instead of the dialog.
        if(this.getICRev() != null)   {
            ViewEditChangeDialog dlgNewChange = new ViewEditChangeDialog (this.app, getICRev());
            dlgNewChange.run();
            dlgNewChange.requestFocus();
        } else  {
                MessageBox.post(
                    reg.getString("noActiveChange"), reg.getString("ICNoSelection.TITLE") , MessageBox.WARNING);
        }
    }
    
    /**
     * Inserts the change and saves the MRU list at once. Null is ignored.
     */
    public void addMRUEntry (IMANComponent ice)
    {
        if (ice != null)
        {
            this.ICMruButton.insertMRUComponent (ice);
            this.ICMruButton.saveMRUEntries();
        }
    }

    /**
     * Unlike addMRUEntry, this inserts without saving the MRU list.
     */
    public void updateMRUList (IMANComponent ice)
    {
        if (ice != null)
            this.ICMruButton.insertMRUComponent (ice);        
    }

    /** abstract method for setting the current incremental change component 
      * in subclasses
      */
    public abstract void setICRev(IMANComponent currentICRev);
    /** abstract method for fetching the current incremental change component 
      * in subclasses (see setICRev just above)*/
    public abstract IMANComponent getICRev();

    public void refresh ()
    {
        icRevLabel.refresh();
    }

    //enables/disables the whole change panel
    public void setEnabled (boolean enabled)
    {
        // Only the buttons follow the flag; the two labels keep their own state.
        super.setEnabled (enabled);
        setChangeButton.setEnabled (enabled);
        newChangeButton.setEnabled (enabled);        
        infoChangeButton.setEnabled (enabled);                
        clearButton.setEnabled (enabled);        
        ICMruButton.setEnabled (enabled);        
    }
    
    
    /**
     * The label and MRU list are fed from getICRev() rather than the argument, so they show
     * whatever the subclass actually stored, including null.
     */
    private void setICRevWrapper (IMANComponent currentICRev)
    {
        this.setICRev (currentICRev);
        icRevLabel.setComponent (getICRev());
        this.addMRUEntry (getICRev()); 
    }  
}
