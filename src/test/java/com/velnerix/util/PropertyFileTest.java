/*
 * Writes a two-line properties file, changes the second key through PropertyFile and closes it.
 * The file's bytes must then keep the first line's trailing "#renamed", the line order and the
 * absence of a final newline.
 */
package com.velnerix.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** A property file is read and written back line for line. */
public class PropertyFileTest
{
    @Test
    public void aLineWithAnEndOfLineCommentIsKeptWithTheLinesAfterIt() throws Exception
    {
        File file = File.createTempFile("portal_user", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), "Manufacturing.TITLE=Plant #renamed\nData.TITLE=Data".getBytes());

        PropertyFile properties = new PropertyFile(file.getAbsolutePath());
        properties.setString("Data.TITLE", "Records");
        properties.close();

        // Only the second value changes; the first line is compared byte for byte, comment
        // included.
        assertEquals("Manufacturing.TITLE=Plant #renamed\nData.TITLE=Records", new String(Files.readAllBytes(file.toPath())));
    }
}
