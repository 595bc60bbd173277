/*
 * Builds an item, a BOM window whose top line is that item's latest revision, and a portfolio
 * interface object through the session's type components. It then runs the generate operation and
 * reads the results back as properties of the interface object. The second test runs the publish
 * operation on a panel subclass whose two overridden methods supply a fixed dataset and capture
 * the file name the operation passes on. Each test logs in on its own and logs out at the end.
 */
package com.velnerix.publish;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentAppInterfaceType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.operations.GeneratePortfolioOperation;
import com.velnerix.publish.operations.PublishPortfolioOperation;

import java.io.File;

import org.junit.Test;

/**
 * Generate portfolio as its operation runs it on a portfolio interface object (the type the
 * operation names) with the selected top line and the transfer mode of the role the dialog offers
 * (TechnicalPortfolioRoles), against the server stand-in in-process: the operation makes the
 * portfolio dataset and the server records it, the line and the mode on the interface object.
 */
public class GeneratePortfolioTest
{
    @Test
    public void generateAPortfolioOfTheSelectedLine() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.cme.av.AVApplication");

        // setWindowTopLine below takes a revision, so the item's latest revision is fetched right
        // after create.
        IMANComponentItemRevision pump = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("PUMP", "Pump", "", "A", "Pump", null).getLatestItemRevision();
        // Casting null to the revision rule type picks the create overload that takes a rule.
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, pump, null, null);

        // The first listed role chooses the transfer-mode preference read next, whose name is that
        // role appended to TechnicalPortfolioTransferMode_.
        String role = session.getPreferenceService().getStringArray(0, "TechnicalPortfolioRoles")[0];
        String mode = session.getPreferenceService().getString(0, "TechnicalPortfolioTransferMode_" + role);
        IMANComponentAppInterface idc = ((IMANComponentAppInterfaceType) session.getTypeComponent("AppInterface"))
            .create("IDCTechnicalPortfolio", "Pump portfolio", "");
        GeneratePortfolioOperation op = new GeneratePortfolioOperation(session, idc, null);
        // The mode and the targets are set before executeOperation; the asserts below find both
        // recorded on the interface object.
        op.setIdcTransMode(mode);
        op.setSelectedTargets(new InterfaceAIFComponent[] { top });
        op.executeOperation();

        // Clearing the cached values makes the property reads below reflect what the operation
        // stored.
        idc.clearCache();
        // The new dataset is the first reference in IMAN_TCPublishedPortfolio; it carries the
        // interface object's name and has no child pages yet.
        IMANComponent portfolio = idc.getIMANProperty("IMAN_TCPublishedPortfolio").getReferenceValueArray()[0];
        assertEquals("Pump portfolio", portfolio.getProperty("object_name"));
        assertEquals("TCPublishingTechnicalPortfolio", portfolio.getType());
        assertEquals(top, idc.getIMANProperty("portfolio_targets").getReferenceValueArray()[0]);
        assertEquals(mode, idc.getProperty("transfer_mode"));
        assertEquals(0, idc.getPortfolioChildPages(portfolio).length);

        window.close();
        session.logout();
    }

    /** Publish hands the viewer a zip path inside the cache folder (here the temp folder). */
    @Test
    public void publishAPortfolioIntoTheCacheFolder() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.cme.av.AVApplication");

        // Final, so the anonymous panel below can return it.
        final IMANComponentDataset portfolio = ((IMANComponentDatasetType) session.getTypeComponent("TCPublishingTechnicalPortfolio"))
            .create("Pump portfolio", "", "", "", "TCPublishingTechnicalPortfolio", null);
        // A one-element array lets the overridden publishPortfolio hand the file name out of the
        // anonymous class.
        final String[] published = new String[1];
        PublishingPortfolioPanel panel = new PublishingPortfolioPanel(session)
        {
            public IMANComponentDataset getPortfolioDataset() { return portfolio; }
            public void publishPortfolio(String filename) { published[0] = filename; }
        };
        new PublishPortfolioOperation(null, panel).executeOperation();

        // The expected path joins the temp folder with the dataset's toString plus ".zip".
        assertEquals(new File(System.getProperty("java.io.tmpdir"), portfolio + ".zip").getPath(), published[0]);
        session.logout();
    }
}
