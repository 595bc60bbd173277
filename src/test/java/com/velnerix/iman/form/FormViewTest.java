package com.velnerix.iman.form;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.*;
import com.velnerix.util.iTextField;

import java.awt.Component;
import java.awt.Container;
import java.util.Date;

import javax.swing.JCheckBox;

import org.junit.Test;

/**
 * The form view's job against the server stand-in started in-process: a form created as the
 * new-form dialog creates it shows its type's fields, a field set and saved as the form view saves
 * it is read back, and a field its type lacks is none.
 */
public class FormViewTest
{
    @Test
    public void aFormShowsItsFieldsAndKeepsAValue() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");

        IMANComponentForm form = ((IMANComponentFormType) session.getTypeComponent("Form")).create("spec", "", "Item Master");
        assertTrue(form.checkPomStoreForm());
        String[] names = form.getFormPropertyNames();
        java.util.Arrays.sort(names);
        assertArrayEquals(new String[] { "erp_number", "product_group", "project_id", "user_data_1", "user_data_2", "user_data_3" }, names);
        IMANProperty field = form.getFormIMANProperty("user_data_1");
        assertEquals("User data 1", field.getPropertyDisplayName());        // as the master form steps label it
        field.setStringValue("blue");
        form.refresh();
        assertEquals("blue", form.getFormIMANProperty("user_data_1").getStringValue());

        assertNull(form.getFormIMANProperty("no_such_field"));
    }

    /**
     * The configuration form on a form with a date and a unit: Use today checked and the unit
     * cleared, then saved, store no date, which loads as today, and no unit.
     */
    @Test
    public void useTodayAndAClearedUnitAreSaved() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentForm form = ((IMANComponentFormType) session.getTypeComponent("Form")).create("cfg", "", "CMBaseConfiguration");
        form.setIntProperty("unit_no", 5);
        form.setDateProperty("from_date", new Date(0));
        CMBaseConfigurationForm panel = new CMBaseConfigurationForm(form);
        JCheckBox today = find(panel, JCheckBox.class);
        assertFalse(today.isSelected());
        today.doClick();
        find(panel, iTextField.class).setText("");
        panel.saveForm();
        form.refresh();
        assertTrue(find(new CMBaseConfigurationForm(form), JCheckBox.class).isSelected());
        assertEquals(0, form.getIntProperty("unit_no"));
    }

    /** The change request form loads a whole-number cost into its field and saves it back unchanged. */
    @Test
    public void aWholeNumberCostIsShownAndKept() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentForm form = ((IMANComponentFormType) session.getTypeComponent("Form")).create("ecr", "", "ECR Form");
        form.getFormIMANProperty("non_rec_cost").setStringValue("1200");
        new ECRForm(form).saveForm();
        form.refresh();
        assertEquals("1200", form.getFormIMANProperty("non_rec_cost").getStringValue());
    }

    /** The first component of the class in the panel, depth first. */
    private static <T> T find(Container panel, Class<T> type)
    {
        for (Component c : panel.getComponents()) {
            T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
