/*
 * A modal dialog that collects an item ID, revision ID, view type and BOM precision, and queues an
 * operation that creates a BOM view revision. A given item is swapped for its latest revision, and
 * that revision's ID, revision and name prefill the fields. Leaving the ID or revision field after
 * a change reloads the view-type list from the server for that pair. OK and Apply are enabled only
 * when both fields are non-empty and the selected type resolves. While the queued operation runs,
 * the dialog receives start and end callbacks and swaps its buttons for a Stop button.
 */
package com.velnerix.iman.commands.newbomviewrevision;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.saveas.SaveBOMViewRevisionAsOperation;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevisionType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Registers itself as listener on each operation it queues: operation callbacks drive the button
 * swap, and property changes carry the stop request.
 */
public class NewBOMViewRevisionDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, PropertyChangeListener{

    protected JTextField id, rev, name;
    protected TypesPanel viewTypes;
    protected JCheckBox openOnCreate;
	protected JRadioButton preciseButton, impreciseButton;
	protected static final String PRECISE_BILL = "Precise";
	protected static final String IMPRECISE_BILL = "Imprecise";
	protected static final String IMAN_BOM_PRECISION_PREFERENCE = "IMAN_BOM_Precision_Preference";
	/**
	 * Last precision value read or written, compared before writing so that an unchanged choice is
	 * never saved again.
	 */
	protected String BOMPrecisionPref;
    protected JButton okButton, applyButton, cancelButton, stopButton;

    protected static final short OK_BUTTON_CLICKED = 0;
    protected static final short APPLY_BUTTON_CLICKED = 1;
    /**
     * Read by endOperation to decide between closing the dialog and staying open for another
     * create.
     */
    protected short okOrApply = OK_BUTTON_CLICKED;
    protected IMANSession session = null;
    protected AIFDesktop desktop = null;
    protected Frame parent = null;
    /**
     * Most recently queued operation; endOperation dereferences it, so it must be set before the
     * operation can finish.
     */
    protected AbstractAIFOperation op = null;
    /**
     * Starts as "", which equals neither "0" nor "1", so if the preference read fails
     * setOpenOnCreatePreference writes nothing.
     */
    protected String openOnCreatePref = "";
    protected IMANPreferenceService prefService;
    protected static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";
    protected static final String OPENONCREATE_ON = "1";
    protected static final String OPENONCREATE_OFF = "0";
    protected PropertyChangeSupport propertySupport;
    protected JLabel billDisplayLabel;
    protected IMANComponent component;
    /**
     * Assigned only after initializeDialog returns; loadCompleted preselects it only when it is
     * non-null.
     */
    protected String defaultViewType = null;
    /**
     * ID and revision the view types were last loaded for; the focus listeners reload only when
     * the text differs from these.
     */
    private String prevId = "";
    private String prevRev = "";
    
    /**
     * Static, so one error box is shared by every dialog instance: it is created once, then only
     * shown again.
     */
    protected static MessageBox invalidTypesMb = null; //* MessageBox for when no View Types found

    public NewBOMViewRevisionDialog (Frame parent, IMANComponent component)  {
        super(parent, true);
        session = (IMANSession)component.getSession();
        this.parent = parent;
        // An item is replaced by its latest revision; if that lookup throws, component stays null
        // and the fields start empty.
        if (component instanceof IMANComponentItem) {
        	try {
        		this.component =  ((IMANComponentItem)component).getLatestItemRevision();
        	}
        	catch (Exception e) {}
        }
        else {
        	this.component = component;
        }
        initializeDialog();
        // Read after the UI is built, because it needs prefService, which initializeDialog sets.
        defaultViewType = getDefaultViewType();
    }

    public NewBOMViewRevisionDialog (Frame parent, IMANSession session)  {
        super(parent, true);
        this.session = session;
        this.parent = parent;
        initializeDialog();
        defaultViewType = getDefaultViewType();
    }

