package com.velnerix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

/** Instancer builds registry-named classes, matching constructors by the arguments' classes. */
public class InstancerTest
{
    @Test
    public void createsByNameWithArgumentsOfSubtypesAndPrimitives() throws Exception
    {
        assertTrue(Instancer.newInstanceEx("java.util.ArrayList") instanceof ArrayList);

        // ArrayList(Collection) takes a TreeSet; StringBuilder(int) takes an Integer
        Object list = Instancer.newInstanceEx("java.util.ArrayList", new TreeSet(Arrays.asList(new String[] { "b", "a" })));
        assertEquals(Arrays.asList(new String[] { "a", "b" }), list);
        assertEquals(16, ((StringBuilder) Instancer.newInstanceEx("java.lang.StringBuilder", new Object[] { Integer.valueOf(16) })).capacity());
    }

    @Test
    public void failuresThrowFromTheExFormsAndGiveNullOtherwise() throws Exception
    {
        assertNull(Instancer.newInstance("com.velnerix.NoSuchClass"));
        assertNull(Instancer.newInstance("java.util.ArrayList", new Object[] { "no such constructor" }));
        try
        {
            Instancer.newInstanceEx("java.util.ArrayList", new Object[] { "no such constructor" });
            fail();
        }
        catch (NoSuchMethodException e)
        {
        }
        try
        {
            Instancer.newInstanceEx("com.velnerix.NoSuchClass");
            fail();
        }
        catch (ClassNotFoundException e)
        {
        }
    }

    /** Two constructors that both take ("x", 1, null); the one that fits the given 1 closer is it. */
    public static class Made
    {
        public final String by;

        public Made(Object a, Integer b, StringBuilder c)
        {
            by = "Integer";
        }

        public Made(Object a, Number b, String c)
        {
            by = "Number";
        }
    }

    @Test
    public void aNullArgumentLeavesTheChoiceToTheArgumentsGiven() throws Exception
    {
        // as NewAVAction hands (frame, line, no browser) to the command of (frame, line, browser) rather than (frame, component, line)
        assertEquals("Integer", ((Made) Instancer.newInstanceEx(Made.class.getName(), new Object[] { "x", Integer.valueOf(1), null })).by);
    }
}
