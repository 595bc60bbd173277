/*
 * Builds the panel for adding a StructureContext subtype and for showing whether a type is a
 * composition. The constructor lays out parent, selected type and name rows when the selection is
 * at level 2 or deeper and has a "parent_type"; otherwise it shows only the name row. The
 * composition check box goes on the row after the last one. loadData copies the stored flag into
 * the box, createType applies the box's state to the new type, and deleteType removes the
 * StructureContext part before the base deletion.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentStructureContextType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.log.Debug;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SCTypePanel extends AbstractTypePanel
{
	
	/**
	 * Starts unchecked; its state is written to a type only in createType and is overwritten from
	 * the stored type in loadData.
	 */
	private JCheckBox  isComposition;
	
	public SCTypePanel (TypesApplicationPanel appPanel)
	{
		super (appPanel);

		qModifyButton = false;
		qSetPrimaryTextField = false;

		JPanel panel = createPanel ("SC.ICON", null);
		primaryTextField = 	createTextField (IMANSession.getServerEncodingName(getSession()), 20, 32, true, true);
		
		IMANComponent tc = appPanel.getSelectedComponent ();
		IMANComponent pc = null;
		try
		{
			pc = (tc!=null) ? tc.getRelatedComponent ("parent_type") : null;
		}
		catch (IMANException e)
		{
			Debug.printStackTrace (e);
		}
		
		if (appPanel.selectedLevel >= 2 &&
				pc != null)
		{
			panel.add ("1.1.right.center", new JLabel (r.getString ("parentTypeName")));
			panel.add ("1.2.left.center",  new JLabel (pc.toString ()));
			panel.add ("2.1.right.center", new JLabel (r.getString ("SCTypeName")));
			panel.add ("2.2.left.center",  new JLabel (tc.toString ()));
			panel.add ("3.1.right.center", new JLabel (r.getString ("newSubtypeName")));
			panel.add ("3.2.left.center",  primaryTextField);
		}
		else
		{
			panel.add ("1.1.right.center", new JLabel (r.getString ("SCTypeName")));
			panel.add ("1.2.left.center",  primaryTextField);
		}
		
		isComposition = new JCheckBox (r.getString ("isComposition"));
		isComposition.setSelected (false);
		// Uses the same condition as the label layout, so the box lands on row 4 after three rows,
		// or on row 2 after the single name row.
		if (appPanel.selectedLevel >= 2 &&
				pc != null)
			panel.add ("4.1.right.center", isComposition);
		else
			panel.add ("2.1.right.center", isComposition);
		
		validateFields ();

	}

	protected void loadData (IMANComponent component)
	throws IMANException
	{
		super.loadData (component);

		IMANComponentStructureContextType scType = (IMANComponentStructureContextType)component;
		isComposition.setSelected (scType.askIsComposition());
	}


	protected IMANComponent createType () throws IMANException
	{
		IMANComponentStructureContextType type = null;
		
		IMANTypeService ts = getSession().getTypeService();
		if (ts != null)
		{
			IMANComponent tc = appPanel.getSelectedComponent();
			String typeName = (tc==null) ? "StructureContext" : tc.toString ();
			
			if (Debug.isOn ("IMANTYPE") )
				Debug.println ("Creating subtype [" + getName() + "] of [" + typeName + "]");
			
			type = (IMANComponentStructureContextType)ts.createType (getName(), typeName);
			
			if (Debug.isOn ("IMANTYPE") )
				Debug.println ("Created subtype [" + getName() + "] of [" + typeName + "]");
			// Set as a separate step because ts.createType takes only the new name and the base
			// type name.
			type.setIsComposition (getIsCompositionFlag ());
		}
		
		// Stays null when the session has no type service.
		return type;
	}
	
	protected void deleteType (IMANComponent component)
	throws IMANException
	{
		if (component instanceof IMANComponentStructureContextType)
		{
			IMANComponentStructureContextType type = (IMANComponentStructureContextType)component;
			// Runs before the base deletion; components that are not StructureContext types are
			// left untouched.
			type.deleteScType();
			super.deleteType (component);
		}
	}
	
	
	private boolean getIsCompositionFlag ()
	{
		return isComposition.isSelected();
	}
}
