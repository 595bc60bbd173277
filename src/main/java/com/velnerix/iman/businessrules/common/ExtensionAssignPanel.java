/*
 * Builds a split-pane editor. A selection panel on the left picks a type or property, an operation
 * and an extension point. A table panel at top right lists the extensions configured for that
 * choice, and an argument panel with Apply and Cancel buttons sits below it. The constructor links
 * the three sub-panels to each other and to this panel, so each of them can call back into the
 * others. Apply queues a session operation that does one of three things: it creates override
 * operations, it deletes an operation left with no extensions, or it matches the stored extension
 * list to the table's proposed list position by position. It then clears the dirty state.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.BMFExtension;
import com.velnerix.iman.kernel.BMFExtensionDescriptor;
import com.velnerix.iman.kernel.BMFExtensionPoint;
import com.velnerix.iman.kernel.BMFOperation;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class ExtensionAssignPanel extends JPanel
{

	private IMANSession imanSession = null;
	private JButton applyButton;
	private JButton cancelButton;
	private ExtensionPointSelectionPanel extSelPanel = null;
	private ExtensionTablePanel extTablePanel = null;
	private ExtensionArgumentPanelLoader extArgPanelLoader = null;
	AbstractExtensionArgumentPanel argPanel = null;
	private Registry reg = Registry.getRegistry(this);
	/**
	 * Panel-level unsaved-changes flag. isDirty ORs it with the table panel's own flag.
	 */
	private boolean dirty = false; 
	private JPanel bottomPanel = new JPanel(new VerticalLayout());
	private JPanel buttonPanel = null;

	public ExtensionAssignPanel(IMANSession session)
	{
		super(new BorderLayout());
		imanSession = session;
		initializePanel();
	}

	/**
	 * Links the selection, table and argument-loader panels to each other before building the
	 * layout. If the loader yields no default argument panel, an error is posted and the method
	 * returns before anything is added to this panel.
	 */
	void initializePanel()
	{
		SplitPane lvsp = new SplitPane(SplitPane.VERTICAL);
		SplitPane hsp = new SplitPane(SplitPane.HORIZONTAL);
		lvsp.setDividerLocation(0.4);
		hsp.setDividerLocation(0.4);
		extSelPanel = new ExtensionPointSelectionPanel(imanSession,false);
		extTablePanel = new ExtensionTablePanel(imanSession);
		extArgPanelLoader = new ExtensionArgumentPanelLoader(imanSession);
		extTablePanel.setExtensionSelPanel(extSelPanel);
		extTablePanel.setExtAssignPanel(this);
		extTablePanel.setExtArgPanelLoader(extArgPanelLoader);
		extSelPanel.setExtensionTable(extTablePanel);
		argPanel = extArgPanelLoader.getDefaultExtensionArgumentPanel();
		if ( argPanel == null)
		{
			MessageBox.post(reg.getString("EXT.unableToLoadDefaultArgPanel"),
					reg.getString("EXT.unableToLoadDefaultArgPanel"), MessageBox.ERROR);
			return;
		}
		argPanel.setExtTablePanel(extTablePanel);
		argPanel.setExtAssignPanel(this);
		// The table panel takes the concrete default argument panel type, so the loaded panel is
		// cast here.
		extTablePanel.setExtArgPanel((DefaultExtensionArgumentPanel) argPanel);
		

		// add all components and initialize fields
		lvsp.setTopComponent(extTablePanel.initializePanel());
		buttonPanel = createButtonPanel();
		// The argument panel is added first with the "unbound.bind" constraint, and the separators
		// and buttons follow with "bottom". updateAssignPanelWithNewArgPanel rebuilds in this same
		// order.
		bottomPanel.add("unbound.bind", argPanel);
		bottomPanel.add("bottom", new JSeparator());
		bottomPanel.add("bottom", buttonPanel);
		bottomPanel.add("bottom", new JSeparator());

		lvsp.setBottomComponent(bottomPanel); 

		hsp.setLeftComponent(extSelPanel.buildAll());
		hsp.setRightComponent(lvsp);
		enableApply(false); // disable the apply button initially
		add(BorderLayout.CENTER,hsp);
	}

	/**
	 * Creates the Apply and Cancel buttons and keeps them in fields that enableApply and
	 * enableApplyAferReorder toggle later. Apply queues the apply work only after the argument
	 * values validate. Cancel clears both panels and disables Apply.
	 */
	public JPanel createButtonPanel ()
	{
		applyButton = new JButton(reg.getString("applyButton.TITLE"));
		cancelButton = new JButton(reg.getString("EXT.Cancel"));

		applyButton.addActionListener ( 
				new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						// A false result from validateArgValues(true) stops here, so nothing is
						// queued.
						if(((DefaultExtensionArgumentPanel)argPanel).validateArgValues(true)== false )
						{
							return;
						} 
						else if ( argPanel != null)
						{
							processExtensionConfigurationApplyOperation ();
						}
					}
				});

		cancelButton.addActionListener ( 
				new ActionListener ()
				{
					public void actionPerformed ( ActionEvent ae )
					{
						processExtensionConfigurationCancel();
					}
				});

		JPanel buttonPanel = new JPanel(new ButtonLayout(ButtonLayout.HORIZONTAL));

		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);

		return buttonPanel;
	}

	/**
	 * Runs inside the queued session operation, and its cases are checked in order. An override
	 * creates new operations and returns. An empty proposed list with a cancellable override
	 * deletes and returns. Otherwise the stored list is synchronized with the table, the extension
	 * point is marked for refilling and the table is refreshed.
	 */
	private void processExtensionConfigurationApply()
	{
		BMFOperation opn = extSelPanel.getSelectedOperation();
		BMFExtensionPoint exPt = extSelPanel.getSelectedExtensionPoint();
		String op_desktopOwn = opn.getTypeName();
		String selType = extSelPanel.getSelectedType();
		// Computed before any change, so the propagation message below lists the subtypes reported
		// as overriding this operation and extension point.
		String subTypeToPropagate = subTypeToPropagateAsString();
		
		// if this is the case of override they create new operator
		if (isCaseOfOverride()){
			try
			{
				// New operations are created for either the whole selected type or the selected
				// property, using the table's new-or-own descriptors. If creation throws, an error
				// is posted and execution continues into the later steps.
				if (extSelPanel.isTypeSelected())
				{
					imanSession.getBMFService().createBMOperationsForType(selType, opn.getMsgName(), exPt.getType(), extTablePanel.getNewOrOwnDescriptors());
				}
				else // assume that property selected
				{
					String selProperty = extSelPanel.getSelectedProperty();
					imanSession.getBMFService().createBMOperationsForProperty(selType, selProperty, opn.getMsgName(), exPt.getType(), extTablePanel.getNewOrOwnDescriptors());
				}
				
				// clear the table
				extSelPanel.clearAll2();
				setDirty(false);
				return;
			}
			catch( IMANException e)
			{
				MessageBox.post(reg.getString("EXT.opCreateFail"),
						reg.getString("EXT.opCreateFail"), MessageBox.ERROR);
				e.printStackTrace();
			}
		}
		
		// Reached when this is not an override, or when override creation failed. A message
		// appears only when at least one overriding subtype was found.
		checkAndWarnPropogation(subTypeToPropagate);

		// delete the operation if in owned type and
		// no extensions are configured ( no own, no override)
		if (extTablePanel.getNewOrOwnDescriptors().length==0)
		{
			try
			{
				// canCancelOverride holds only for an owner type name that resolves to a type
				// component but not to a class, outside the override case.
				if (canCancelOverride(op_desktopOwn)==true)
				{

					// An operation with at most one overridden extension point is deleted whole;
					// otherwise the delete call is given this extension point's uid.
					if ( opn.getNoOveridenExPts() <= 1)
						imanSession.getBMFService().deleteBMOperation(opn.getUid());
					else
						imanSession.getBMFService().deleteBMOperation(exPt.getUid());
						
					extSelPanel.clearAll2();
					setDirty(false);
					return;
				}
			}

			catch (IMANException e)
			{
				MessageBox.post(reg.getString("EXT.opDeleteFail"),
						reg.getString("EXT.opDeleteFail"), MessageBox.ERROR);
				e.printStackTrace();
			}
		}
		

		// A failure here is shown in a dialog, but the dirty flag is still cleared and the table
		// refreshed below.
		try
		{
			// update any configured extension and also
			// removes all the extensions that have been removed
			syncExPtloadedAndProposed(opn.getUid(),exPt.getExtnDescriptorListofOwnType(),
					extTablePanel.getNewOrOwnDescriptors());
		}
		catch(IMANException e)
		{
			MessageBox.post(imanSession.getCurrentDestkop(), reg.getString("EXT.configFailed"),
					e.toString(), reg.getString("EXT.configFailed"), MessageBox.ERROR);
		}

		// forces refilling the extpoint in case extensions are added
		exPt.setFilled(false);
		setDirty(false);
		extTablePanel.updateTableForSelectedExPt();
	}

	/**
	 * Lookup exceptions are swallowed, so a failed class lookup counts as no class and a failed
	 * type lookup as no type. Example: a name with a type component but no class, while the
	 * extension point comes from the selected type itself, returns true.
	 */
	private boolean canCancelOverride(String typeName)
	{
		IMANClass iClass = null;

		try
		{
			iClass = imanSession.getClassService().find(typeName);
		}

		catch (IMANException e)
		{	
		}

		IMANComponentType typeCompo = null;

		try
		{
			typeCompo = imanSession.getTypeComponent(typeName);
		}
		catch (IMANException e) 
		{
		}
		
		return ((iClass == null) && ( isCaseOfOverride() == false)&& (typeCompo != null)) ;
	}
	
	private void processExtensionConfigurationApplyOperation()
	{
		// Apply is disabled while the work runs and then re-enabled through enableApply, which
		// re-checks the group and table permissions.
		imanSession.queueOperation(new AbstractAIFOperation(reg.getString("EXT.processingExtensionConfig"))
		{
			public void executeOperation() throws Exception
			{
				enableApply(false);
				processExtensionConfigurationApply();
				enableApply(true);
			}
		});
	}

	/**
	 * Brings the extension point's stored list in line with the proposed one. An empty proposal
	 * removes every loaded descriptor, and an empty loaded list inserts each proposed descriptor
	 * at its index. Otherwise the descriptors read from the extension point and the table's insert
	 * list are compared index by index up to the shorter length, and then the remaining tail is
	 * inserted or removed.
	 */
	private void syncExPtloadedAndProposed(String operUid,BMFExtensionDescriptor[] loadedExtns
			,BMFExtensionDescriptor[] proposedExtns) throws IMANException
	{
		BMFExtensionPoint ept = extSelPanel.getSelectedExtensionPoint();
		BMFOperation oper = extSelPanel.getSelectedOperation();

		// nothing proposed: remove all loaded extensions
		if ( proposedExtns == null || proposedExtns.length == 0 )
		{
			for ( int x =  0 ; x < loadedExtns.length ; x++)
			{
				imanSession.getBMFService().
				removeExtensionFromExtenPnt(oper.getUid(), ept, loadedExtns[x]);
			}
		} 
		// nothing loaded: insert all proposed extensions
		else if ( loadedExtns == null || loadedExtns.length == 0 )
		{
			for ( int x =  0 ; x < proposedExtns.length ; x++)
			{
				imanSession.getBMFService().insertExtension(operUid,ept,proposedExtns[x],x);
				ept.setFilled(false);
			}
		}
		else
		{

			BMFExtensionDescriptor[] loadedBmfDesc = ept.getExtnDescriptorList();
			BMFExtensionDescriptor[] newBmfDesc = extTablePanel.getExtesionInfoToInsertIntoExtensionPoint();
			// max becomes the shorter length and diff the surplus of the longer list. Example: 3
			// loaded and 5 new give max 3 and diff 2, so indices 3 and 4 are handled after the
			// loop.
			int max =-1,diff=-1;

			if ((loadedBmfDesc.length) <= (newBmfDesc.length) )
			{
				max = loadedBmfDesc.length;
				diff =newBmfDesc.length - max;
			}
			else
			{
				max = newBmfDesc.length;
				diff = loadedBmfDesc.length - max;
			}
			for ( int x =0 ; x<max ; x++)
			{
				BMFExtension loadedExt = loadedBmfDesc[x].getBmfExtension();
				BMFExtension newBmf = newBmfDesc[x].getBmfExtension();
				String loadedCond =  loadedBmfDesc[x].getCondition();
				String newCond = newBmfDesc[x].getCondition();
				String loadedArg  = loadedBmfDesc[x].getArgsAsString();
				String newArg = newBmfDesc[x].getArgsAsString();

				// A different extension uid at the same index inserts the new descriptor there.
				// The same uid with an identical condition and argument string leaves the slot
				// untouched.
				if ( loadedExt.getUid().equals(newBmf.getUid()) == false)
				{
					imanSession.getBMFService().insertExtension(operUid,ept,newBmfDesc[x],x);
				}
				else if ( 
						(loadedCond.compareTo(newCond) == 0) 
						&&
						(loadedArg.compareTo(newArg) == 0)
				)
				{
					continue;
				}
				else
				{
					// Same extension with a changed condition or arguments: it is inserted again
					// and the point is refilled from the session, so later iterations compare
					// against the refreshed list before the descriptor update is sent.
					imanSession.getBMFService().insertExtension(operUid,ept,newBmfDesc[x],x);
					ept.setFilled(false);
					ept.fillDetails(imanSession);
					loadedBmfDesc = ept.getExtnDescriptorList();
					
					imanSession.getBMFService().updateExtensionPointDesc(
						extSelPanel.getSelectedOperation().getUid(),
								ept.getUid(),
								newBmfDesc[x]);
				}
			}
			
			// Ex Pt is refreshed to get updated desciptprs
			ept.setFilled(false);
			ept.fillDetails(imanSession);
			
			// The tail step works on the refreshed list. When the new list is longer, entries from
			// max to max+diff are inserted at their own indices; otherwise that range is removed.
			loadedBmfDesc = ept.getExtnDescriptorList();
			if (newBmfDesc.length > loadedBmfDesc.length)
			{
				for ( int x= max ; x < max+diff ; x++)
				{
					imanSession.getBMFService().insertExtension(operUid,ept,newBmfDesc[x],x);
				}
			}
			else
			{
				for ( int x= max ; x < max+diff ; x++)
				{
					imanSession.getBMFService().removeExtensionFromExtenPnt(operUid,ept,loadedBmfDesc[x]);
				}
			}
		}

	}
	
	/**
	 * Resets the table and selection panels and disables Apply. Nothing is sent to the session.
	 */
	private void processExtensionConfigurationCancel()
	{
		extTablePanel.clearAll();
		extSelPanel.clearAll();
		enableApply(false);
		
	}

	public void refresh()
	{
		extTablePanel.updateValidAndConfiguredOperation();
	}
	
	public boolean isDirty()
	{
		return dirty || extTablePanel.isDirty();
	}

	/**
	 * Sets the panel flag to the given value and always clears the table panel's flag. After
	 * setDirty(false), isDirty stays false until either flag is set again.
	 */
	public void setDirty(boolean flag)
	{
		dirty = flag;
		extTablePanel.setDirty(false);
	}
	
	public void clearAll()
	{
		extSelPanel.clearAll();
		extTablePanel.clearAll();
	}
	
	public void updateTableForSelectedExPt()
	{
		extTablePanel.updateTableForSelectedExPt();
	}
	
	/**
	 * A request to enable succeeds only when the current group is a DBA group; if the group check
	 * throws, the requested value stands. Whatever was requested, Apply is turned off when the
	 * table disallows descriptor modification.
	 */
	public void enableApply(boolean enable)
	{
		try
		{
			if(enable)
			{	
				if(imanSession.getCurrentGroup().isDBA())
				{
					enable =true ;
				}
				else
				{
					enable = false ;
				}

			}
		} 

		catch ( IMANException e)
		{
			e.printStackTrace();
		}

		if (!extTablePanel.allowDescriptorModification()){
			enable = false;
		}
		applyButton.setEnabled(enable);
	}

	/**
	 * enable the apply button when the reorder tool is used.
	 * @param enable
	 */
	public void enableApplyAferReorder(boolean enable)
	{
		// Uses the same group check as enableApply but skips the table's descriptor-modification
		// test, so after a reorder a DBA group gets Apply even where enableApply would refuse.
		try
		{
			if(enable)
			{	
				if(imanSession.getCurrentGroup().isDBA())
				{
					enable =true ;
				}
				else
				{
					enable = false ;
				}

			}
		} 

		catch ( IMANException e)
		{
			e.printStackTrace();
		}

		applyButton.setEnabled(enable);
	}
	
	
	
	/**
	 * Swaps in another argument panel, keeping the separators and the same button panel, then
	 * revalidates and repaints so the layout shows the change.
	 */
	public void updateAssignPanelWithNewArgPanel(JPanel panel)
	{
		bottomPanel.removeAll();
		bottomPanel.add("unbound.bind", panel);
		bottomPanel.add("bottom", new JSeparator());
		bottomPanel.add("bottom", buttonPanel);
		bottomPanel.add("bottom", new JSeparator());

		bottomPanel.revalidate();
		bottomPanel.repaint();
	}
	
	/**
	 * True when the selected extension point derives from a type whose name differs, ignoring
	 * case, from the selected type. Example: a point derived from "A" gives true with "B" selected
	 * and false with "a" selected.
	 */
	public boolean isCaseOfOverride()
	{
		boolean override = false;
		BMFExtensionPoint ept = extSelPanel.getSelectedExtensionPoint();
		String selType = extSelPanel.getSelectedType() ;
	
		if ( ept.getDerievedFromTypeName().compareToIgnoreCase(selType) != 0)
			override = true;
		return override;
	}

	public void checkAndWarnPropogation(String propogatedList)
	{

		String id = "ExtensionRulesPropagationMessage";
		
		// The information dialog appears only for a non-empty list.
		if (propogatedList.length() > 0)
			MessageBox.post(imanSession.getCurrentDestkop(), reg.getString("EXT.willPropagate") + propogatedList,
					reg.getString("EXT.propChange"),
					MessageBox.INFORMATION, id);

	}
		
	/**
	 * Returns "" when no operation or extension point is selected, or when the service returns
	 * nothing or fails. Otherwise each subtype name gets a leading space, and a newline comes
	 * before entries 0, 4, 8 and so on. Example: names a, b, c, d, e give "\n a b c d\n e".
	 */
	public String subTypeToPropagateAsString()
	{

		// obtain the configured extension property and operation
		String selType = extSelPanel.getSelectedType() ;
		String selProp = extSelPanel.getSelectedProperty();
		// nothing to propagate without a selected operation and extension point

		if ( extSelPanel.getSelectedOperation() == null) return "";
		String selOper = extSelPanel.getSelectedOperation().getMsgName();

		if ( extSelPanel.getSelectedExtensionPoint() == null) return "";
		int selEpt = extSelPanel.getSelectedExtensionPoint().getType();
		String[] overRideTypeDesc = null;

		String propogateList ="";
		try
		{
			overRideTypeDesc = imanSession.getBMFService().getOverriddenSubTypes(selType,selProp,selOper,selEpt);
		}
		catch (IMANException e){
			e.printStackTrace();
		}

		if (overRideTypeDesc!= null && overRideTypeDesc.length>0)
		{
			for ( int x =0 ; x < overRideTypeDesc.length ;x++)
			{
				if ( (x%4 ) == 0)
					propogateList +="\n"; 

				propogateList += (" " + overRideTypeDesc[x]);
			}
		}

		return propogateList;
	}

}
