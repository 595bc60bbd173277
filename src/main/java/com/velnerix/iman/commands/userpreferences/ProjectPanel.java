/*
 * Hosts the site-wide project propagation rules editor and saves its changes after the user
 * confirms. The constructor checks whether the user is a system administrator and builds a
 * ProjectPropagationRulesPanel with that flag. It then queues readPreferences, which loads the
 * current rules from the TC_Project type into the sub-panel and keeps a copy in this panel's
 * fields. savePreferences compares the sub-panel's values with that copy and, only for
 * administrators who confirm, writes the new rules back and updates the copy. It returns null on
 * every path.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.project.ProjectPropagationRulesPanel;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class ProjectPanel extends AbstractPreferencesPanel {

    private ProjectPropagationRulesPanel sitePrefPanel;
    /**
     * Copy of the rules last loaded or saved, used by savePreferences to detect changes. The limit
     * is kept positive, with BOM-view inclusion held separately.
     */
    private IMANComponent[] propagationRelations = null;
    private int limit = 1;
    private boolean includeBomview = false;
    private boolean sysAdminFlag = false;

    public ProjectPanel(IMANSession session) {
        super(session);
        try {
            // If the check throws, the error is posted and the flag stays false, so the panel is
            // built as for a non-administrator and saving is refused.
            sysAdminFlag = session.isUserSystemAdmin();
        } catch (Exception e) {
            MessageBox.post(e);
        }

        constructPanel(sysAdminFlag);
        readPreferences();
    }

    private void constructPanel(boolean sysadminFlag) {
        setLayout(new BorderLayout());
        sitePrefPanel = new ProjectPropagationRulesPanel(session, sysadminFlag);
        add(BorderLayout.CENTER, sitePrefPanel);

    }

    /**
     * Builds a titled group of two mutually exclusive radio buttons with "Current Project Only"
     * preselected, wrapped in an outer vertical panel.
     */
    protected JPanel constructUserPrefPanel() {
        JPanel userPrefPanel = new JPanel(new VerticalLayout());
        userPrefPanel.setBorder(new TitledBorder(
                BorderFactory.createEtchedBorder(),
                r.getString("userApplyCurrentProjectPref.LABEL",
                        "Apply Project Security Rules")));
        ButtonGroup group = new ButtonGroup();

        JRadioButton currentProject = new JRadioButton(r.getString(
                "currentProjectPref.TITLE", "Current Project Only"));
        currentProject.setSelected(true);
        JRadioButton activeProjects = new JRadioButton(r.getString(
                "activeProjectPref.TITLE", "Active Projects"));
        group.add(currentProject);
        group.add(activeProjects);

        userPrefPanel.add("top.bind.left.top", currentProject);
        userPrefPanel.add("top.bind.left.top", activeProjects);

        JPanel vPanel = new JPanel(new VerticalLayout());
        vPanel.add("top.bind", userPrefPanel);

        return vPanel;
    }

    @Override
    public void readPreferences() {

        // Loading runs as an operation queued on the session, with a wait cursor shown while it
        // runs. The copy fields are therefore filled some time after the constructor returns.
        AbstractAIFOperation op = new AbstractAIFOperation(
                r.getString("loadPreferences.MESSAGE", "Loading Preferences")) {

                    @Override
                    public void executeOperation() throws Exception {
                        ProjectPanel.this.setCursor(Cursor
                                .getPredefinedCursor(Cursor.WAIT_CURSOR));
                        try {
                            Object[] args = { null };
                            IMANTypeService ts = ProjectPanel.this.session.getTypeService();
                            IMANComponentType[] list = ProjectPanel.this.session
                                    .getTypeService()
                                    .getTypes("ImanRelation");
                            IMANComponentProjectType project = (IMANComponentProjectType) ts
                                    .getTypeComponent("TC_Project");

                            Vector returnVector = new Vector();

                            // The call fills the vector with the relation array at index 0 and the
                            // limit as an Integer at index 1.
                            project.getPropagationRules(returnVector);

                            propagationRelations = (IMANComponent[]) returnVector
                                    .get(0);
                            limit = ((Integer) returnVector.get(1)).intValue();
                            includeBomview = false;
                            // A negative limit means BOM views are included
                            if (limit < 0) {
                                // E.g. a stored limit of -3 becomes limit 3 with includeBomview
                                // true.
                                limit *= -1;
                                includeBomview = true;
                            }

                            // Offers every ImanRelation type as a choice, along with the currently
                            // selected relations, limit and BOM flag.
                            sitePrefPanel.setPreferences(list,
                                    propagationRelations, limit, includeBomview);

                        } catch (IMANException ie) {
                            MessageBox.post(ie);

                        }
                        ProjectPanel.this.setCursor(Cursor.getDefaultCursor());
                    }
                };

        session.queueOperation(op);

    }

    @Override
    public Vector savePreferences() {
        // Non-administrators get only a debug log line; nothing is written.
        if (!sysAdminFlag) {
            Debug.println("project,preference",
                    "Can not save Project preferences. Login user is not a system admin");

            return null;
        }

        IMANComponent newPropagationRelations[] = sitePrefPanel
                .getPropagationRelations();
        int newLimit = sitePrefPanel.getPropagationLimit();
        boolean newIncludeBOMView = sitePrefPanel.getPropagationBOMView();

        // Changes are checked in order: limit, then the BOM-view flag, then the relation set.
        // Checking stops at the first difference.
        boolean save = false;
        if (newLimit != limit) {
            save = true;
        }

        if (!save) {
            if (newIncludeBOMView && !includeBomview) {
                save = true;
            } else if (!newIncludeBOMView && includeBomview) {
                save = true;
            }
        }

        if (!save) {
            // A null array on one side only, or different lengths, counts as a change.
            if ((propagationRelations == null && newPropagationRelations != null)
                    || (propagationRelations != null && newPropagationRelations == null)
                    || (propagationRelations != null && newPropagationRelations != null
                            && propagationRelations.length != newPropagationRelations.length)) {
                save = true;
            } else if (propagationRelations != null
                    && newPropagationRelations != null) {
                // With equal lengths, each old relation must appear in the new array by reference
                // identity; order is ignored, so [A, B] against [B, A] does not trigger a save.
                for (int i = 0; i < propagationRelations.length; i++) {
                    boolean match = false;
                    for (int j = 0; j < newPropagationRelations.length; j++) {
                        if (propagationRelations[i] == newPropagationRelations[j]) {
                            match = true;
                            break;
                        }
                    }
                    if (!match) {
                        save = true;
                        break;
                    }
                }
            }
        }

        if (save) {
            try {
                // This local registry shadows the inherited r for the confirmation texts.
                Registry r = Registry.getRegistry(this);

                int mustSave = ConfirmationDialog.post(
                        r.getString("confirmProjectRule.TITLE",
                                "Confirm Project Propagation Rules"),
                        r.getString("confirmProjectRule.MESSAGE"));
                // Only on YES are the rules written and the copy updated. Declining keeps the old
                // copy, so the next save detects the same change and asks again.
                if (mustSave == ConfirmationDialog.YES) {

                    IMANComponentProjectType project = (IMANComponentProjectType) session
                            .getTypeService().getTypeComponent(
                                    "TC_Project");

                    project.setPropagationRules(newPropagationRelations,
                            newLimit, newIncludeBOMView);
                    includeBomview = newIncludeBOMView;
                    propagationRelations = newPropagationRelations;
                    limit = newLimit;
                }
            } catch (IMANException ie) {
                MessageBox.post(ie);

            }
        }

        // Project rules are written directly above, so no entries are handed back for the generic
        // preference save.
        return null;
    }
}
