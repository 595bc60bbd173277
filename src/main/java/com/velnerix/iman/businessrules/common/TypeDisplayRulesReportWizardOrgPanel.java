/*
 * Wizard step where the user picks groups or roles in groups from an organization tree for the
 * accessor-based report. Any change in the tree selection recomputes the wizard buttons, so next
 * and finish are enabled only while something is selected. getSelectedAccessors turns the selected
 * tree objects into accessor components looked up by name through the access control service.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.common.organization.GroupRoleTreePanel;
import com.velnerix.iman.common.organization.OrgObject;
import com.velnerix.iman.common.organization.OrganizationTree;
import com.velnerix.iman.kernel.IMANAccessControlService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TypeDisplayRulesReportWizardOrgPanel extends AbstractWizardStepPanel  {
	private OrganizationTree orgTree;	
	private GroupRoleTreePanel orgTreePanel;
	private Registry r;
	/**
	 * Set from the dialog's static session when the panel is created and used for the tree and the
	 * lookups; the constructor's session argument is not stored.
	 */
	private IMANSession session = TypeDisplayRulesReportWizardDialog.getSession();
	

	public TypeDisplayRulesReportWizardOrgPanel(AbstractWizardPanel wizardPanelIn, IMANSession session) {
		super(wizardPanelIn);
		r = Registry.getRegistry(this);	
		orgTreePanel = new GroupRoleTreePanel(this.session);
		orgTree = orgTreePanel.getOrgTree();
		// Rechecks the buttons on every selection change so next and finish follow the selection.
		orgTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				setButtons();
			}
		});
		 JPanel twoPanel = new JPanel(new HorizontalLayout(15,1,1,1,1));
		 JLabel picLabel = new JLabel(r.getOverlayImageIcon("stepBackground.ICON", "organization32.ICON", ImageUtilities.TOP));                        
		 twoPanel.add("left.bind.left.center", picLabel);		 
		 twoPanel.add("unbound.bind.center.center", 
				 orgTreePanel);
	    
		setLayout(new VerticalLayout());
		add("top.nobind.left.top", new JLabel(r.getString("typeDisplayReportOrgHeader"), JLabel.CENTER));
		add("top.bind", new Separator());		
		add("unbound.bind.left.center", twoPanel);
	}

	public OrganizationTree getOrganizationTree() {
		return orgTree;
    }
	
	public void setPanelDisplay(boolean b) {}	

	
	/**
	 * Returns one accessor per selected tree object, in selection order, or null when nothing is
	 * selected. A role with a group is looked up as "Role in Group" with the name "<role string>
	 * in <group full name>."; a group alone as "Group" with "<group full name>."; anything else
	 * yields a null entry.
	 */
	public IMANComponent[] getSelectedAccessors() {
		OrgObject[] sNodes = orgTree.getSelectedObjects();
		IMANComponent[] selectedAccessors = null;
		if (sNodes == null || sNodes.length == 0)
			return selectedAccessors;
		
		// The array is sized before the lookups, so if one lookup throws the later entries stay
		// null and the array is still returned after the message box.
		selectedAccessors= new IMANComponent[sNodes.length];
		try {
			IMANAccessControlService aService = session.getIMANAccessControlService();
			for (int i=0; i<sNodes.length; i++) {
				IMANComponentRole compRole = sNodes[i].getRole();
				IMANComponentGroup compGroup = sNodes[i].getGroup();
				if(compRole!=null && compGroup!=null)
					selectedAccessors[i]=aService.findAccessor("Role in Group", compRole+ " in "+(compGroup).getFullName()+".");
				else if(compGroup!=null)
					selectedAccessors[i]=aService.findAccessor("Group", (compGroup).getFullName() + ".");
				else
					selectedAccessors[i]=null;
			}
		} catch(Exception e) {
			MessageBox.post(e);
		}
		
		return selectedAccessors;
	}
	
	public void addNotify() {
		super.addNotify();				
		setButtons();
	}

	/**
	 * Always returns 0.
	 */
	public int getFunctionMode(){
		return 0;
	}

	private void setButtons() {
		wizardPanel.getBackButton().setEnabled(true);	
		// Finish and next depend only on whether the tree returns a non-null selection; back is
		// always enabled.
		if(orgTree.getSelectedNodes()!=null){
			wizardPanel.getFinishButton().setEnabled( true );
			wizardPanel.getNextButton().setEnabled(true);
		}else{
			wizardPanel.getFinishButton().setEnabled( false );
			wizardPanel.getNextButton().setEnabled(false);
		}
	}
	
}
