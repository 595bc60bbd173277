/*
 * Builds the panel for adding a subtype under the PSSignal type hierarchy and creates it through
 * the session's type service. The constructor reads the selected component's "parent_type"
 * relation. When the selection level is 2 or more and a parent is found, it shows the parent, the
 * selected type and the name on three rows; otherwise it shows only the name field. A failed
 * lookup is logged and treated as no parent.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentPSSignalType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.log.Debug;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SignalTypePanel extends AbstractTypePanel
{
	
	public SignalTypePanel (TypesApplicationPanel appPanel)
	{
		super (appPanel);

		qModifyButton      = false;
		qSetPrimaryTextField = false;

		JPanel panel       = createPanel ("PSSignal.ICON",null);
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
			panel.add ("2.1.right.center", new JLabel (r.getString ("signalTypeName")));
			panel.add ("2.2.left.center",  new JLabel (tc.toString ()));
			panel.add ("3.1.right.center", new JLabel (r.getString ("newSubtypeName")));
			panel.add ("3.2.left.center",  primaryTextField);
		}
		else
		{
			panel.add ("1.1.right.center", new JLabel (r.getString ("signalTypeName")));
			panel.add ("1.2.left.center",  primaryTextField);
		}
		
		validateFields ();
	}

	protected IMANComponent createType () throws IMANException
	{
		IMANComponentPSSignalType type = null;
		
		IMANTypeService ts = getSession().getTypeService();
		
		IMANComponent tc = appPanel.getSelectedComponent();
		// With nothing selected the new subtype goes directly under PSSignal; for example, the
		// name "Trigger" gives createType("Trigger", "PSSignal").
		String typeName = (tc == null) ? "PSSignal" : tc.toString ();
			
		if (Debug.isOn ("IMANTYPE") )
			Debug.println ("Creating subtype [" + getName() + "] of [" + typeName + "]");
			
		type = (IMANComponentPSSignalType)ts.createType (getName(), typeName);
			
		if (Debug.isOn ("IMANTYPE") )
			Debug.println ("Created subtype [" + getName() + "] of [" + typeName + "]");
		
		return type;
	}
}
