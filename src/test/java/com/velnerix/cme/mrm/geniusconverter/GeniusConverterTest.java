package com.velnerix.cme.mrm.geniusconverter;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Runs the batch converter as its main method is run: a root directory holding the protocol, the
 * header keys and one .sml module file, and the module list PRT.
 */
public class GeniusConverterTest {

    @Test
    public void convertsModuleIntoClassAndDataFiles() throws Exception {
        Path root = copyOfTheData();
        // A blank line in the environment file is skipped.
        Files.write(root.resolve("config/genius.env"), "\n".getBytes(), StandardOpenOption.APPEND);
        // A record of an unknown class after a known one is skipped.
        Files.write(root.resolve("prt.sml"), "DAT | X9 | MODULE : PRT | CLASS : PRT9 | NAME : Drill 9\n".getBytes(), StandardOpenOption.APPEND);
        // The converter looks its settings up as files below the class path directories; the
        // forked test JVM only names its booter jar there.
        String classes = new File(GeniusConverter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        System.setProperty("java.class.path", classes + File.pathSeparator + System.getProperty("java.class.path"));

        GeniusConverter.main(new String[] { root.toString(), "PRT" });

        String classesOut = new String(Files.readAllBytes(root.resolve("MRMImport/mrm_prt_classes.sml")));
        String dataOut = new String(Files.readAllBytes(root.resolve("MRMImport/mrm_prt_data.sml")));
        // The leaf class becomes instantiable, the module is mapped to ICM, lists are compressed.
        assertTrue(classesOut, classesOut.matches("(?s).*PRT1 [^S]*FLAGS : 16.*"));
        assertTrue(classesOut, classesOut.contains("MODULE : ICM"));
        assertTrue(dataOut, dataOut.contains("LENGTHS : 40,60,80"));
        assertTrue(dataOut, dataOut.contains("D8"));
        assertTrue(dataOut, !dataOut.contains("X9"));
    }

    /** A protocol step that names no method is reported, and the steps after it still run. */
    @Test
    public void runsTheStepsAfterAnUnknownStep() throws Exception {
        Path root = copyOfTheData();
        Files.write(root.resolve("config/conversion.txt"), "mapNone\nconfig/prtSmlFiles.txt\nmapAll\nconfig/prtSmlFiles.txt\n".getBytes());
        String classes = new File(GeniusConverter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();

        // A JVM of its own: the converter keeps its steps and writers in static fields.
        Process run = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                classes + File.pathSeparator + System.getProperty("java.class.path"), GeniusConverter.class.getName(),
                root.toString(), "PRT").inheritIO().start();
        run.waitFor();

        assertTrue(Files.exists(root.resolve("MRMImport/mrm_prt_data.sml")));
    }

    /** A fresh temporary root holding a copy of the test data and an empty MRMImport directory. */
    private static Path copyOfTheData() throws Exception {
        Path root = Files.createTempDirectory("genius");
        Path data = Paths.get(System.getProperty("basedir", "."), "src/test/resources/geniusconverter");
        try (Stream<Path> files = Files.walk(data)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = root.resolve(data.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target);
            }
        }
        Files.createDirectories(root.resolve("MRMImport"));
        return root;
    }
}
