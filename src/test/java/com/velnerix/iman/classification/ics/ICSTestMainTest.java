/*
 * Runs ICSTestMain.main with System.out captured in a buffer, then checks the printed text for
 * three decoded sample format codes and the closing line.
 */
package com.velnerix.iman.classification.ics;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The classification check: each sample format code is decoded into its type and size.
 */
public class ICSTestMainTest
{
    @Test
    public void sampleFormatCodesAreDecoded()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            ICSTestMain.main(new String[0]);
        } finally {
            // Restored in finally so later tests print to the console even when main throws.
            System.setOut(console);
        }
        // Every run of whitespace becomes one space, so line breaks between fields don't matter,
        // and a final newline becomes the trailing space that endsWith expects.
        String text = out.toString().replaceAll("\\s+", " ");
        assertTrue(text, text.contains("getFormat ==> 20 toString ==> 20 getType ==> 0 getSize ==> 20 isText ==> true"));
        assertTrue(text, text.contains("getFormat ==> 20508 toString ==> 20508 getType ==> 2 getSize ==> 8 isFloat ==> true"));
        assertTrue(text, text.contains("getFormat ==> 40001 toString ==> 40001 getType ==> 4 getSize ==> 1 isTimeRange ==> true"));
        assertTrue(text, text.endsWith("ICS Test end "));
    }
}
