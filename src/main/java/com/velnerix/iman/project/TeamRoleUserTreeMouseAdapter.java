/*
 * Handles clicks on the team, role and user tree, but only for users with PA or PTA privilege. A
 * double click on a selected node re-evaluates whether it can be removed, then flips a role or
 * user node between privileged and unprivileged, schedules its repaint on the event thread, marks
 * the tree modified and revalidates the panel buttons. Any click count other than two opens the
 * privileged-user popup.
 */
package com.velnerix.iman.project;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class TeamRoleUserTreeMouseAdapter extends MouseAdapter {

	TeamRoleUserTreeMouseAdapter(final ProjectDataPanel.TeamRoleUserTree tree) {
		super();
		this.tree = tree;
	}

    @Override
	public void mouseClicked(final MouseEvent e) {
        if (!tree.panel.isPA && !tree.panel.isPTA)
            return;

        // A double click with no selection does nothing; single and triple clicks both go to the
        // popup branch.
        if (e.getClickCount() == 2) {
            TreePath tp = ((ProjectDataPanel.TeamRoleUserTree) e.getSource())
                    .getSelectionPath();

            if (tp != null) {
                ProjectDataPanel.TeamRoleUserTreeNode tn = (ProjectDataPanel.TeamRoleUserTreeNode) tp
                        .getLastPathComponent();

                tree.validSelection = tree.validForDelete(tn);
                tree.panel.removeMemberButton.setEnabled((tree.panel.isPA
                    || tree.panel.isPTA) && tree.validSelection);
                // Only role and user members other than the team admin toggle their privilege.
                if (tn.comp == tree.teamAdmin || tn.user == tree.teamAdmin
                        || (tn.type != 2
                                && tn.type != 3))
                    return;

                // Each double click toggles the status: UNPRIVILEGED becomes PRIVILEGED, and any
                // other value becomes UNPRIVILEGED.
                if (tn.status == tree.panel.UNPRIVILEGED)
                    tn.status = tree.panel.PRIVILEGED;
                else
                    tn.status = tree.panel.UNPRIVILEGED;

                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                // The node's redraw is posted to the event thread rather than done inline.
                SwingUtilities.invokeLater(new NodeChangedRunnable(this, model, tn));

                tree.modified = true;

                tree.panel.validateButtons();
            }
        }
        else {
            tree.showPrivUserPopup(e);
        }
    }

	private final ProjectDataPanel.TeamRoleUserTree tree;

}
