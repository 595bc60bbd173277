package com.velnerix.iman.pse.variants.sosvi;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.BOMVariantOption;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.kernel.VariantClause;
import com.velnerix.iman.kernel.VariantCondition;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSETestSupport;
import com.velnerix.iman.pse.actions.SearchVIAction;
import com.velnerix.iman.pse.operations.SaveBOMOperation;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Variants > Search VI on a structure's top line whose item has an option and a child line under a
 * condition: the search for the value wanted finds no variant item, New makes one (the values set
 * in the window's rule, the item made from the line; a taken id refused), the search then finds it,
 * it is a variant item, loading it shows its value; the dialog's Substitute on another child line
 * puts a variant item of its own in its place and its Apply configures the top line in a variant
 * item that takes the child in again, the structure editor's tree showing each at once. Against
 * the server stand-in started in-process.
 */
public class VariantItemSearchTest
{
    /** Searches in the dialog, then presses its button of the key given, as the user does. */
    private static void press(VariantItemSearchDialog dialog, String key) throws Exception
    {
        String text = Registry.getRegistry(dialog).getString(key);
        SwingUtilities.invokeAndWait(() -> {
            dialog.clickSearch();
            find(dialog.getContentPane(), text).doClick();
        });
    }

    private static AbstractButton find(Container c, String text)
    {
        for (Component child : c.getComponents()) {
            AbstractButton found = child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) ? (AbstractButton) child
                                   : child instanceof Container ? find((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The lines the structure editor's tree shows, top down. */
    private static List<String> rows(PSEApplication app)
    {
        JTable tree = app.getBOMPanel().getTreeTable();
        List<String> rows = new ArrayList<String>();
        for (int r = 0; r < tree.getRowCount(); r++) {
            rows.add(String.valueOf(tree.getValueAt(r, 0)));
        }
        return rows;
    }

    /** Asserts the tree's rows, read on the event thread once they are those expected (the tree takes the window's events there) or after 30 s. */
    private static void assertRows(String message, List<String> expected, PSEApplication app) throws Exception
    {
        PSETestSupport.when(() -> rows(app).equals(expected));
        assertEquals(message, expected, PSETestSupport.read(() -> rows(app)));
    }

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
        class SearchVI extends SearchVIAction
        {
            SearchVI()
            {
                super(app, "searchVIAction");
            }

            VariantItemSearchDialog open(IMANComponentBOMLine line) throws IMANException
            {
                return (VariantItemSearchDialog) getDialog(line);
            }
        }
        VariantItemSearchDialog dialog = new SearchVI().open(top);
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
        assertRows("pedal leaves the motor, the only line below, out of the tree", Arrays.asList("VIBK/A-Bike"), app);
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

        // a frame added; Substitute, in Search VI on the frame line: it stands for a variant item of the frame, and the tree shows it
        IMANComponentBOMLine frameLine = top.add((IMANComponentItem) null, items.create("VIFR", "A", "", "Frame", "", null).getLatestItemRevision(), null, false);
        IMANComponentItem pedalFrame = frameLine.createVi(true, "VIFR-P", "Pedal frame", "Item", "A").getItem();
        VariantItemSearchDialog onFrame = new SearchVI().open(frameLine);
        press(onFrame, "viSearchButton.Substitute");
        for (int i = 0; i < 300 && !pedalFrame.equals(frameLine.getItem()); i++) {
            Thread.sleep(100);              // the line's item read again once the window's events are taken
        }
        assertEquals(pedalFrame, frameLine.getItem());
        assertRows(null, Arrays.asList("VIBK/A-Bike", "VIFR-P/A-Pedal frame"), app);   // pedal, applied by New, left the motor out
        // Apply, on a variant item holding electric: the top line is configured in it, the motor shows again
        IMANComponentVariantRule rule = top.window().askVariantRule();
        rule.setOptionValue(drive.askOptionComponent(), "electric");
        top.createVi(true, "VIBK-E", "Electric bike", "Item", "A");
        rule.setOptionValue(drive.askOptionComponent(), "pedal");
        wanted.getValueRequirement("drive").setRequirement("electric");
        press(dialog, "viSearchButton.Apply");
        assertRows(null, Arrays.asList("VIBK/A-Bike", "VIMO/A-Motor", "VIFR-P/A-Pedal frame"), app);
        top.clearCache();
        assertEquals("the frame, added after pedal was applied, stays", 2, top.getChildren().length);
        onFrame.disposeDialog();
        new SaveBOMOperation(app).executeOperation();
        dialog.disposeDialog();
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /** A module's options in the requirement: values picked one after another in a list are each required; Default requires a logical option's default. */
    @Test
    public void requiredValuesOfAModulesOptions() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine lamp = window.setWindowTopLine(null, items.create("VILA", "A", "Item", "Lamp", "", null).getLatestItemRevision(), null, null);
        IMANVariantService variants = session.getVariantService();
        variants.lineDefineOption(lamp, "public colour string \"colour\" = \"red\", \"green\", \"blue\" \"red\"");
        variants.lineDefineOption(lamp, "public dimmable logical \"dimmable\" true");
        VariantItemRequirement wanted = new VariantItemRequirement(lamp, variants);

        JComboBox colours = (JComboBox) ((DefaultCellEditor) wanted.getValueRequirement("colour").getValueRequirementTableCellEditor()).getComponent();
        SwingUtilities.invokeAndWait(() -> {
            colours.setSelectedItem(colours.getItemAt(2));
            colours.setSelectedItem(colours.getItemAt(3));
        });
        assertEquals("green, blue", wanted.getValueRequirement("colour").getValueRequirementText());
        wanted.setRequirementToDefaultValues();
        assertEquals(Registry.getRegistry(wanted).getString("ovetrue.TEXT"), wanted.getValueRequirement("dimmable").getValueRequirementText());
        window.close();
        session.logout();
    }
}
