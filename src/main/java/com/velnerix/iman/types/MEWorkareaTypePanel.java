/*
 * Builds the wizard panel for adding a subtype under the MEWorkarea type hierarchy and creates
 * that subtype through the session's type service. The constructor reads the component selected in
 * the application panel and its "parent_type" relation, then chooses a layout. At selection level
 * 2 or deeper with a parent found, it shows the parent, the selected type and the name field on
 * three rows; otherwise it shows only the name field. createType reads the selection again rather
 * than keeping the one used for the layout.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.log.Debug;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MEWorkareaTypePanel extends AbstractWizardTypePanel
{
	public MEWorkareaTypePanel (TypesApplicationPanel appPanel)
	{
		super (appPanel);

		qModifyButton      = false;
		qSetPrimaryTextField = false;

		JPanel panel       = createPanel ("MEWorkarea.ICON",null);
		primaryTextField   = createTextField (null, 20, 32, true, true);

		IMANComponent tc = appPanel.getSelectedComponent ();
		IMANComponent pc = null;
		try
		{
			// A failed lookup is only logged; pc stays null and the single-row layout is used.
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
			panel.add ("2.1.right.center", new JLabel (r.getString ("meworkareaTypeName")));
			panel.add ("2.2.left.center",  new JLabel (tc.toString ()));
			panel.add ("3.1.right.center", new JLabel (r.getString ("newSubtypeName")));
			panel.add ("3.2.left.center",  primaryTextField);
		}
		else
		{
			panel.add ("1.1.right.center", new JLabel (r.getString ("meworkareaTypeName")));
			panel.add ("1.2.left.center",  primaryTextField);
		}

		validateFields ();
	}

	/**
	 * Creates the new MEWorkarea subtype.
	 */
	protected IMANComponent createType () throws IMANException
	{
		IMANComponentMEWorkareaType type = null;

		IMANTypeService ts = getSession().getTypeService();

		IMANComponent tc = appPanel.getSelectedComponent();
		// With nothing selected the subtype goes under MEWorkarea itself; for example, the name
		// "Fixture" with no selection calls createType("Fixture", "MEWorkarea").
		String typeName = (tc == null) ? "MEWorkarea" : tc.toString ();

		if (Debug.isOn ("IMANTYPE") )
			Debug.println ("Creating subtype [" + getName() + "] of [" + typeName + "]");

		type = (IMANComponentMEWorkareaType)ts.createType (getName(), typeName);

		if (Debug.isOn ("IMANTYPE") )
			Debug.println ("Created subtype [" + getName() + "] of [" + typeName + "]");

		return type;
	}
}
