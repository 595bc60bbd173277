package com.velnerix.iman.form;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The form the open dialog and the new-item steps load for a master form of the stand-in: an item
 * revision's master form shows its project, revision, unit, comments and user data in the item
 * revision master form, which saves a value changed there and keeps the others; the CAE analysis
 * and model revision master forms load their own panels.
 */
public class MasterFormDefinitionsTest
{
    private static void fields(Container c, List<JTextField> found)
    {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                found.add((JTextField) child);
            } else if (child instanceof Container) {
                fields((Container) child, found);
            }
        }
    }

    @Test
    public void aRevisionMasterFormLoadsItsOwnPanelAndSavesAValue() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFormType forms = (IMANComponentFormType) session.getTypeComponent("Form");

        IMANComponentForm master = forms.create("000720/A", "", "ItemRevision Master");
        master.getFormIMANProperty("user_data_1").setStringValue("blue");
        master.getFormIMANProperty("project_id").setStringValue("P-7");
        AbstractIMANForm shown = FormLoader.load(master);
        assertEquals(ItemRevisionMasterForm.class, shown.getClass());
        List<JTextField> texts = new ArrayList<JTextField>();
        fields(shown, texts);
        JTextField userData1 = null;
        for (JTextField t : texts) {
            userData1 = "blue".equals(t.getText()) ? t : userData1;
        }
        assertNotNull(userData1);
        userData1.setText("green");
        shown.saveForm();
        master.refresh();
        assertEquals("green", master.getFormIMANProperty("user_data_1").getStringValue());
        assertEquals("P-7", master.getFormIMANProperty("project_id").getStringValue());     // the revision's own fields are kept too

        assertEquals(CAEAnalysisRevMasterForm.class, FormLoader.load(forms.create("000721/A", "", "CAEAnalysis Revision Master")).getClass());
        assertEquals(CAEModelRevMasterForm.class, FormLoader.load(forms.create("000722/A", "", "CAEModel Revision Master")).getClass());
    }
}
