package com.velnerix.iman.pse.variants.sosvi;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.BOMVariantOption;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.kernel.VariantClause;
import com.velnerix.iman.kernel.VariantCondition;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.actions.SearchVIAction;
import com.velnerix.iman.pse.operations.SaveBOMOperation;

import org.junit.Test;

/**
 * Variants > Search VI on a structure's top line whose item has an option and a child line under a
 * condition: the search for the value wanted finds no variant item, New makes one (the values set
 * in the window's rule, the item made from the line; a taken id refused), the search then finds it,
 * it is a variant item, loading it shows its value, configuring the line in it leaves the child
 * out, and the child line is substituted by a variant item of its own. Against the server stand-in
 * started in-process.
 */
public class VariantItemSearchTest
{
    @Test
    public void searchCreateAndConfigureInAVariantItem() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision bike = items.create("VIBK", "A", "", "Bike", "", null).getLatestItemRevision();
        IMANComponentItemRevision motor = items.create("VIMO", "A", "", "Motor", "", null).getLatestItemRevision();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", bike);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
        IMANComponentBOMLine top = null;
        for (int i = 0; i < 300 && top == null; i++) {
            top = app.getBOMPanel().getTreeTable().getRoot();
            Thread.sleep(100);
        }
        IMANComponentBOMLine motorLine = top.add((IMANComponentItem) null, motor, null, false);
        ItemRevVariantData data = ItemRevVariantData.create(bike, top.window());
        BOMVariantOption drive = BOMVariantOption.create(data, "drive", "drive kind");
        drive.addValue("pedal");
        drive.addValue("electric");
        data.commitEdits();
        VariantCondition condition = VariantCondition.create(top.window());
        condition.setVariantDataContext(data);
        condition.appendClause(new VariantClause(10, drive, 5, "electric"));
        motorLine.setReferenceProperty("bl_condition_tag", condition.toCondition());
        new SaveBOMOperation(app).executeOperation();

        // the dialog Variants > Search VI opens on the top line
        VariantItemSearchDialog dialog = (VariantItemSearchDialog) new SearchVIAction(app, "searchVIAction") {
            VariantItemSearchDialog open(IMANComponentBOMLine line) throws IMANException
            {
                return (VariantItemSearchDialog) getDialog(line);
            }
        }.open(top);
        VariantItemRequirement wanted = dialog.getVIRequirement();
        try {
            wanted.getValueRequirement("drive").setRequirement("petrol");
            fail("a value the option does not allow is refused");
        } catch (InvalidValueException expected) {
        }
        wanted.getValueRequirement("drive").setRequirement("pedal");
        assertNull("no variant item holds pedal yet", wanted.findSuitableVariantItems());

        // New: the wanted values go to the window's rule, the variant item is made from the line
        assertFalse(wanted.setSingleValueRequirementsInOve());
        IMANComponentItemRevision made = top.createVi(true, "VIBK-P", "Pedal bike", "Item", "A");
        assertEquals("VIBK-P", made.getItem().getProperty("item_id"));
        try {
            top.createVi(true, "VIBK-P", "Again", "Item", "A");
            fail("an id an item holds is refused");
        } catch (IMANException expected) {
        }
        IMANComponentItem[] found = wanted.findSuitableVariantItems();
        assertEquals(1, found.length);
        assertTrue(found[0].isVi());
        assertFalse(top.getItem().isVi());
        wanted.loadVariantItem(found[0]);
        assertEquals("pedal", wanted.getValueRequirement("drive").value);

        // Apply: the line is configured in the variant item, the motor (electric only) goes
        top.configureInVi(found[0]);
        top.clearCache();
        assertEquals(0, top.getChildren().length);
        // Substitute: the motor line stands for a variant item of the motor
        IMANComponentItem pedalMotor = motorLine.createVi(true, "VIMO-P", "Pedal motor", "Item", "A").getItem();
        motorLine.substitute(pedalMotor, null, null);
        motorLine.clearCache();
        assertEquals(pedalMotor, motorLine.getItem());
        dialog.disposeDialog();
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }
}
