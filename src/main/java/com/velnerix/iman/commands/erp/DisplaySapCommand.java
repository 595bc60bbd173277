/*
 * Sends one request line to an external program named by the registry entry displaySapDataCommand,
 * so that a material, BOM, ECO or document record is displayed for a key. The selection
 * constructor takes that key from a single selected item or item revision. When the selection is
 * unusable it shows a warning and leaves the key null, and executeCommand then stops early.
 * Otherwise executeCommand puts a per-action code in front of the key. call_rfc_program then
 * starts the program through a platform shell or reuses the one kept in StaticProcess, writes the
 * line to its standard input and waits for it to exit. It warns when the exit code is 1.
 */
package com.velnerix.iman.commands.erp;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class DisplaySapCommand extends AbstractAIFCommand
{

    /**
     * Action codes that are compared against actionCode. Each one maps to a prefix in
     * executeCommand and to a status message in call_rfc_program.
     */
    public static final String MATL = "Material";
    public static final String BOM = "BOM";
    public static final String ECO = "ECO";
    public static final String DOC = "DOC";

    /**
     * Key sent after the prefix. It stays empty unless the selection constructor fills it or a
     * caller assigns it, and null means the selection was rejected.
     */
    public String material = "";
    private String actionCode;
    private String os;
    private String command;
    private Frame parent = null;
    private IMANSession session;

    /**
     * Create a new command instance.
     *
     */
    public DisplaySapCommand(Frame parent, IMANSession session, String actionCode)
    {
        this.actionCode = actionCode;
        this.parent = parent;
        this.session = session;
    }

    public DisplaySapCommand(IMANSession session, String actionCode)
    {
        this.actionCode = actionCode;
        this.session = session;
    }

    public DisplaySapCommand(Frame parent, InterfaceAIFComponent[] targets, String actionCode)
    {
        this.actionCode = actionCode;
        this.parent = parent;
        // The session is taken from the first target, so targets must hold at least one element at
        // this point.
        this.session = (IMANSession)targets[0].getSession();

        // Only MATL, BOM and DOC take their key from the selection; for ECO the key stays empty
        // here.
        if( actionCode.equals( MATL ) || actionCode.equals( BOM ) || actionCode.equals( DOC ) )
           material = getItemId(targets, parent);
    }

    /**
     * Processing that does the actual work of the command.
     *
     */
    protected void executeCommand() throws Exception
    {
        if(material == null)
        {  //user gets an error here if there is something wrong with the input
            return;
        }

        String sapRE = "";

        // Example with the key 100-A: MATL gives "MM|100-A" and BOM gives "BOM|100-A". An
        // unrecognised action leaves the line empty but still calls the program.
        if (actionCode.equals(MATL))
        {
            sapRE = "MM";
            sapRE = sapRE + "|" + material;
        }
        else if (actionCode.equals(BOM))
        {
            sapRE = "BOM";
            sapRE = sapRE + "|" + material;
        }
        else if (actionCode.equals(ECO))
        {
            sapRE = "ECO";
            sapRE = sapRE + "|" + material;
        }
        else if (actionCode.equals(DOC))
        {
            sapRE = "DOC";
            sapRE = sapRE + "|" + material;
        }

        // material is also passed as the status argument, so the key appears in the status text.
        call_rfc_program(sapRE, actionCode, material, session);
    }

    private String getItemId(InterfaceAIFComponent[] targets, Frame parent)
    {
        String itemID = "";
        Registry reg = Registry.getRegistry(this);

        // Each rejection shows a modal warning and returns null, and executeCommand takes null as
        // the signal to stop.
        if (targets == null)
        {
            MessageBox msg = new MessageBox(parent, reg.getString("noObjectsSelected"), reg.getString("displaySapSelection.TITLE"), MessageBox.WARNING);
            msg.setModal(true);
            msg.setVisible(true);
            return null;
        }

        if (targets.length > 1)
        {
            MessageBox msg = new MessageBox(parent, reg.getString("tooManyObjects"), reg.getString("displaySapSelection.TITLE"), MessageBox.WARNING);
            msg.setModal(true);
            msg.setVisible(true);
            return null;
        }

        if (targets[0] == null)
        {
            MessageBox msg = new MessageBox(parent, reg.getString("invalidObjects"), reg.getString("displaySapSelection.TITLE"), MessageBox.WARNING);
            msg.setModal(true);
            msg.setVisible(true);
            return null;
        }

        IMANComponent item = (IMANComponent)targets[0];

        // An item supplies its own item_id and a revision supplies the item_id of its parent item.
        // Any other component type is rejected with invalidSapObjects.
        if (item instanceof IMANComponentItem)
        {
            try
            {
                // A failed property read shows the error and rejects the selection.
                itemID = item.getProperty("item_id");
            }
            catch (Exception e)
            {
                MessageBox msg = new MessageBox(parent, e.toString(), reg.getString("displaySapSelection.TITLE"), MessageBox.WARNING);
                msg.setModal(true);
                msg.setVisible(true);
                return null;
            }
        }
        else if (item instanceof IMANComponentItemRevision)
        {
            try
            {
                itemID = ((IMANComponentItemRevision)item).getItem().getProperty("item_id");
            }
            catch (Exception e)
            {
                MessageBox msg = new MessageBox(parent, e.toString(), reg.getString("displaySapSelection.TITLE"), MessageBox.WARNING);
                msg.setModal(true);
                msg.setVisible(true);
                return null;
            }
        }
        else
        {
            MessageBox msg = new MessageBox(parent, reg.getString("invalidSapObjects"), reg.getString("displaySapSelection.TITLE"), MessageBox.WARNING);
            msg.setModal(true);
            msg.setVisible(true);
            return null;
        }

        return itemID;
    }

    private void call_rfc_program(String ti_sapre, String action, String status, IMANSession session)
    {
        Registry reg = Registry.getRegistry(this);

        // When there is no os.name property, nothing is sent and the status is not changed.
        os = System.getProperty("os.name");
        if (os == null)
        {
            return ;
        }

        String cmd= reg.getString("displaySapDataCommand");
        // Any OS name that contains "Windows" runs the registry command through cmd.exe /c; every
        // other name puts /bin/command in front of it.
        if (os.indexOf("Windows") != -1)
        {
            command = "cmd.exe /c "+cmd;
        }
        else
        {
            command = "/bin/command "+cmd;
        }

        // The status shows the action's registry message, then the key, then " ...". For example,
        // a MATL call shows the displayingMaterial text followed by " 100-A ...".
        if (action.equals(MATL))
        {
            session.setStatus(reg.getString("displayingMaterial") + " " + status + " ...");
        }
        else if (action.equals(BOM))
        {
            session.setStatus(reg.getString("displayingBom") + " " + status + " ...");
        }
        else if (action.equals(ECO))
        {
            session.setStatus(reg.getString("displayingEco") + " " + status + " ...");
        }
        else if (action.equals(DOC))
        {
            session.setStatus(reg.getString("displayingDocument") + " " + status + " ...");
        }

        Process process = null;
        int exitcode=0;
        try
        {
            // reuse the shared process if one was already started and is still running
            if(StaticProcess.getprocess() == null || !StaticProcess.getprocess().isAlive())
            {
                Runtime rt = Runtime.getRuntime();
                // A garbage collection is requested before the new process is spawned. The process
                // is then stored so that later calls can find it.
                rt.gc();
                process = rt.exec(command);
                StaticProcess.setprocess(process);
            }
            else
            {
                process = StaticProcess.getprocess();
            }
            //throw it onto the output stream.
            BufferedWriter wr= new BufferedWriter( new OutputStreamWriter(process.getOutputStream()) );
            // Auto-flush is on, so println pushes the request line to the process's standard input
            // at once.
            PrintWriter pw = new PrintWriter(wr, true);
            pw.println(ti_sapre);
            try
            {
                // Blocks the calling thread until the process exits. Because a completed wait
                // means the process has ended, a later call finds a live shared process only if
                // this wait was cut short.
                exitcode = process.waitFor();
                // Exit code 1 is reported with the dispExeNotFound message and the status is
                // reset. Any other code, including 0, returns and leaves the "displaying" status
                // text in place.
                if (exitcode != 1)
                {
                    return;
                }
                else if (exitcode == 1 ) //process doesn't exist.
                {
                    MessageBox msg = new MessageBox(parent, reg.getString("dispExeNotFound"), reg.getString("displaySapSelection.TITLE"), MessageBox.WARNING);
                    msg.setModal(true);
                    msg.setVisible(true);

                    // Each of the four known actions resets the status to Ready; an unrecognised
                    // action leaves the status unchanged.
                    if (action.equals(MATL))
                    {
                        session.setStatus("Ready");
                    }
                    else if (action.equals(BOM))
                    {
                        session.setStatus("Ready");
                    }
                    else if (action.equals(ECO))
                    {
                        session.setStatus("Ready");
                    }
                    else if (action.equals(DOC))
                    {
                        session.setStatus("Ready");
                    }
                    return;
                }
            }
            catch (InterruptedException e)
            {
                // An interrupted wait returns silently, and the process stays in StaticProcess
                // where later calls can reuse it.
                return;
            }
        }
        catch (IOException e)
        {
            // I/O failures show an error and reset the status text.
            MessageBox msg = new MessageBox(parent, reg.getString("dispExeNotFound"), reg.getString("displaySapSelection.TITLE"), MessageBox.WARNING);
            msg.setModal(true);
            msg.setVisible(true);
            session.setStatus("Ready");
            return;
        }
    }
}
