/*
 * Builds the panel for adding a subtype under the ImanRelation type hierarchy. It creates the
 * subtype through the session's type service and removes it through the ImanRelation type
 * component. The constructor reads the selected component and its "parent_type" relation. At
 * selection level 2 or deeper with a parent found, it shows the parent, the selected type and the
 * name field on three rows; otherwise it shows only the name field. createType reads the selection
 * again when creation runs to pick the base type.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentImanRelationType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.log.Debug;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Relation types are created under the "ImanRelation" type.
 */
public class RelationTypePanel extends AbstractTypePanel
{
	
	public RelationTypePanel (TypesApplicationPanel appPanel)
	{
		super (appPanel);

		qModifyButton      = false;
		qSetPrimaryTextField = false;

		JPanel panel       = createPanel ("ImanRelation.ICON",null);
		// The name field is given the session's server encoding name.
		primaryTextField   = createTextField (IMANSession.getServerEncodingName(getSession()), 20, 32, true, true);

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
			panel.add ("2.1.right.center", new JLabel (r.getString ("relationTypeName")));
			panel.add ("2.2.left.center",  new JLabel (tc.toString ()));
			panel.add ("3.1.right.center", new JLabel (r.getString ("newSubtypeName")));
			panel.add ("3.2.left.center",  primaryTextField);
		}
		else
		{
			panel.add ("1.1.right.center", new JLabel (r.getString ("relationTypeName")));
			panel.add ("1.2.left.center",  primaryTextField);
		}
		
		validateFields ();
	}

	protected IMANComponent createType () throws IMANException
	{
		IMANComponentImanRelationType type = null;
		
		IMANTypeService ts = getSession().getTypeService();
		
		IMANComponent tc = appPanel.getSelectedComponent();
		// Falls back to the root ImanRelation type when nothing is selected; otherwise the
		// selected type's display string names the parent.
		String typeName = (tc == null) ? "ImanRelation" : tc.toString ();
			
		if (Debug.isOn ("IMANTYPE") )
			Debug.println ("Creating subtype [" + getName() + "] of [" + typeName + "]");
			
		type = (IMANComponentImanRelationType)ts.createType (getName(), typeName);
			
		if (Debug.isOn ("IMANTYPE") )
			Debug.println ("Created subtype [" + getName() + "] of [" + typeName + "]");
		
		return type;
	}
	
	protected void deleteType(IMANComponent component) throws IMANException
	{	
		if (component instanceof IMANComponentImanRelationType)
		{
			IMANSession session = getSession();
			IMANComponentImanRelationType relationTypeComponent = (IMANComponentImanRelationType)component;
			IMANComponentImanRelationType imanRelationTypeComponent = (IMANComponentImanRelationType)session.getTypeComponent("ImanRelation");
			
			// Removal goes through the root ImanRelation type component, not the subtype. Clearing
			// the name field afterwards keeps the deleted name off the screen. Components of other
			// kinds are ignored without error.
			imanRelationTypeComponent.removeType (relationTypeComponent);
			primaryTextField.setText ("");
		}
	}
	
}
