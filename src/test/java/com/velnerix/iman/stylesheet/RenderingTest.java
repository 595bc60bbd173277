/*
 * Exercises the style sheet renderings and their editing beans against one session and one item,
 * both made once for the whole class. Tests write the item's object_desc and archive_date
 * properties and read them back after refresh, so a value set in one test stays on the shared
 * item. Property names are gathered by walking the component tree of a loaded rendering. Page
 * titles of a parsed XML rendering are read from the page bar at the south of its panel.
 */
package com.velnerix.iman.stylesheet;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.PageBar;

import java.awt.Component;
import java.awt.Container;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The style sheet renderings and their property beans against the server stand-in started
 * in-process: a form type rendered without a form shows its form fields; a check, toggle or radio
 * button loaded again after its value changed shows the new value, and saves it unchanged; an
 * unchanged date in a list of values field (shown to the minute) is not written back; a style
 * sheet with a property before its first page shows both pages.
 */
public class RenderingTest
{
    /**
     * Set once in start and shared by every test, so the properties written here carry over from
     * one test to the next.
     */
    private static IMANSession session;
    private static IMANComponentItem item;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        // A single item, P300, is created per class run.
        item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("P300", "A", "Item", "valve", "", null);
    }

    @Test
    public void aFormTypeAloneIsRenderedWithItsFormFields() throws Exception
    {
        // The rendering is loaded by the form type's name alone, with no form instance given.
        AutomaticRendering rendering = (AutomaticRendering) RenderingLoader.load("Item Master", session);
        TreeSet<String> shown = new TreeSet<String>();
        // Both sides are sorted sets, so the check ignores the order of the fields and any
        // duplicates.
        collect(rendering, shown);
        assertEquals(new TreeSet<String>(Arrays.asList(rendering.getPropertyNames())), shown);
    }

    @Test
    public void aButtonLoadedAgainAfterItsValueChangedShowsAndKeepsTheNewValue() throws Exception
    {
        PropertyCheckbox checkbox = new PropertyCheckbox();
        checkbox.setSelectedValue("Y");
        checkbox.setDeselectedValue("N");
        PropertyToggleButton toggle = new PropertyToggleButton();
        toggle.setSelectedValue("Y");
        toggle.setDeselectedValue("N");
        PropertyRadioButton radio = new PropertyRadioButton();
        radio.setSelectedValue("Y");
        radio.setDeselectedValue("N");
        // Each button first loads Y and then N from the same property, so the second load is a
        // change of value on a button that is already loaded.
        for (InterfacePropertyComponent button : new InterfacePropertyComponent[] { checkbox, toggle, radio }) {
            item.setProperty("object_desc", "Y");
            button.load(item.getIMANProperty("object_desc"));
            assertTrue(((AbstractButton) button).isSelected());
            item.setProperty("object_desc", "N");
            button.load(item.getIMANProperty("object_desc"));
            // The simple class name is the failure message, telling which of the three buttons
            // kept the old state.
            assertFalse(button.getClass().getSimpleName(), ((AbstractButton) button).isSelected());
            button.save(item);
            // Refresh re-reads the item, so the check sees what save wrote rather than a cached
            // value.
            item.refresh();
            assertEquals("N", item.getProperty("object_desc"));
        }
    }

    @Test
    public void anUnchangedDateInAListOfValuesFieldIsNotWrittenBack() throws Exception
    {
        Date stored = new Date(1700000042000L);                      // 42 seconds past a minute
        item.setDateProperty("archive_date", stored);
        item.refresh();
        PropertyLOVUIComponent ui = new PropertyLOVUIComponent();
        ui.setLovName("Units");
        PropertyLOVCombobox combo = new PropertyLOVCombobox();
        combo.setLovName("Units");
        PropertyLOVButton button = new PropertyLOVButton();
        button.setLovName("Units");
        for (InterfacePropertyComponent field : new InterfacePropertyComponent[] { ui, combo, button }) {
            field.load(item.getIMANProperty("archive_date"));
            // Right after loading, the shown value (cut to the minute) must not count as modified,
            // or save would write the cut date back.
            assertFalse(field.getClass().getSimpleName(), field.isPropertyModified(item.getIMANProperty("archive_date")));
            field.save(item);
            item.refresh();
            // Saving the unmodified field must keep the stored date, 42 seconds included; writing
            // the shown minute back would drop them.
            assertEquals(field.getClass().getSimpleName(), stored, item.getDateProperty("archive_date"));
        }
    }

    @Test
    public void aStyleSheetWithAPropertyBeforeItsFirstPageShowsBothPages() throws Exception
    {
        // The first property comes before any page element, and the second sits inside a page
        // titled More.
        JPanel panel = XMLRendering.parse(new StringReader("<rendering><property name=\"object_name\"/>"
            + "<page title=\"More\"><property name=\"object_desc\"/></page></rendering>"), item.getTypeComponent(), item, null, true);
        ArrayList<String> pages = new ArrayList<String>();
        // The page bar is the component the panel's BorderLayout holds at South; its labels are
        // the page titles.
        for (Component k : ((PageBar) ((java.awt.BorderLayout) panel.getLayout()).getLayoutComponent("South")).getComponents()) {
            if (k instanceof JLabel) {
                pages.add(((JLabel) k).getText());
            }
        }
        // The property outside any page yields an untitled first page, shown as Page1, ahead of
        // More.
        assertEquals(Arrays.asList("Page1", "More"), pages);
    }

    /** The property names of the editing beans under the panel (the name labels left out). */
    private static void collect(Container panel, TreeSet<String> names)
    {
        // A bean's own children are not searched; any other container is walked recursively.
        for (Component k : panel.getComponents()) {
            if (k instanceof InterfacePropertyComponent && !(k instanceof PropertyNameLabel)) {
                names.add(((InterfacePropertyComponent) k).getProperty());
            } else if (k instanceof Container) {
                collect((Container) k, names);
            }
        }
    }
}
