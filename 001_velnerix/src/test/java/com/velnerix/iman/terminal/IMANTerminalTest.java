package com.velnerix.iman.terminal;

import static org.junit.Assert.assertTrue;

import com.velnerix.aif.AIFPortal;
import com.velnerix.util.Registry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The terminal job: command lines typed into the terminal application reach the operations its
 * bundle registers, and what no operation takes falls back to the plain terminal.
 */
public class IMANTerminalTest
{
    @Test
    public void typedLinesRunTheRegisteredOperations() throws Exception
    {
        // The portal's own sign-in, named through the registry as the program reads it.
        Registry.setString("AUTHENTICATOR", "com.velnerix.aif.AIFAuthenticatorSilent");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            IMANTerminalApplication terminal = new IMANTerminalApplication(new AIFPortal());
            terminal.initialize();
            terminal.processCommandLine("help login");
            terminal.processCommandLine("LIST vars");
            terminal.processCommandLine("nosuchcommand");
        } finally {
            System.setOut(console);
        }
        String text = out.toString();
        assertTrue(text, text.contains("Login                         Log-in to IMAN"));
        assertTrue(text, text.contains("Variables listed."));
        assertTrue(text, text.contains("Invalid command: nosuchcommand"));
        assertTrue(text, !text.contains("Error in instantiating TerminalOperation"));
    }
}
