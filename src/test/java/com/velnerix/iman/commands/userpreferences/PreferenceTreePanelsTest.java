package com.velnerix.iman.commands.userpreferences;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANSession;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * Edit > Preferences against the server stand-in started in-process: each node of the dialog's tree
 * (refresh notify too, once the site turns it on) shows the panel its bundle names; an AIE choice and
 * a retry count changed and applied are shown again by a dialog opened anew; a performance monitor
 * box applied switches its operation on in the system monitor, and the ODS panel offers the other
 * site as a permitted site and keeps it picked; a list-of-values separator applied is stored; the CAE
 * analysis panel's templates are what the internal templates folder named holds.
 */
public class PreferenceTreePanelsTest
{
    @Test
    public void everyNodeShowsItsPanelAndAppliedValuesAreKept() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, ExplorerApplication.class.getName());
        session.getPreferenceService().setString(4, "TC_refresh_notify", "on");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(ExplorerApplication.class.getName());
            for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
                Thread.sleep(100);
            }
            UserPreferencesDialog.cookie.setString("lastSelection", "");   // no node selected at the start
            UserPreferencesDialog dialog = new UserPreferencesDialog(desktop.getCurrentApplication());
            List<String> failed = new ArrayList<String>();
            Enumeration<?> nodes = ((DefaultMutableTreeNode) dialog.preferencesTree.getModel().getRoot()).preorderEnumeration();
            nodes.nextElement();
            while (nodes.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                int shown = dialog.preferencePanels.size();
                select(dialog, session, node);
                if (dialog.preferencePanels.size() == shown) {
                    failed.add(node.toString());
                }
            }
            assertTrue("not shown: " + failed, failed.isEmpty());
            assertEquals(42, dialog.preferencePanels.size());
            AnalysisPanel cae = (AnalysisPanel) dialog.preferencePanels.get("analysisPreference");
            cae.internalTemplateFolderText.setText("Home");               // a folder named there: what it holds are its templates
            cae.internalTemplateFolderText.postActionEvent();
            assertTrue(((DefaultComboBoxModel<?>) cae.templatesBox.getModel()).getIndexOf("Newstuff") >= 0);

            ((JRadioButton) field(dialog.preferencePanels.get("aiePreference"), "allRefButton")).setSelected(true);
            ((JSlider) field(dialog.preferencePanels.get("systemPreference"), "numberSlider")).setValue(5);
            ((JCheckBox[]) field(dialog.preferencePanels.get("performanceMonitorPreference"), "ARMcheckBoxes"))[14].setSelected(true);   // Expand object
            JList<?> sites = (JList<?>) field(dialog.preferencePanels.get("odsPreference"), "completePermittedSiteList");
            sites.setSelectedValue("remotesite", false);                   // the database's other site, to pick as permitted
            assertEquals("remotesite", sites.getSelectedValue());
            ((JButton) field(dialog.preferencePanels.get("odsPreference"), "addButton1")).doClick();
            ((LOVPanel) dialog.preferencePanels.get("lovPreference")).separatorField.setText(":");
            Hashtable<String, AbstractPreferencesPanel> changed = new Hashtable<String, AbstractPreferencesPanel>();
            for (String panel : new String[] { "aiePreference", "systemPreference", "performanceMonitorPreference", "odsPreference", "lovPreference" }) {
                changed.put(panel, (AbstractPreferencesPanel) dialog.preferencePanels.get(panel));
            }
            new UserPreferencesOperation(session, changed, UserPreferencesDialog.APPLY_PRESSED).executeOperation();   // Apply on them
            assertEquals("All references", session.getPreferenceService().getString(0, "AIE_named_refs_to_export"));
            assertTrue(session.getIMANSystemMonitorService().is_enabled(14));          // switched on where the operations ask
            assertFalse(session.getIMANSystemMonitorService().is_enabled(15));
            assertEquals("remotesite", session.getPreferenceService().getStringArray(0, "ODS_permitted_sites")[0]);
            assertEquals(":", session.getPreferenceService().getString(4, "LOV_value_desc_separator"));
            dialog.dispose();

            UserPreferencesDialog again = new UserPreferencesDialog(desktop.getCurrentApplication());
            nodes = ((DefaultMutableTreeNode) again.preferencesTree.getModel().getRoot()).preorderEnumeration();
            while (nodes.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                if (node.toString().equals("AIE") || node.toString().equals("System")) {
                    select(again, session, node);
                }
            }
            assertTrue(((JRadioButton) field(again.preferencePanels.get("aiePreference"), "allRefButton")).isSelected());
            assertEquals(5, ((JSlider) field(again.preferencePanels.get("systemPreference"), "numberSlider")).getValue());
            again.dispose();
        } finally {
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }

    /** Selects the node in the dialog's tree and waits (5 s at most) for its panel's loading. */
    private static void select(UserPreferencesDialog dialog, IMANSession session, DefaultMutableTreeNode node) throws Exception
    {
        int loaded = dialog.preferencePanels.size();
        SwingUtilities.invokeAndWait(() -> dialog.preferencesTree.setSelectionPath(new TreePath(node.getPath())));
        session.queueOperationAndWait(new Idle());
        for (int i = 0; i < 50 && dialog.preferencePanels.size() == loaded; i++) {
            Thread.sleep(100);
        }
    }

    private static Object field(Object owner, String name) throws Exception
    {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static final class Idle extends AbstractAIFOperation
    {
        public void executeOperation()
        {
        }
    }
}
