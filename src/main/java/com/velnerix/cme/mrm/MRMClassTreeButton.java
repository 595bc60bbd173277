package com.velnerix.cme.mrm;

import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.mpp.InClassSubPanel;
import com.velnerix.iman.classification.common.G4MClassViewer;
import com.velnerix.iman.classification.common.G4MConstants;
import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.common.tree.InterfaceG4MTreeListener;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Popup button that shows the classification class tree for the current BOM line. The tree is
 * editable only when the root row, or an empty BOM tree, is selected and the root context is in
 * edit or new mode. Otherwise the tree is view-only.
 */
public class MRMClassTreeButton extends AbstractPopupButton
    implements InterfaceAIFComponentEventListener, InterfaceG4MModeListener, InterfaceG4MTreeListener, TreeSelectionListener
{
    private JPanel 				           mainPanel 	    = null;
	private MRMApplication        		   app  		    = null;
	private MRMTreeTable		  		   bomTree		    = null;
	private MRMContext 			           rootContext      = null;
	private	MRMContext			           selectedContext  = null;
	private	ICSProperty			           properties[]     = null;
	private G4MForm				           inClassForm      = null;
	private InClassSubPanel		   		   inClassSubPanel	= null;
	private G4MClassViewer			   	   inClassViewer	= null;
	private ICSApplicationObject	       selICSAO;
	private ICSApplicationObject	       rootICSAO;
    private boolean                 	   viewOnlyState	= true;

	public MRMClassTreeButton(MRMApplication theApp,MRMTreeTable theBomTree) throws Exception
	{
		Debug.println("MRM","MRMClassTreeButton: -constructor- Add class hierarchy tree button");

		app		 	 = theApp;
		bomTree      = theBomTree;
		// Contexts and their ICS application objects are read once here and never reassigned, so
		// all later tree and form updates go to these same objects.
		selectedContext = app.getSelectedContext();
		rootContext = app.getRootContext();

		selICSAO    = selectedContext.getICSApplicationObject();
		rootICSAO   = rootContext.getICSApplicationObject();

		// Mode changes can switch the tree between view-only and editable, so the tooltip is
		// refreshed on each change.
		rootContext.addG4MModeListener(this);

		if (bomTree != null)
			bomTree.addTreeSelectionListener(this);

		// aPopupButton specific...
		setMargin( new Insets(0, 0, 0, 0) );
		setIcon( app.getRegistry().getImageIcon("ClassTreeButton.ICON") );
		setToolTipText( app.getRegistry().getString("ClassTreeButton.TIP","Display classification information for selected line") );
	}

	/**
	 * Runs on every opening because the BOM selection or the mode may have changed since
	 * initPopupWindow. It casts mainPanel to G4MTree, so initPopupWindow must have built it first.
	 */
	public void asPopupWindowComesUp()
	{
    	Debug.println("MRM","MRMClassTreeButton:asPopupWindowComesUp");

    	// reset properties
    	viewOnlyState = true;

    	// get references to two class frames
		inClassForm = ((MRMApplicationPanel)app.getApplicationPanel()).getMainPanel().getInClassForm();
		inClassSubPanel = ((MRMApplicationPanel)app.getApplicationPanel()).getMainPanel().getInClassSubPanel();

        // get reference to classViewer
        if (inClassSubPanel != null)
			inClassViewer  = inClassSubPanel.getClassViewer();

		Debug.println("MRM","MRMClassTreeButton:asPopupWindowComesUp  rootContext     = "+rootContext);
		Debug.println("MRM","MRMClassTreeButton:asPopupWindowComesUp  selectedContext = "+selectedContext);

    	// check bom tree selection and current mode to determine proper tree type
    	setCorrectViewState();

    	// set tree parms
		Debug.println("MRM","MRMClassTreeButton:asPopupWindowComesUp G4MTree State="+viewOnlyState);
    	// get current property from inClassForm
    	if (!viewOnlyState)
    	{
   	    	// The form's properties are captured only in the editable state. setNewView writes
   	    	// this array back after the class changes, so it must be taken before a class is
   	    	// chosen.
   	    	if (inClassForm != null)
				properties = inClassForm.getProperties();

    	}

		((G4MTree)mainPanel).reset();
		((G4MTree)mainPanel).setTreeUser(selectedContext);
		((G4MTree)mainPanel).setViewOnly(viewOnlyState);
		((G4MTree)mainPanel).setShowPopupMenu(!viewOnlyState);

		String viewName 	= null;
		ICSView view    	= null;

		// get view: selected object
		view = selICSAO.getView("Form");
		// If the selected object has no form view, the root's form view is used. If neither has
		// one, the tree keeps whatever view it already had.
		if (view == null)
		{
			// get view: root config rule
			view = rootICSAO.getView("Form");
		}
		if (view != null)
		{
			viewName = view.getViewID();
			((G4MTree)mainPanel).viewChanged(viewName);
		}

		((G4MTree)mainPanel).refresh("",true,false);

		// Tree content changed while the popup was already laid out, so layout and painting are
		// redone.
		mainPanel.revalidate();
		mainPanel.repaint();
	}

    /**
     * Builds the G4MTree once. asPopupWindowComesUp resets and refills it on later openings.
     */
    public void initPopupWindow() {

    	JPanel contentPanel = getPanel();
    	Debug.println("MRM","MRMClassTreeButton: initPopupWindow - Initialize Class Hierarchy Tree Popup");

    	// reset properties for initialization
    	viewOnlyState = true;

    	Debug.println("MRM","MRMClassTreeButton:  rootContext     = "+rootContext);
    	Debug.println("MRM","MRMClassTreeButton:  selectedContext = "+selectedContext);

    	// check bom tree selection and current mode to determine proper tree type
    	setCorrectViewState();

    	// set tree parms
		Debug.println("MRM","MRMClassTreeButton: G4MTree State="+viewOnlyState);
		mainPanel = new G4MTree(rootContext, viewOnlyState, false);
		Debug.println("MRM","MRMClassTreeButton: mainPanel="+mainPanel);
		
		((G4MTree)mainPanel).setShowPopupMenu(!viewOnlyState);

		// add the classhierarchy tree panel to the contentPanel as the center item
		((G4MTree)mainPanel).addG4MTreeListener(this);
		setPopupTitle(app.getRegistry().getString("ClassTreePopup.TITLE","Classify Resource") );
        contentPanel.add("Center",mainPanel);
    }

//    Required by interface InterfaceAIFComponentEventListener
    public void processComponentEvents(AIFComponentEvent componentEvents[]) {
    }

    /**
     * This also recomputes viewOnlyState, so node events that follow see the current state.
     */
    private void setCorrectToolTipText()
    {
    	setCorrectViewState();
    	if ( !viewOnlyState )
			setToolTipText( app.getRegistry().getString("ClassTreeClassifyButton.TIP","Classify Resource") );
    	else
			setToolTipText( app.getRegistry().getString("ClassTreeButton.TIP","Display classification information for selected line") );
    }

//    Required by interface InterfaceG4MModeListener
    public void modeChanged() {
    	// the mode changed so check and change to correct tooltip
		setCorrectToolTipText();
    }

//    Required by interface TreeSelectionListener
    public void valueChanged(TreeSelectionEvent event)
    {
    	// this is called when user moves current node (i.e. has control of cursor for current line)
    	// Determine if correctButtonText
		setCorrectToolTipText();
    }

//    Required by interface InterfaceG4MTreeListener
    public void nodeClicked(String cocObjectName, String classUID)
    {
    	// this is called when user simply clicks on a line node in tree but does not move current line
    	// This is the correct thing to do no matter what mode
    	Debug.println("MRM","MRMClassTreeButton: nodeClicked -> "+classUID);
		// A click only previews the class in the viewer, and only when editable. Failures are
		// posted, not thrown.
		if ( inClassViewer != null && !viewOnlyState)
		{
			try
			{
				inClassViewer.viewChanged(classUID,true);
			} catch (Exception e) {
				MessageBox.post(e);
			}
		}
    }

//   Required by interface InterfaceG4MTreeListener
    public void nodeSelected(String cocObjectName, String classUID)
    {
    	// this is called when user moves current node (i.e. has control of cursor for current line)
    	Debug.println("MRM","MRMClassTreeButton: nodeSelected -> "+classUID);
    	if ( !viewOnlyState )
    	{
    		try
			{
	    		setNewView(cocObjectName, classUID);
	    	} catch (Exception e) {
				MessageBox.post(e);
			}
    	}
    }

//    Required by interface InterfaceG4MTreeListener
    public void nodeCommand(String command, String cocObjectName, String classUID)
    {
    	// this is called when user issues a command on a node; only "Select" is handled
    	Debug.println("MRM","MRMClassTreeButton: nodeCommand -> "+classUID+" command: "+command);
    	if ( !viewOnlyState )
    	{
    		try
			{
				if ( command.equals("Select"))
				{
					setNewView(cocObjectName, classUID);
				}
	    	} catch (Exception e) {
				MessageBox.post(e);
			}
    	}
    }

    /**
     * Reclassifies by switching all three ICS objects (root, selected, sub panel) to the chosen
     * class, then reloading the form from the selected object's new view. Edit mode is set while the
     * form is rebuilt and show mode afterwards. Any exception is posted, and the remaining steps are
     * skipped, including the switch to show mode and closing the popup.
     */
    private void setNewView(String cocObjectName, String classUID)
    {
	   	try
		{
	   		selectedContext.setMode(G4MConstants.MODE_EDIT);
			// now manipulate properties
	    	ICSApplicationObject mainICSAO = inClassSubPanel.getG4MContext().getICSApplicationObject();
			rootICSAO.setView(cocObjectName, classUID);
			selICSAO.setView(cocObjectName, classUID);
			mainICSAO.setView(cocObjectName, classUID);
			ICSView view = selICSAO.getView("Form");
			// The view must be set before the properties, so the saved values land on the new
			// class's form.
			inClassForm.setView(view,4);
			inClassForm.setProperties(properties);
    		Debug.println("MRM","MRMClassTreeButton setNewView: Store root line's attributes in rootICSAppObj");
			// The same properties are also stored on the root object, keeping the root line's
			// attributes in step with the form.
			rootICSAO.setProperties(properties);

			if ( inClassViewer != null )
			{
				inClassViewer.viewChanged(classUID,true);
			}

			selectedContext.setMode(G4MConstants.MODE_SHOW);

		    // update Class tree state
	    	((MRMApplicationPanel)app.getApplicationPanel()).getMainPanel().setRootResourceLabelText( rootContext.getICSApplicationObject(), null );
		    ((MRMApplicationPanel)app.getApplicationPanel()).getMainPanel().setSelectedResourceLabelText( rootContext.getICSApplicationObject(), null );

	    	// Close the popup now
	    	postDown();

    	} catch (Exception e) {
			MessageBox.post(e);
		}

    }

    public void beforePopupWindowGoesDown()
    {
    }

    /**
     * Pinned up with the pin button hidden, so the user cannot unpin it. setNewView closes it
     * through postDown.
     */
    protected void constructPopupWindow()
    {
    	super.constructPopupWindow();
    	setPinnableButtonVisible(false);
		setPinnedUp(true);

    }

    /**
     * Edit rules: selected row 0 with root in edit or new mode gives an editable tree. No selection (-1)
     * gives an editable tree only if the BOM tree has no rows and the mode is 4 or 8. Any other
     * row, or other mode, gives view-only.
     */
    protected void setCorrectViewState()
    {
    	int selRow = -1;
    	viewOnlyState = true;

    	if (bomTree != null)
    		selRow = bomTree.getSelectedRow();

   		// set viewOnlyState
    	if (selRow == 0)
    	{
    		if (  rootContext.getMode() == G4MConstants.MODE_EDIT  ||
    			  rootContext.getMode() == G4MConstants.MODE_NEW )
    		{
    			Debug.println("MRM","MRMClassTreeButton:setCorrectViewState Activate FULL tree mode. (Root node & EDIT or NEW)");
    			viewOnlyState = false;
    		}
    		else
    			Debug.println("MRM","MRMClassTreeButton:setCorrectViewState Activate VIEW ONLY tree mode. (Root node BUT NOT EDIT or NEW)");


    	}
    	else if ( selRow == -1 )
    	{
    		// No selection with zero rows is the root object without an item. With rows present
    		// but none selected, the tree stays view-only.
    		if ( bomTree != null && ( bomTree.getRowCount() == 0 )  && ( rootContext.getMode() == G4MConstants.MODE_EDIT  ||
    												  rootContext.getMode() == G4MConstants.MODE_NEW ))
    		{
    			Debug.println("MRM","MRMClassTreeButton:setCorrectViewState Activate FULL tree mode. (No row selected -> ICO without Item)");
    			viewOnlyState = false;
		    }
    		else
		       Debug.println("MRM","MRMClassTreeButton:setCorrectViewState Activate VIEW ONLY tree mode. (No row selected BUT NO ICO)");
    	}
    	else
		   Debug.println("MRM","MRMClassTreeButton:setCorrectViewState Activate VIEW ONLY tree mode.");
    }
}
