package com.velnerix.iman.commands.userpreferences;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANSession;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;

import org.junit.Test;

/**
 * Edit > Preferences against the server stand-in started in-process: the general panel reads the
 * stored insert preference, and the dialog's operation saves the one chosen, so that a panel built
 * anew shows it; the item panel lists the Item type's relations from the server, and one chosen
 * there is saved under its real name; the project panel's propagation rules are kept and read back.
 */
public class UserPreferencesOperationTest
{
    @Test
    public void aChosenPreferenceIsSavedAndReadBack() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");

        GeneralUIPanel panel = new GeneralUIPanel(session);
        assertFalse(panel.insertSelectionPrefButton3.isSelected());
        panel.insertSelectionPrefButton3.setSelected(true);
        Hashtable<String, AbstractPreferencesPanel> panels = new Hashtable<>();
        panels.put("General", panel);
        new UserPreferencesOperation(session, panels, UserPreferencesDialog.APPLY_PRESSED).executeOperation();

        assertEquals("3", session.getPreferenceService().getString(0, GeneralUIPanel.WSOINSERTSELECTIONSPREF));
        assertTrue(new GeneralUIPanel(session).insertSelectionPrefButton3.isSelected());
    }

    @Test
    public void anAvailableItemRelationIsShownAndSaved() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");

        GeneralItemPanel panel = new GeneralItemPanel(session);
        JList available = (JList) field(panel, "totalItemList");
        available.setSelectedValue("altid_list", false);
        assertEquals("altid_list", available.getSelectedValue());
        ((JButton) field(panel, "itemAddButton")).doClick();
        Hashtable<String, AbstractPreferencesPanel> panels = new Hashtable<>();
        panels.put("Item", panel);
        new UserPreferencesOperation(session, panels, UserPreferencesDialog.APPLY_PRESSED).executeOperation();

        String[] shown = session.getPreferenceService().getStringArray(0, "Item_DefaultChildProperties");
        assertTrue(Arrays.toString(shown), Arrays.asList(shown).contains("altid_list"));
    }

    @Test
    public void projectPropagationRulesAreKept() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");

        IMANComponentProjectType project = (IMANComponentProjectType) session.getTypeService().getTypeComponent("TC_Project");
        IMANComponent reference = session.getTypeService().getTypeComponent("IMAN_reference");
        project.setPropagationRules(new IMANComponent[] { reference }, 2, true);
        Vector<Object> rules = new Vector<>();
        project.getPropagationRules(rules);
        assertEquals(Arrays.asList(reference), Arrays.asList((IMANComponent[]) rules.get(0)));
        assertEquals(-2, rules.get(1));
    }

    private static Object field(Object o, String name) throws Exception
    {
        Field f = GeneralItemPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
