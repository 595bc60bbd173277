/*
 * Redirects System.out and drives Debug's flags through on, isOn, println and off. It checks that
 * only the line printed under an enabled flag reached the output. @After turns every flag off, so
 * state set here does not leak into other tests.
 */
package com.velnerix.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

/** Debug output follows its flags: comma lists, one flag of a list, all flags, off again. */
public class DebugTest
{
    @After
    public void allOff()
    {
        Debug.off();
    }

    @Test
    public void flagsDecideWhatIsPrinted()
    {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try
        {
            Debug.println("before");
            // The space after the comma is ignored, as the isOn check on "operation" below shows.
            Debug.on("session, operation");
            // A comma list is on when any listed flag is on: "operation" is, "opmanager" is not.
            assertTrue(Debug.isOn("operation,opmanager"));
            assertFalse(Debug.isOn("opmanager"));
            Debug.println("opmanager", "hidden");
            Debug.println("session", "shown");
            Debug.off("session,operation");
            // With both flags off, isOn without an argument is false, and the unflagged "before"
            // and "after" lines print nothing.
            assertFalse(Debug.isOn());
            Debug.println("after");
            Debug.on();
            assertTrue(Debug.isOn("anything"));
        }
        finally
        {
            System.setOut(old);
        }
        assertEquals("shown" + System.lineSeparator(), out.toString());
    }
}
