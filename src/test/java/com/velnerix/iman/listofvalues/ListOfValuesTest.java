package com.velnerix.iman.listofvalues;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The list-of-values application's create and modify jobs against the server stand-in started
 * in-process, through the calls its property and value panels make: a string list is created,
 * its values and their descriptions saved, renamed and read back; a second list of the same name
 * is refused.
 */
public class ListOfValuesTest
{
    @Test
    public void aStringListIsCreatedFilledAndRenamed() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.listofvalues.ListOfValuesApplication");

        IMANComponentListOfValuesType type = (IMANComponentListOfValuesType) session.getTypeComponent("ListOfValues");
        IMANComponentListOfValues lov = type.create("Colors", "Paint colors", "ListOfValuesString", (short) 8, (short) 1, null, null);
        assertEquals(8, lov.getListOfValuesType());
        lov.addValues(new Vector<Object>(Arrays.asList("red", "green")));
        lov.setValueDescriptions(new String[] { "warm", "cold" });
        lov.setName("Colours");
        lov.clearCache();
        ListOfValuesInfo info = lov.getListOfValues();
        assertArrayEquals(new Object[] { "red", "green" }, info.getListOfValues());
        assertArrayEquals(new String[] { "warm", "cold" }, info.getDescriptions());
        assertEquals("Colours", lov.getProperty("lov_name"));
        assertTrue(Arrays.asList(IMANComponentListOfValuesType.getNoFilterComponents(session)).contains(lov));

        // Modify lov sends the whole edited list: green changed to blue replaces it
        lov.addValues(new Vector<Object>(Arrays.asList("red", "blue")));
        lov.clearCache();
        assertArrayEquals(new Object[] { "red", "blue" }, lov.getListOfValues().getListOfValues());
        assertArrayEquals(new String[] { "warm", "" }, lov.getListOfValues().getDescriptions());

        try {
            type.create("Colours", "", "ListOfValuesString", (short) 8, (short) 1, null, null);
            fail("a second list of the same name was created");
        } catch (IMANException expected) {
        }
    }
}
