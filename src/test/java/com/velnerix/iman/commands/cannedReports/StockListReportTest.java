package com.velnerix.iman.commands.cannedReports;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Express Tools > Canned report > Stock list on an assembly whose saved structure holds a part
 * under find number 10: the command exports the assembly with the tenth revision rule of the
 * server's list and the server's stock list stylesheet turns the export into a table of its parts.
 */
public class StockListReportTest
{
    @Test
    public void theStockListTablesTheAssemblysParts() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem top = items.create("STK1", "A", "Item", "frame", "", null);
        IMANComponentItem bolt = items.create("STK2", "A", "Item", "bolt", "", null);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(top, null, null, null).add(bolt, null, null, false).setProperty("bl_sequence_no", "10");
        window.save();
        window.close();

        long start = System.currentTimeMillis() - 1000;
        new StockListReportCommand(null, new InterfaceAIFComponent[] { top }, session).executeModal();
        File report = null;
        for (File f : new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("report") && n.endsWith(".htm"))) {
            report = f.lastModified() >= start && (report == null || f.lastModified() > report.lastModified()) ? f : report;
        }
        String html = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8).replaceAll("\\s+", "");
        assertTrue(html, html.contains("<td>0</td><td></td><td>STK1</td><td>A</td><td>frame</td>"));
        assertTrue(html, html.contains("<td>1</td><td>10</td><td>STK2</td><td>A</td><td>bolt</td>"));
        report.delete();
    }
}
