/*
 * Shows an organisation tree panel with OK and Cancel buttons, and reports what the user picks
 * through a property change event. The dialog listens to the panel's events and checks each
 * selection against three flags that allow groups, roles or users. The result of that check
 * enables or disables OK and decides whether a double-click accepts the choice at once. Accepting
 * fires "OrgTree Selection Changed" with the chosen objects and then disposes of the dialog. The
 * setter methods need the components built in the constructor, so they must be called after
 * construction.
 */
package com.velnerix.iman.common.organization;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OrgSelectionDialog extends AbstractAIFDialog
        implements PropertyChangeListener
{
    private Registry appReg;
    private OrganizationPanel organizationPanel;
    private IMANSession session;
    private Frame parent;
    private JButton okButton;
    private JLabel headerLabel;

    /**
     * All three flags are true by default, which means any selection is accepted without checks.
     */
    private boolean allowGroupSelection = true;
    private boolean allowRoleSelection  = true;
    private boolean allowUserSelection  = true;


    public OrgSelectionDialog(Frame parent, IMANSession session)
    {
        this(parent, session, null);
    }

    public OrgSelectionDialog(IMANSession session)
    {
        this(null, session);
    }

    /**
     * The interface is built here in full, so setSelectionCriteria, setHeaderInfo and the other
     * setters may be called as soon as construction returns.
     */
    public OrgSelectionDialog(Frame parent, IMANSession session, IMANComponentGroup grpComp)
    {
        super(parent, true);
        appReg = Registry.getRegistry(this);
        this.session = session;
        this.parent = parent;
        initializeDialog(grpComp);
    }

    protected void initializeDialog(IMANComponentGroup grpComp)
    {
        JPanel top = new JPanel(new VerticalLayout());
        JPanel buttonPane = new JPanel(new ButtonLayout());
        JPanel headerPane = new JPanel(new HorizontalLayout());

        headerLabel = new JLabel();
        okButton = new JButton(appReg.getString("ok"));
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(true);
        // OK reads the tree's current selection itself instead of using the last event, then
        // notifies listeners and closes.
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OrgObject comps[] = organizationPanel.getOrgTreePanel().getSelectedObjects();
				fireChange(comps);
                disposeDialog();
			}
	    });
		JButton cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.setEnabled(true);
        cancelButton.addActionListener(new IC_DisposeActionListener());

		// Registering as a listener sends the panel's double-click and selection events to
		// propertyChange.
		organizationPanel = new OrganizationPanel(parent, session, grpComp);
		organizationPanel.addPropertyChangeListener(this);

		top.add("top", headerPane);
		top.add("top", new Separator());
		top.add("unbound.bind.center.center", organizationPanel);
		top.add("bottom.bind.center.center",buttonPane);
		top.add("bottom", new Separator());
		buttonPane.add(okButton);
		buttonPane.add(cancelButton);
		headerPane.add("left.nobind.left.top", headerLabel);

		this.setTitle(appReg.getString("orgSelectionDialog.TITLE"));
		this.getContentPane().add(top);
		pack();
		validate();
		repaint();
		this.centerToScreen(1.4, 1.0, 0.6, 0.4);
    }

    /**
     * Listeners on the dialog receive the array under the same property name that the panel uses
     * for its selection events.
     */
    public void fireChange(OrgObject comps[])
    {
        this.firePropertyChange("OrgTree Selection Changed", null, comps);
    }

    /**
     * Disables OK as soon as any kind is disallowed; only propertyChange enables it again, once a
     * selection passes the checks.
     */
    public void setSelectionCriteria(boolean groupAllowed, boolean roleAllowed, boolean userAllowed)
    {
        allowGroupSelection = groupAllowed;
        allowRoleSelection  = roleAllowed;
        allowUserSelection  = userAllowed;

        if(!allowGroupSelection || !allowRoleSelection || !allowUserSelection)
        	okButton.setEnabled(false);
        else
        	okButton.setEnabled(true);
   }

    public void setHeaderInfo(Icon headerIcon, String headerText)
    {
        headerLabel.setIcon(headerIcon);
        headerLabel.setText(headerText);
    }

	/**
	 * Passing true changes nothing, and a details panel hidden earlier is not shown again.
	 */
	public void setShowDetailInfoFlag(boolean showDetailInfo)
	{
		if(!showDetailInfo)
		{
			organizationPanel.hideDetailsInfoPanel();
			centerToScreen(1.4, 1.0, 0.3, 0.4);
		}
	}
		
	public void setOrgTreeSelectionMode(int mode)
	{
		organizationPanel.setOrgTreeSelectionMode(mode);
	}

    public void propertyChange(PropertyChangeEvent e)
    {
        OrgObject comp[] = null;

        String property = e.getPropertyName();
        
        // A double-click carries one object, which is wrapped in an array so that both events are
        // checked the same way.
        if (property.equals("OrgTree DoubleClicked"))
        {
            comp = new OrgObject[1];
            comp[0] = (OrgObject)e.getNewValue();

		} //if (property.equals("OrgTree DoubleClicked"))
		else if (property.equals("OrgTree Selection Changed"))
		{
		    comp = (OrgObject[])e.getNewValue();
		} //else if (property.equals("OrgTree Selection Changed"))
		else
		{
			return;
		}

		// An empty or null selection leaves the OK button as it was.
		if (comp == null || comp.length == 0)
        {
			return;
        }
        
        // With every kind allowed there is nothing to check, and a double-click does not close the
        // dialog either.
        if (allowGroupSelection && allowRoleSelection && allowUserSelection)
        {
			return;
        }
		else
		{
			// A group member counts as a user, and an object of type -1 passes every test.
			boolean isOK = true;
			int typeCount = comp.length;
			for(int i=0; i<typeCount; i++)
			{
				if(comp[i].getType() == OrgObject.GROUP && !allowGroupSelection)
				{
					isOK = false;
					break;
				}
				if(comp[i].getType() == OrgObject.ROLE && !allowRoleSelection)
				{
					isOK = false;
					break;
				}
				if((comp[i].getType() == OrgObject.USER || comp[i].getType() == OrgObject.GROUPMEMBER)
					 && !allowUserSelection)
				{
					isOK = false;
					break;
				}
			}

			if(isOK)
			{
				okButton.setEnabled(true);
				// Example: with groups disallowed and roles and users allowed, a double-click on a
				// role keeps the dialog open, while a double-click on a user fires the change and
				// closes it.
				if (property.equals("OrgTree DoubleClicked"))
				{
					// a double-click on a node that can still be expanded further does not close the dialog
					if(allowGroupSelection && (allowRoleSelection || allowUserSelection) &&
						comp[0].getComponent() instanceof IMANComponentGroup)
						return;

					if(allowRoleSelection && allowUserSelection &&
						comp[0].getComponent() instanceof IMANComponentRole)
						return;							

				    fireChange(comp);
					disposeDialog();
				}
			}
			else
				okButton.setEnabled(false);
			return;
		}
    }
}
