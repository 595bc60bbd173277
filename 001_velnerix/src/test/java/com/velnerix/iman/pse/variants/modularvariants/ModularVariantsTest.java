package com.velnerix.iman.pse.variants.modularvariants;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;

import org.junit.Test;

/**
 * The modular card of the structure editor's variant tab, as its option definition dialog and its
 * option tables run it: an option defined on a line makes the line's revision a module whose
 * options list and describe it; a name the module has already is refused. Against the server
 * stand-in started in-process.
 */
public class ModularVariantsTest
{
    @Test
    public void defineAModuleOption() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem car = items.create("MCAR", "A", "Item", "Car", "", null);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine engine = window.setWindowTopLine(null, car.getLatestItemRevision(), null, null)
            .add((IMANComponentItem) null, items.create("MENG", "A", "Item", "Engine", "", null).getLatestItemRevision(), null, false);
        assertFalse(engine.hasModule());

        // OK in the option definition dialog: public, fuel, string, its description, allowed values and default
        IMANVariantService variants = session.getVariantService();
        variants.lineDefineOption(engine, "public fuel string \"fuel kind\" = \"petrol\", \"diesel\" \"petrol\"");
        assertTrue(engine.hasModule());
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
    }
}
