/*
 * Prints all files referenced by the datasets under a selection in a single pvprint.exe run, with
 * no printer named and without waiting for the run to finish. The constructor does all the work:
 * it locates the executable the same way VisPrintCommand does and gathers datasets with
 * VisPrintCommand.getDatasets. It then downloads each referenced file to the export directory and
 * builds one command line that lists PDF files before all others.
 */
package com.velnerix.iman.commands.visprintas;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.visprint.VisPrintCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class VisPrintAsCommand extends AbstractAIFCommand
{
    // saved variables
    protected Frame  parent     = null;
    protected IMANSession   session    = null;

    // private variables
    private IMANComponentDataset[] datasets      = null;

    private Registry r = null;

    private String   visPath   = "ExpressVisualization";
    private String   tmpDir    = null;
    private String   pvprintExe = null;

    public VisPrintAsCommand(InterfaceAIFComponent [] comps, IMANSession session)
    {
        this.session = session;
        r = Registry.getRegistry("com.velnerix.iman.commands.visprintwatermark.visprintwatermark");
        tmpDir = r.getString("IMANExportDir");
        try
        {
            session.getServerConfigInfo();
            String visFolder = "";
            String imanRoot   = null;

            String runnerCommand = r.getString("runnerCommand");
            // The root is the text before the first "/portal" in runnerCommand; a value without it
            // makes substring throw, and the catch reports the error.
            int index = runnerCommand.indexOf("/portal");
            imanRoot = runnerCommand.substring(0,index);

            File exeFile = new File(imanRoot+"\\"+visPath+"\\VVCP\\pvprint.exe");

            if (exeFile.exists())
            {
                pvprintExe = imanRoot+"\\"+visPath+"\\VVCP\\pvprint.exe";
            }
            else
            {
                visPath = "expvis";
                exeFile = new File(imanRoot+"\\"+visPath+"\\VVCP\\pvprint.exe");
                if (exeFile.exists())
                {
                    pvprintExe = imanRoot+"\\"+visPath+"\\VVCP\\pvprint.exe";
                }
            }

            if (comps != null)
            {
              // getDatasets posts its messages through VisPrintCommand's static parent and r,
              // which are set only by constructing a VisPrintCommand.
              datasets = VisPrintCommand.getDatasets(comps);
            }
            ArrayList fileList = new ArrayList();
            if(datasets!=null && datasets.length>0)
            {
              for(int i=0; i<datasets.length; i++)
              {
                IMANComponent Ref[] = datasets[i].getNamedReferences();
                for (int k = 0; k < Ref.length; k++)
                {
                  if(Ref[k] instanceof IMANComponentImanFile)
                  {
                    IMANComponentImanFile compImanFile = (IMANComponentImanFile)Ref[k];
                    String fileName = compImanFile.getPath();
                    // The leading backslash is kept so that tmpDir + fileName forms a full path,
                    // e.g. "\part.jt".
                    fileName = fileName.substring(fileName.lastIndexOf("\\"), fileName.length());
                    File destFile = new File(tmpDir,fileName);
                    compImanFile.getFile(tmpDir, fileName);
                    fileList.add(tmpDir + fileName);
                  }
                }
  
              }
              ArrayList commandList = new ArrayList();
              ArrayList fileListXOther = new ArrayList();
              // The executable is checked only after the files are downloaded, so they are already
              // in tmpDir when this exception is raised.
              if (pvprintExe == null)
              {
                throw new FileNotFoundException(imanRoot+"\\"+visPath+"\\VVCP\\pvprint.exe");
              }
              commandList.add(pvprintExe);
  
              // Paths containing ".pdf" go directly after the executable and the rest follow in
              // their original order, e.g. [a.jt, b.pdf, c.jt] gives pvprint b.pdf a.jt c.jt.
              for(int i=0; i<fileList.size(); i++)
              {
                if(fileList.get(i).toString().indexOf(".pdf")>=0)
                {
                  commandList.add(fileList.get(i).toString());
                }
                else
                {
                  fileListXOther.add(fileList.get(i).toString());
                }
              }
              commandList.addAll(fileListXOther);
              Runtime rtm = Runtime.getRuntime();
              // The process is not waited for, so the constructor returns while printing may still
              // be running.
              Process process =  rtm.exec((String[])commandList.toArray(new String[commandList.size()]));
  
            }
            else
            {
              MessageBox.post(parent, r.getString("noSelection"),
                    r.getString("printCommand.TITLE"), MessageBox.INFORMATION);
              return;
            }

        }
        catch (Exception e)
        {
           e.printStackTrace();
           MessageBox.post(parent, e.toString(),
                 r.getString("printCommand.TITLE"), MessageBox.INFORMATION);
        }
    }
}
