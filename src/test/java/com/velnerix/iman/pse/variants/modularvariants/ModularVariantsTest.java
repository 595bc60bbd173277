package com.velnerix.iman.pse.variants.modularvariants;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.pse.common.BOMTreeTable;

import java.awt.Component;
import java.awt.Container;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The modular card of the structure editor's variant tab, as its option definition dialog and its
 * option tables run it: an option defined on a line makes the line's revision a module whose
 * options list and describe it, the window telling of the line's change; a name the module has
 * already is refused. The presents dialog shows
 * a child module's option on its parent, the error check and constraint dialogs add a check and a
 * constraint to the module's MVL, and the option set dialog runs the checks when a value is set and
 * takes the value the constraint sets. Against the server stand-in
 * started in-process.
 */
public class ModularVariantsTest
{
    private static IMANSession session;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.pse.PSEApplication");
    }

    @Test
    public void defineAModuleOption() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem car = items.create("MCAR", "A", "Item", "Car", "", null);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine engine = window.setWindowTopLine(null, car.getLatestItemRevision(), null, null)
            .add((IMANComponentItem) null, items.create("MENG", "A", "Item", "Engine", "", null).getLatestItemRevision(), null, false);
        assertFalse(engine.hasModule());

        // OK in the option definition dialog: public, fuel, string, its description, allowed values and default;
        // the window tells of the line's change, on which the variant tab builds its tables again
        List<AIFComponentEvent> told = new Vector<AIFComponentEvent>();
        ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).addBOMEventListener(e -> told.addAll(Arrays.asList(e)));
        IMANVariantService variants = session.getVariantService();
        variants.lineDefineOption(engine, "public fuel string \"fuel kind\" = \"petrol\", \"diesel\" \"petrol\"");
        assertTrue(engine.hasModule());
        boolean changed = false;
        for (int i = 0; i < 50 && !changed; i++) {
            Thread.sleep(100);
            for (AIFComponentEvent e : told.toArray(new AIFComponentEvent[0])) {
                changed |= e instanceof AIFComponentPropertyChangeEvent && e.getComponent() == engine;
            }
        }
        assertTrue(changed);
        int[] options = variants.listModuleOptions(window, "MENG");
        assertEquals(1, options.length);
        IMANVariantService.OveOption fuel = variants.describeOption(options[0]);
        assertEquals("fuel", fuel.name);
        assertEquals("fuel kind", fuel.desc);
        assertEquals(4, fuel.valueType);
        assertArrayEquals(new String[] { "petrol", "diesel" }, variants.askOptionAllowedStrings(options[0]).values);

        try {
            variants.lineDefineOption(engine, "public fuel string \"again\"");
            fail("a second option named fuel is refused");
        } catch (IMANException expected) {
        }

        // Modify in the option definition dialog: the option keeps its id, described anew
        variants.lineChangeOption(engine, options[0], "public fuel string \"fuel type\" = \"petrol\", \"diesel\", \"lpg\" \"petrol\"");
        assertEquals("fuel type", variants.describeOption(options[0]).desc);
        assertEquals(3, variants.askOptionAllowedStrings(options[0]).values.length);
    }

    @Test
    public void presentAnOptionAndCheckTheValueSet() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine car = window.setWindowTopLine(null, items.create("PCAR", "A", "Item", "Car", "", null).getLatestItemRevision(), null, null);
        IMANComponentBOMLine engine = car.add((IMANComponentItem) null, items.create("PENG", "A", "Item", "Engine", "", null).getLatestItemRevision(), null, false);
        IMANVariantService variants = session.getVariantService();
        variants.lineDefineOption(engine, "public fuel string \"fuel kind\" = \"petrol\", \"diesel\" \"petrol\"");

        // the presents dialog's MVL: the engine's fuel shown on the car; an option the engine lacks is refused
        variants.lineDefineOption(car, "public 'PENG fuel' presents PENG:fuel");
        int fuel = variants.listModuleOptions(window, "PCAR")[0];
        assertEquals(1, variants.describeOption(fuel).optionType);
        assertEquals(variants.listModuleOptions(window, "PENG")[0], variants.describeOption(fuel).basedOn);
        try {
            variants.lineDefineOption(car, "public 'PENG colour' presents PENG:colour");
            fail("the engine has no option colour to present");
        } catch (IMANException expected) {
        }

        // the error check dialog: an error when the car's fuel is diesel
        ConstraintsModel constraints = new ConstraintsModel("PCAR", variants.askLineMvl(car), car, variants);
        constraints.parse();
        ErrorCheck check = new ErrorCheck();
        check.type = "error";
        check.message = "No diesel car";
        check.condition = ConstraintsModel.parseACondition("PCAR:'PENG fuel' = \"diesel\"");
        constraints.replaceErrorCheck(null, check);
        // the constraint dialog: the engine's own fuel set to diesel
        OptionConstraint set = new OptionConstraint();
        set.type = "set";
        set.item = "PENG";
        set.option = "fuel";
        set.fullName = "PENG:fuel";
        set.value = "diesel";
        set.valueIsString = true;
        constraints.replaceConstraint(null, set);

        // the option set dialog sets a value, applies it and posts the window's messages
        IMANComponent sos = variants.getSos(car);
        assertEquals(2, variants.getSosEntries(sos).length);
        variants.sosSetEntryString(sos, fuel, null, "diesel", 4);
        variants.applySos(sos, false);
        IMANVariantService.OVEMessage[] messages = variants.getWindowMessages(window);
        assertEquals(1, messages.length);
        assertEquals(2, messages[0].severity);
        assertEquals("No diesel car", messages[0].message);
        variants.sosSetEntryString(sos, fuel, null, "petrol", 4);
        variants.applySos(sos, false);
        assertEquals(0, variants.getWindowMessages(window).length);
        IMANVariantService.SosEntryValue derived = variants.sosAskEntryDisplay(sos, variants.listModuleOptions(window, "PENG")[0], null);
        assertEquals("diesel", derived.stringValue);
        assertEquals(5, derived.howSet);                  // set by rule
    }

    @Test
    public void aConstraintOnAnOptionNamedLikeAnMvlWordReadsBack() throws Exception
    {
        // the constraint dialog sets the gearbox's option "default" to a folder ending in a backslash;
        // the module's MVL read again holds that constraint, so its table shows it
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMLine box = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null)
            .setWindowTopLine(null, items.create("KBOX", "A", "Item", "Gearbox", "", null).getLatestItemRevision(), null, null);
        IMANVariantService variants = session.getVariantService();
        variants.lineDefineOption(box, "public " + MVLLexer.mvlQuoteId("default", false) + " string");
        ConstraintsModel constraints = new ConstraintsModel("KBOX", variants.askLineMvl(box), box, variants);
        constraints.parse();
        OptionConstraint set = new OptionConstraint();
        set.type = "set";
        set.item = "KBOX";
        set.option = "default";
        set.fullName = ModularOptionModel.fullOptionName("KBOX", "default");
        set.value = "C:\\";
        set.valueIsString = true;
        constraints.replaceConstraint(null, set);

        ConstraintsModel again = new ConstraintsModel("KBOX", variants.askLineMvl(box), box, variants);
        assertTrue(variants.askLineMvl(box), again.parse());
        assertEquals("default", again.moduleConstraints()[0].option);
        assertEquals("C:\\", again.moduleConstraints()[0].value);
    }

    @Test
    public void anErrorCheckAppliedThenOkIsAddedOnce() throws Exception
    {
        // the error check dialog opened to add a check: Apply, then OK, saves that one check
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMLine car = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null)
            .setWindowTopLine(null, items.create("ECAR", "A", "Item", "Car", "", null).getLatestItemRevision(), null, null);
        IMANVariantService variants = session.getVariantService();
        variants.lineDefineOption(car, "public fuel string \"fuel kind\" = \"petrol\", \"diesel\" \"petrol\"");
        ConstraintsModel constraints = new ConstraintsModel("ECAR", variants.askLineMvl(car), car, variants);
        constraints.parse();
        EditErrorCheckDialog dialog = new EditErrorCheckDialog(null, new ModularOptionModel(new BOMTreeTable(session), car, false), constraints, null);
        ((JTextField) field(dialog, "messageBox")).setText("Check the fuel");
        button(dialog, "Apply").doClick();
        button(dialog, "Ok").doClick();
        assertEquals(1, constraints.errorChecks().length);
    }

    @Test
    public void anInternalConstraintToAnotherOptionKeepsThatOption() throws Exception
    {
        // the internal constraint dialog: the car's fuel set to the value of its option standard fuel
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMLine car = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null)
            .setWindowTopLine(null, items.create("ICAR", "A", "Item", "Car", "", null).getLatestItemRevision(), null, null);
        IMANVariantService variants = session.getVariantService();
        variants.lineDefineOption(car, "public fuel string \"fuel kind\" = \"petrol\", \"diesel\" \"petrol\"");
        variants.lineDefineOption(car, "public standard string \"standard fuel\" = \"petrol\", \"diesel\" \"diesel\"");
        ConstraintsModel constraints = new ConstraintsModel("ICAR", variants.askLineMvl(car), car, variants);
        constraints.parse();
        EditConstraintsDialog dialog = new EditConstraintsDialog(null, new ModularOptionModel(new BOMTreeTable(session), car, false), constraints, null, false);
        ((JComboBox) field(dialog, "optionCombo")).setSelectedIndex(0);
        ((AbstractButton) field(dialog, "optionButton")).doClick();
        ((JComboBox) field(dialog, "toOptionCombo")).setSelectedIndex(1);
        button(dialog, "Ok").doClick();
        OptionConstraint saved = constraints.moduleConstraints()[0];
        assertEquals("ICAR:fuel", saved.fullName);
        assertEquals("standard", saved.optionValue);
    }

    private static Object field(Object dialog, String name) throws Exception
    {
        java.lang.reflect.Field f = dialog.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(dialog);
    }

    private static AbstractButton button(Container c, String text)
    {
        for (Component child : c.getComponents()) {
            AbstractButton found = child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) ? (AbstractButton) child
                                   : child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
