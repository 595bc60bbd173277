package com.velnerix.aif;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velnerix.util.Registry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The plain terminal job: lines typed on standard input are read one by one until "exit",
 * comments are passed over and anything else is answered as an invalid command.
 */
public class AIFTerminalApplicationTest
{
    @Test
    public void typedLinesRunUntilExit() throws Exception
    {
        Registry.setString("AUTHENTICATOR", "com.velnerix.aif.AIFAuthenticatorSilent");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        InputStream keyboard = System.in;
        System.setIn(new ByteArrayInputStream("# a note\nhello\n  EXIT \nafter\n".getBytes()));
        System.setOut(new PrintStream(out, true));
        try {
            new AIFTerminalApplication(new AIFPortal()).run();
        } finally {
            System.setOut(console);
            System.setIn(keyboard);
        }
        String text = out.toString();
        assertTrue(text, text.startsWith("Welcome to AIF"));
        assertTrue(text, text.contains("Invalid command: hello"));
        assertFalse(text, text.contains("a note"));
        assertFalse(text, text.contains("after"));
        assertTrue(text, text.endsWith("Ending terminal application." + System.lineSeparator()));
    }
}
