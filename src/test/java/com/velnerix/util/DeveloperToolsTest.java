/*
 * Runs three command-line tools through their main methods with key=value arguments, on files
 * written into a JUnit temporary folder. What the tools print is captured by swapping System.out.
 * The write helper sets each file's modification time, so the build lister can compare sources
 * with their objects. Line separators in the output become \n, so the expected strings hold on any
 * platform.
 */
package com.velnerix.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The developer tools, run from their own main on files made here: the tab expander, the file
 * lister and the build lister.
 */
public class DeveloperToolsTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * System.out is restored in finally, so a tool that throws cannot leave later tests printing
     * into the buffer.
     */
    private static String run(Runnable tool)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            tool.run();
        } finally {
            System.setOut(console);
        }
        return out.toString().replace(System.lineSeparator(), "\n");
    }

    private File write(String path, String text, long modified) throws Exception
    {
        File f = new File(folder.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        // Times are fixed milliseconds, so newer-than comparisons do not depend on how quickly the
        // files are written.
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void checkForTabsExpandsToTabStopsAndTrims() throws Exception
    {
        // The text has four tabs: one before "int x", one before "// c" and two before "int y";
        // the report counts all four.
        File a = write("A.java", "class A {\n\tint x;\t// c\n  \t\tint y;   \n}\n", 1000000000000L);
        String path = a.getPath();
        String said = run(() -> CheckForTabs.main(new String[] {"clean=true", "tabsize=4", path}));
        assertEquals("4\ttab(s) Found and Cleaned in..." + path + "\n", said);
        // With tabsize 4, the tab after "int x;" at column 10 pads to column 12, and the two tabs
        // after two spaces reach column 8. Trailing spaces are dropped, and no final newline is
        // written.
        assertEquals("class A {\n    int x;  // c\n        int y;\n}", new String(Files.readAllBytes(a.toPath())));
    }

    @Test
    public void ugsListListsMatchingFilesRecursively() throws Exception
    {
        write("src/B.java", "class B{}", 1000000000000L);
        write("src/notes.txt", "x", 1000000000000L);
        write("src/sub/C.java", "class C{}", 1000000000000L);
        String dir = new File(folder.getRoot(), "src").getPath();
        String said = run(() -> UGSList.main(new String[] {"filter=*.java", "dir=" + dir, "recurse=true", "prepend=> "}));
        // notes.txt is excluded by the filter, and sub/C.java appears only because recurse is
        // true.
        assertEquals("> " + dir + File.separator + "B.java\n> " + dir + File.separator + "sub" + File.separator + "C.java\n", said);
    }

    @Test
    public void ugsMakePrintsACommandForEachSourceNewerThanItsObject() throws Exception
    {
        write("src/B.java", "class B{}", 1000000000000L);
        write("src/B.class", "", 1100000000000L);
        write("src/sub/C.java", "class C{}", 1200000000000L);
        write("src/sub/C.class", "", 1100000000000L);
        write("src/sub/D.java", "class D{}", 1000000000000L);
        String dir = new File(folder.getRoot(), "src").getPath();
        String said = run(() -> UGSMake.main(new String[] {"filter=*.java", "obj=.class", "dir=" + dir, "prepend=javac"}));
        String sub = dir + File.separator + "sub" + File.separator;
        // B.java is older than B.class, so it gets no command. C.java is newer than its object and
        // D.java has none, so two lines are printed; contains is used, so their order is not
        // asserted.
        assertEquals(2, said.split("\n").length);
        assertEquals(true, said.contains("javac " + sub + "C.java\n"));
        assertEquals(true, said.contains("javac " + sub + "D.java\n"));
    }
}
