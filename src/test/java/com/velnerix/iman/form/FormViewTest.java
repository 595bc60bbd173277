package com.velnerix.iman.form;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.*;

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
}
