/*
 * Prepares a selected dataset before it is opened in HyperMesh. From the dataset name it derives
 * the text file name to look for among the dataset's files. On a case-insensitive match it exports
 * the BulkData references to the working directory. Beside them it writes a .cmf command file
 * pointing HyperMesh at the exported text file, then removes that text reference from the dataset.
 * When the dataset has no files, or none matches and none ends in .hm, it posts a warning and
 * returns.
 */
package com.velnerix.iman.kernel;

import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class HyperMeshOpenAction extends AbstractDatasetOpenPreAction {

    private File commandFile = null;

    private PrintWriter commandWriter = null;

    private String exportDir = null;

    /**
     * Path of the exported text file; createCommandFile sets it before writeCommandFile embeds it
     * in the input command, so the two must run in that order.
     */
    private String inputtextfile = null;

    private IMANSession session = null;

    private IMANComponentDataset selectedDataset;

    /**
	 * Constructs a hypermesh open action for the specified shell.
	 * 
	 * @param shell
	 *            The shell.
	 */
    public HyperMeshOpenAction(AEShell shell) {
        super(shell);
    }

    /**
	 * Do necessary hypermesh open action.
	 */
    public void startPreAction() {
        selectedDataset = shell.askSelectedDataset();
        session = (IMANSession) selectedDataset.getSession();
        IMANComponentImanFile[] Files = null;
        String name = selectedDataset.toString();

        int count = 0;
        String firstPart = null;
        String secondPart = null;
        boolean matchFound = false;
        // May be null; the matching branch then falls back to getWorkingDir.
        exportDir = selectedDataset.getCurrentWorkingDir();

        // firstPart is the part before the first dot and secondPart the part between the first and second
        // dots. For example, "part.v1.hm" gives "part_v1.txt". With fewer than two dots the
        // missing part stays null and appears as "null".
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) == '.') {
                count++;
                if (count == 1) {
                    firstPart = name.substring(0, i);
                } else if (count == 2)
                    secondPart = name.substring(firstPart.length() + 1, i);
            }
        }
        String tempName = firstPart + "_" + secondPart + ".txt";
        try {
            // A failure here leaves Files null and leads to the warning below.
            Files = selectedDataset.getImanFiles();
        } catch (IMANException ex) {
        }
        if (Files == null || Files.length == 0) {
            MessageBox.post(" No Components are selected for Translation",
                    "HyperMesh will open with no UG Part Files", "Warning", MessageBox.INFORMATION);
            return;
        }

        for (int j = 0; j < Files.length; j++) {
            String hmFileName = Files[j].toString();
            // Compared without regard to case; the command file name is then taken from the
            // dataset file's own name, not from tempName.
            if (hmFileName.equalsIgnoreCase(tempName)) {
                matchFound = true;
                try {
                    if (exportDir == null)
                        exportDir = selectedDataset.getWorkingDir();
                    selectedDataset.getFiles("BulkData", exportDir);
                    // Drops the last four characters, the .txt extension, so part_v1.txt yields
                    // part_v1.cmf in the export directory.
                    createCommandFile(exportDir, hmFileName.substring(0, hmFileName.length() - 4));
                    String[] names = new String[1];
                    names[0] = tempName;
                    String[] refTypes = new String[1];
                    refTypes[0] = "BulkData";

                    // Runs only when the export and the command file both succeed, since any
                    // exception jumps straight to the catch and skips the removal.
                    selectedDataset.removeFiles(names, refTypes);
                } catch (Exception ex) {
                } 
            } else if (hmFileName.endsWith(".hm")) {
                matchFound = true;
            }
        }
        if (!matchFound) {
            MessageBox.post(" No Components are selected for Translation",
                    "HyperMesh will open with no UG Part Files", "Warning", MessageBox.INFORMATION);
            return;
        }
    }

    private void createCommandFile(String filePath, String CommandFileName) {
        String cmdName;
        inputtextfile = filePath + File.separator + CommandFileName + ".txt";
        try {
            cmdName = filePath + File.separator + CommandFileName + ".cmf";
            commandFile = new File(cmdName);
            // Autoflush is on, and PrintWriter records write failures instead of throwing them,
            // hence the checkError test afterwards.
            commandWriter = new PrintWriter(new BufferedWriter(new FileWriter(commandFile)), true);
            writeCommandFile();
            if (commandWriter.checkError())
                throw new IOException("Error in writing the command file");
        } catch (Exception e) {
            System.out.println("Error in creating the command file");
            throw new IllegalStateException("Error in creating the command file", e);
        } finally {
            // Closed on every path, including after an error, so the file handle is released.
            if (commandWriter != null)
                commandWriter.close();
        }

    }

    private void writeCommandFile() {
        Registry reg = Registry.getRegistry(session);
        String lpath = reg.getString("HMSharedLibraryPath");
        String cmdBegin = "*begin(\"iMAN-HM Integration V1.0 \" )";
        String cmdMenuSet = "*menufilterset(\"*\")";
        String cmdMenuDisable = "*menufilterdisable()";
        // The input command lists the shared library path from the registry key
        // HMSharedLibraryPath, then the text file path, then fixed trailing arguments.
        String cmdInput = "*feinput(" + "\"" + lpath + "\",";
        cmdInput = cmdInput + "\"" + inputtextfile + "\",";
        cmdInput = cmdInput + "0,0,-0.01,1,0)";
        // Written in this order: begin, menu filter set, menu filter disable, then file input.
        commandWriter.println(cmdBegin);
        commandWriter.println(cmdMenuSet);
        commandWriter.println(cmdMenuDisable);
        commandWriter.println(cmdInput);
    }
}