    /**
     * If the preference service cannot be obtained, an error is posted and the method returns
     * before any component is created.
     */
    protected void initializeDialog () {
        Registry appReg = Registry.getRegistry(this);
        propertySupport = new PropertyChangeSupport(this);
       
        try {
            prefService = session.getPreferenceService();
        }
        catch (Exception iex) {
            MessageBox.post(parent, iex);
            return;
        }
        setTitle(appReg.getString("command.TITLE"));

        JPanel mainPnl = new JPanel(new VerticalLayout(5,2,2,2,2));

        getContentPane().add(mainPnl);

        JPanel btnPnl = new JPanel(new ButtonLayout());
        JPanel idRevLblPnl = new JPanel (new HorizontalLayout());
        JPanel idRevTxtPnl = new JPanel(new HorizontalLayout());
        JPanel optionsPnl = new JPanel(new VerticalLayout());
        JPanel billPnl = new JPanel(new PropertyLayout());

        JLabel pnlLbl = new JLabel(appReg.getImageIcon("newBOMView.ICON"));

        JLabel idLbl = new JLabel(appReg.getString("BVRId"));
        JLabel revLbl = new JLabel(appReg.getString("rev"));
        JLabel nameLbl = new JLabel(appReg.getString("name"));
        id = new JTextField(15);
        id.addFocusListener(new FocusListener() {
        	public void focusGained(FocusEvent event) {}
        	// Comparing with the stored ID avoids a server round trip when focus leaves an
        	// unchanged field.
        	public void focusLost(FocusEvent event) {
        		if (!prevId.equals(id.getText())) {
        			reloadViewTypes();
        			prevId = id.getText();
        		}
        	}
        });
        rev = new JTextField(6);
        rev.addFocusListener(new FocusListener() {
        	public void focusGained(FocusEvent event) {}
        	public void focusLost(FocusEvent event) {
        		if (!prevRev.equals(rev.getText())) {
        			reloadViewTypes();
	    			prevRev = rev.getText();
	    		}
    		}
        });
        name = new JTextField(10);
        
        // The name is display-only here and is filled only by populateFields.
        name.setEnabled(false);
        // Runs before the view-type panel exists; it also sets prevId and prevRev, so leaving an
        // unchanged prefilled field does not reload.
        populateFields();
        
        // Panel whose list comes from the view types available for the current ID and revision,
        // not from every view type.
        viewTypes = new TypesPanel(session,"PSBOMViewRevision"){
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
            public boolean readCookie() { return false; }
         
            // Any exception counts as no types. With an empty ID or revision the query is skipped,
            // the list is null and the panel is disabled without an error; the error box appears
            // only when both are non-blank after trimming and still yield nothing.
            public String[] loadAllTypes() {
                String[] types = null;
                IMANComponentViewType civt[] = null;
                
                try{
                    civt = getAvailableViewTypes(getId(),getRevID());
                }
                catch (Exception iex){
                    
                }
                if (civt != null) {
                	types = new String [civt.length ];
                	for (int i=0; i<civt.length ; i++) types[i] = civt[i].toString();
                }
                if (types==null || types.length <= 0) {
                	this.setEnabled(false);
                	//look at the id and rev to decide if no types were found
                	if (getId() != null && getId().trim().length() >0 && getRevID()!= null && getRevID().trim().length() >0){
                		if(invalidTypesMb == null ){
                			Registry dR = Registry.getRegistry("com.velnerix.iman.commands.newbomviewrevision.newbomviewrevision");
                			invalidTypesMb = MessageBox.post(Utilities.getParentFrame(this),dR.getString("noValidViewTypes"), dR.getString("noValidViewTypes.TITLE"), MessageBox.ERROR);
                		}
                		else{
                			invalidTypesMb.setVisible(true);
                		}
                	}//end found no available view types

                }
                else {
                	this.setEnabled(true);
                }
                
                return types;
            }
			// After each reload, selects the view type from the default-view-type preference if
			// one was read.
			public void loadCompleted() {
				super.loadCompleted();
				if(defaultViewType != null){
					viewTypes.setSelectedType(defaultViewType);
				}
			}
			// Resolves a display string back to its view-type object by comparing toString values;
			// returns null when nothing matches.
			public IMANComponent getType(String type)throws IMANException {
                IMANComponentViewType civt[] = getAvailableViewTypes(getId(),getRevID());
                if (civt==null) return null;
                for (int i=0; i<civt.length; i++) {
                    if (type.equals(civt[i].toString())) return civt[i] ;
                }
                return null;
            }
        };
        // A new selection can make the entries valid or invalid, so OK and Apply are rechecked.
        viewTypes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                validateEntries();
            }
        });
        billDisplayLabel = new JLabel(appReg.getString("billDisplay"));
        preciseButton = new JRadioButton(appReg.getString("precise"));
        impreciseButton = new JRadioButton(appReg.getString("imprecise"));
        ButtonGroup bomPrecisionBG = new ButtonGroup();
        bomPrecisionBG.add(preciseButton);
        bomPrecisionBG.add(impreciseButton);
        try{
        	BOMPrecisionPref = prefService.getString(IMANPreferenceService.IMAN_preference_all,IMAN_BOM_PRECISION_PREFERENCE);
        	// A stored value equal to neither constant leaves both radio buttons unselected, which
        	// getPreciseFlag reports as imprecise.
        	if (BOMPrecisionPref.equals(PRECISE_BILL)) 
	            preciseButton.setSelected(true);
	        else if (BOMPrecisionPref.equals(IMPRECISE_BILL)) 
	            impreciseButton.setSelected(true);
        }
        catch (Exception iex){
        	MessageBox.post(parent, iex);
        }
        
        openOnCreate = new JCheckBox(appReg.getString("openOnCreate"));
        try {
            openOnCreatePref = prefService.getString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE);
            // Only "0" clears the box; "1" or any other stored value checks it.
            if (openOnCreatePref.equals(OPENONCREATE_OFF))
                openOnCreate.setSelected(false);
            else
                openOnCreate.setSelected(true);
        }
        catch (IMANException ime){
            MessageBox.post(parent, ime);
        }
        okButton = new JButton(appReg.getString("ok"));
		okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        // Disabled here and later enabled only by validateEntries.
        okButton.setEnabled(false);

        okButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Preferences are saved before the operation is queued, and only when they
                // changed.
                okOrApply = OK_BUTTON_CLICKED;
                setOpenOnCreatePreference();
                setBOMPrecisionPreference();
                startCommandOperation();
           }
        });
        applyButton = new JButton(appReg.getString("apply"));
		applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
        applyButton.setEnabled(false);

        applyButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                okOrApply =  APPLY_BUTTON_CLICKED;
                setOpenOnCreatePreference();
                setBOMPrecisionPreference();
                startCommandOperation();
            }
        });
        stopButton = new JButton(appReg.getString("stop"));
		stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
        stopButton.setVisible(false);
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Abort is only requested: the operation is not awaited, the modal warning blocks
                // until dismissed, then the stop event is fired and the dialog is disposed.
                if (op != null) {
                    op.setAbortRequested(true);
                }
                stopButton.setText(appReg.getString("aborting"));
                stopButton.setEnabled(false);

                id.setEnabled(false);
                rev.setEnabled(false);
                name.setEnabled(false);
                openOnCreate.setEnabled(false);
                MessageBox mb = new MessageBox(parent, appReg.getString("aborted"), appReg.getString("aborted.TITLE"), MessageBox.WARNING);
                mb.setModal(true);
                mb.setVisible(true);
                fireStopOperation();
                disposeDialog();
            }
        });
        cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

        // Closing the window is routed to Stop while an operation runs, and to Cancel otherwise.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter () {
            public void windowClosing(WindowEvent we) {
                if (stopButton.isVisible())
                    stopButton.doClick();
                else
                    cancelButton.doClick();
            }
        });

        btnPnl.add(okButton);
        btnPnl.add(applyButton);
        btnPnl.add(cancelButton);
        btnPnl.add(stopButton);

        // Constraint strings of the layout classes place each part; the label row mirrors the ID /
        // revision - name order of the text fields.
        idRevLblPnl.add("left", idLbl);
        idRevLblPnl.add("left", new JLabel("/"));
        idRevLblPnl.add("left", revLbl);
        idRevLblPnl.add("left", new JLabel("-"));
        idRevLblPnl.add("left.nobind", nameLbl);

        idRevTxtPnl.add("left.nobind", id);
        idRevTxtPnl.add("left", new JLabel("/"));
        idRevTxtPnl.add("left.nobind", rev);
        idRevTxtPnl.add("left", new JLabel("-"));
        idRevTxtPnl.add("left.nobind", name);
        billPnl.add("1.1.left.center",billDisplayLabel);
        billPnl.add("1.2.right.bottom",preciseButton);
        billPnl.add("1.3.left.bottom",impreciseButton);


        JPanel bvrInfoPnl = new JPanel(new VerticalLayout());

        bvrInfoPnl.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),appReg.getString("bvrInformation")));
        bvrInfoPnl.add("top", idRevLblPnl);
        bvrInfoPnl.add("top.bind", idRevTxtPnl);

        // Subclass hook; a null result adds nothing to the parameter panel.
        JPanel additionalPnl = getAdditionalPanel();

        JPanel paramPnl = new JPanel(new VerticalLayout());
        paramPnl.add("top.nobind.left", bvrInfoPnl);
        paramPnl.add("unbound.bind", billPnl);
        paramPnl.add("bottom.nobind.right", openOnCreate);

		JPanel pnl = new JPanel(new HorizontalLayout());
		Registry r = Registry.getRegistry("com.velnerix.iman.commands.newbomviewrevision.newbomviewrevision");
		pnl.add("left.nobind.center.top", new JLabel(r.getImageIcon("remind.ICON")));
		pnl.add("unbound", new MLabel(r.getString("remind.MSG"),MLabel.LEFT));
		paramPnl.add("bottom.bind.right",pnl);
		
        // Added after the reminder row, at the bottom of the parameter panel.
        if (additionalPnl != null) {
            paramPnl.add("bottom.nobind.left", additionalPnl);
        }

        JPanel topPnl = new JPanel(new HorizontalLayout());
        topPnl.add("left.bind.left.top", viewTypes);
        topPnl.add("unbound.bind.left.top", paramPnl);

        mainPnl.add("top.nobind.left", pnlLbl);
        mainPnl.add("top.bind", new Separator());
        mainPnl.add("unbound.bind", topPnl);
        mainPnl.add("bottom.bind.center.top", btnPnl);
        mainPnl.add("bottom.bind", new Separator());

        pack();
        centerToScreen(1, 0.65);
        // The final validateEntries sets the initial state of OK and Apply, which is enabled only
        // if prefilled values already resolve to a view type.
        id.requestFocus();
        validateEntries();
    }

    protected JPanel getAdditionalPanel() {//to be overridden
        return null;
    }
    /**
     * Shows or hides the precision label and both radio buttons together.
     */
    protected void setBillDisplayVisible(boolean bol){
		billDisplayLabel.setVisible(bol);
		preciseButton.setVisible(bol);
		impreciseButton.setVisible(bol);
	}

    /**
     * Example: ID "A100" with an empty revision disables both buttons. Resolving the view type
     * queries the server and, as a side effect, enables or disables the type panel.
     */
    protected void validateEntries() {
        String idString = id.getText();
        String revString = rev.getText();
        IMANComponentViewType viewType = getViewType();

        boolean enable =
            ((idString != null && idString.length() > 0) &&
             (revString != null && revString.length() > 0) &&
             (viewType != null));

        okButton.setEnabled(enable);
        applyButton.setEnabled(enable);
    }


    public String getItemName() {
        return name.getText();
    }
    public String getItemID() {
        return id.getText();
    }
    public String getRevID() {
        return rev.getText();
    }
    /**
     * False both when Imprecise is selected and when neither button is.
     */
    public boolean getPreciseFlag() {
        if (preciseButton.isSelected()) return true;
        else  return false;
    }
    public boolean getOpenOnCreateFlag() {
        return openOnCreate.isSelected();
    }
    public IMANComponentViewType getViewType() {
        return getType(false);
    }

    /**
     * Writes only when the checkbox differs from the value last read or written: with a stored "0"
     * and the box checked, "1" is written and cached.
     */
    protected void setOpenOnCreatePreference() {
        try {
            if (getOpenOnCreateFlag() && openOnCreatePref.equals(OPENONCREATE_OFF)) {
                prefService.setString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE, OPENONCREATE_ON);
                openOnCreatePref = OPENONCREATE_ON;
            }
            else if (getOpenOnCreateFlag() == false && openOnCreatePref.equals(OPENONCREATE_ON)) {
                prefService.setString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE, OPENONCREATE_OFF);
                openOnCreatePref = OPENONCREATE_OFF;
            }
        }
        catch (IMANException ime) {
            MessageBox.post(parent,ime);
        }
    }
    
    /**
     * Writes only when the selection is the opposite of the value last read or written. A stored
     * value matching neither constant is never overwritten.
     */
    protected void setBOMPrecisionPreference() {
        try {
            if (preciseButton.isSelected() && BOMPrecisionPref.equals(IMPRECISE_BILL)) {
                prefService.setString(IMANPreferenceService.IMAN_preference_all, IMAN_BOM_PRECISION_PREFERENCE, PRECISE_BILL);
                BOMPrecisionPref = PRECISE_BILL;
            }
            else if (impreciseButton.isSelected() && BOMPrecisionPref.equals(PRECISE_BILL)) {
            	prefService.setString(IMANPreferenceService.IMAN_preference_all, IMAN_BOM_PRECISION_PREFERENCE, IMPRECISE_BILL);
            	BOMPrecisionPref = IMPRECISE_BILL;
            }
        }
        catch (IMANException ime) {
            MessageBox.post(parent,ime);
        }
    }

    /**
     * The local variable shadows the field and is copied into it before listeners are added. The
     * selected type is resolved with onlyName set to true and may be null.
     */
    protected void startCommandOperation() {
        NewBOMViewRevisionOperation op =new NewBOMViewRevisionOperation(this.session,getId(),getRevID(), getOpenOnCreateFlag(),getPreciseFlag(),getType(true),parent);
        this.op = op;
        op.addOperationListener(this);
        op.addPropertyChangeListener(this);
        session.queueOperation(op);
    }
    public String getId(){
    	return this.id.getText();
    }
    public String getRevision(){
    	return this.rev.getText();
    }
    /**
     * Every call fetches the available types for the current ID and revision and matches the
     * selected name by toString; a failed fetch leaves the result null. The panel is enabled
     * exactly when a type resolves.
     */
    public IMANComponentViewType getType(boolean onlyName) {
        String name = viewTypes.getSelectedType(onlyName);
        IMANComponentViewType type = null;
        if (name != null) {
	        IMANComponentViewType[] types = null;
	            try {
	                types = ((IMANComponentBOMViewRevisionType)session.getTypeComponent("PSBOMViewRevision")).getAvailableViewTypes(getItemID(),getRevID());
	            }
	            catch (IMANException iex)  {
	            }
	        
	        for (int i = 0; types != null && type==null && i<types.length; i++) {
	            if (types[i].toString().equals(name))  type = types[i];
	        }
        }
        viewTypes.setEnabled(type != null);
        return type;
    }
    /**
     * A reload can remove the current selection, so the entries are revalidated afterwards.
     */
    public void reloadViewTypes() {
        viewTypes.reload();
        viewTypes.validate();
        viewTypes.repaint();
        validateEntries();
    }

    /**
     * Lets a caller set the baseline used by the focus listeners, so leaving a field whose text
     * equals it does not reload the list.
     */
    public void setPreviousIdAndRev(String prevId, String prevRev) {
        this.prevId = prevId;
        this.prevRev = prevRev;
    }
    
    /**
     * The dialog is modal, so this call blocks until it is closed.
     */
    public void run() {
        this.setVisible(true);
    }

    /**
     * Casts the stored component, which may be null when no component was given.
     */
    public IMANComponentItem getBaseItem()  {
        return (IMANComponentItem)component;
    }
    /**
     * Finds the item by ID, scans its children for the one whose item_revision_id equals itemrev,
     * and returns that child's object_name. Returns null if no child matches or if any step
     * throws, in which case the error is posted.
     */
    protected String getItemName(String itemid, String itemrev) {
        String name=null;

        try {
            IMANComponentItemType itemTypeCmp=  (IMANComponentItemType)session.getTypeComponent("Item");
            IMANComponentItem item = itemTypeCmp.find(itemid);

            IMANComponent comp=null;
            AIFComponentContext aifComp[] = item.getChildren();
            for (int i=0; i<aifComp.length; i++) {
                IMANComponent comp1 = (IMANComponent)aifComp[i].getComponent();
                String rev = comp1.getProperty("item_revision_id");
                if (itemrev!=null && rev!=null &&  itemrev.equals(rev)) {
                    comp = comp1;
                    break;
                }
            }
            
            if (comp != null)
            	name = comp.getProperty("object_name");
            return name;
        }
        catch (Exception iex) {
            MessageBox.post(parent,iex);
        }
        return name;
    }
    /**
     * Fields are filled only after all three properties are read, so a failed read leaves every
     * field empty rather than partly filled.
     */
    protected void populateFields () {
	    try {
	    	if (component != null && component instanceof IMANComponentItemRevision) {
	    		IMANComponentItem item = ((IMANComponentItemRevision) component).getItem();
	    		String id = item.getProperty("item_id");
	    		String name = item.getProperty("object_name");
	    		String rev = component.getProperty("item_revision_id");
	    		
	    		this.id.setText(id);
	    		this.rev.setText(rev);
	    		this.name.setText(name);
	    		prevId = id;
	    		prevRev = rev;
	    	}
    	}
	    catch (IMANException iex) {
	    }
    }

	/**
	 * The Stop button replaces OK, Apply and Cancel, and every input is locked while the operation
	 * runs.
	 */
	public void startOperation(String commandName) {
	    okButton.setVisible(false);
	    applyButton.setVisible(false);
	    cancelButton.setVisible(false);
	    stopButton.setVisible(true);
	    stopButton.setEnabled(true);
	    stopButton.requestFocus();

	    id.setEnabled(false);
	    rev.setEnabled(false);
	    name.setEnabled(false);
	    openOnCreate.setEnabled(false);
	    viewTypes.setEnabled(false);
	    validate();
	}
	/**
	 * After an abort nothing is restored, because the Stop handler disposes the dialog. Operation
	 * types other than the two checked count as successful. A successful OK closes the dialog, a
	 * successful Apply reloads the types for the same ID and revision, and a failure with either
	 * button leaves the restored dialog open.
	 */
	public void endOperation() {
	    op.removeOperationListener(this);
	    if (op.isAbortRequested() != true) {
	        stopButton.setVisible(false);
	        okButton.setVisible(true);
	        applyButton.setVisible(true);
	        cancelButton.setVisible(true);
	        id.setEnabled(true);
	        rev.setEnabled(true);
	        viewTypes.setEnabled(true);
	        name.setEnabled(true);
	        openOnCreate.setEnabled(true);
	        validateEntries();
	        validate();
	        boolean success = true;
	        if (op instanceof NewBOMViewRevisionOperation) {
	        	success = ((NewBOMViewRevisionOperation)op).getSuccessFlag();
	        }
	        else if (op instanceof SaveBOMViewRevisionAsOperation) {
	        	success = ((SaveBOMViewRevisionAsOperation)op).getSuccessFlag();
	        }
	        if (okOrApply == OK_BUTTON_CLICKED && success)  {
	            disposeDialog();
	        }
	        else if (success) {
	        	reloadViewTypes();
	        }
	    }
	}

    /**
     * Fires the stop event with both values null.
     */
    public void fireStopOperation() {
        firePropertyChange ("IMAN Stop Operation", null, null);
    }

    /**
     * A stop event from the operation re-enables the Stop button and clicks it from a new thread,
     * so the Stop handler runs on that thread.
     */
    public void propertyChange (PropertyChangeEvent pe) {
	    if (pe.getPropertyName().equals("IMAN Stop Operation")) {
	        Thread t = new Thread () {
	            public void run() {
	                stopButton.setEnabled(true);
	                stopButton.doClick();
	            }
	        };
	        t.start();
	    }
	}
    /**
     * Routes listener registration to propertySupport instead of the inherited support.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
	    propertySupport.addPropertyChangeListener(pcl);
	}
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
	    propertySupport.removePropertyChangeListener(pcl);
	}
	/**
	 * Returns null without a server call when either ID or revision is empty; the check does not
	 * trim, so whitespace-only values are still queried.
	 */
	private IMANComponentViewType[] getAvailableViewTypes(String itemID, String revID) throws IMANException {
		IMANComponentViewType[] civt = null;
		if(itemID != null && itemID.length() > 0 && revID != null && revID.length() > 0){
			civt = ((IMANComponentBOMViewRevisionType)session.getTypeComponent("PSBOMViewRevision")).getAvailableViewTypes(itemID, revID);
		}
		return civt;
	}
	/**
	 * On failure an error is posted and null is returned, so no type is preselected after loading.
	 */
	private String getDefaultViewType() {
		try{
			return prefService.getString(IMANPreferenceService.IMAN_preference_all,"PSE_default_view_type" );
		}
		catch (Exception e) {
			MessageBox.post(parent, e);
			return null;
		}
	}
}
