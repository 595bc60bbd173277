package com.velnerix.iman.psebase.productview;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentConfigurationContextType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * A product view is a SnapShotViewData dataset: its named references are the view file, a
 * thumbnail image and the structure file, and two reference components, the root context the
 * structure was configured by (RootContext) and the top level item revision (TopLevel). A helper
 * belongs to one associated line (an item revision, or a BOM line standing for its revision) and
 * keeps the product views attached to it; it creates, updates, loads and deletes them through the
 * application's BOM line viewer. Datasets without a RootContext are the older snapshot format.
 */
public class ProductViewDatasetHelper
{
    public static final int TYPE_ITEM_REVISION = 0;
    public static final int TYPE_CONFIG_CONTEXT = 1;
    public static final int TYPE_STRUCTURE_CONTEXT = 2;
    public static final int TYPE_CC_OBJECT = 3;

    public static final String DATASET_TYPE = "SnapShotViewData";
    public static final String RELATION = "IMAN_3D_snap_shot";

    /** Steps done by the running create or update: thumbnail, view file, structure, geometry. */
    public static int m_ProgressCnt = 0;

    private AbstractBOMLineViewerApplication app;
    private AbstractViewableTreeTable treeTable;
    private IMANComponent associatedLine;
    private IMANComponent endItem;
    private Vector dsetList = null;
    private Registry reg;

    public ProductViewDatasetHelper(AbstractBOMLineViewerApplication app, AbstractViewableTreeTable treeTable,
                                    IMANComponent associatedLine, IMANComponent endItem)
    {
        this.app = app;
        this.treeTable = treeTable;
        this.associatedLine = associatedLine;
        this.endItem = endItem;
        this.reg = Registry.getRegistry(this);
    }

    /**
     * Queues the attach of a file the viewer wrote to a product view dataset, for callers not on
     * an operation thread.
     */
    public static class AddFileToSnapshotOperation extends AbstractAIFOperation
    {
        private IMANComponentDataset dataset;
        private String fileName;
        private String format;
        private String refName;

        public AddFileToSnapshotOperation(IMANComponentDataset dataset, String fileName, String format, String refName)
        {
            this.dataset = dataset;
            this.fileName = fileName;
            this.format = format;
            this.refName = refName;
        }

        public void executeOperation() throws Exception
        {
            addNamedReferenceFile(dataset, fileName, format, refName);
            m_ProgressCnt++;
        }
    }

    public static void addNamedReferenceFile(IMANComponentDataset dataset, String fileName, String format, String refName)
        throws IMANException
    {
        dataset.setFiles(new String[] { refName }, new String[] { format }, new String[] { fileName },
                         new String[] { new File(fileName).getName() });
    }

    /** The first component under the named reference, null when there is none. */
    public static IMANComponent getNamedRefComponent(IMANComponentDataset dataset, String refName)
        throws IMANException
    {
        IMANComponent[] comps = dataset.getNamedRefComponents(refName);
        return (comps == null || comps.length == 0) ? null : comps[0];
    }

    /**
     * The kind of root a product view was made from. A dataset answers for its RootContext; a
     * BOM line for its item revision.
     */
    public static int getRootContextLineType(IMANComponent comp) throws IMANException
    {
        if (comp instanceof IMANComponentDataset)
            comp = getNamedRefComponent((IMANComponentDataset) comp, "RootContext");
        if (comp instanceof IMANComponentConfigurationContext)
            return TYPE_CONFIG_CONTEXT;
        if (comp instanceof IMANComponentStructureContext)
            return TYPE_STRUCTURE_CONTEXT;
        if (comp instanceof IMANComponentCCObject)
            return TYPE_CC_OBJECT;
        return TYPE_ITEM_REVISION;
    }

    /** A dataset whose references cannot be read counts as the current format. */
    public static boolean isLegacySnapshotDataset(IMANComponentDataset dataset)
    {
        try {
            return getNamedRefComponent(dataset, "RootContext") == null;
        } catch (IMANException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static File firstFile(IMANComponentDataset dataset, String refName) throws IMANException
    {
        File[] files = dataset.getFiles(refName);
        return (files == null || files.length == 0) ? null : files[0];
    }

    public static File getPVViewFile(IMANComponentDataset dataset) throws IMANException
    {
        return firstFile(dataset, "ViewFile");
    }

    public static File getProductViewStructureFile(IMANComponentDataset dataset) throws IMANException
    {
        return firstFile(dataset, "StructureFile");
    }

    public static String getAssociatedLineName(IMANComponent line)
    {
        return line == null ? "" : line.toString();
    }

    /** Collects the leaf lines under the line: the ones whose parts a product view shows. */
    public static void getVisibleLineList(IMANComponentIDCLine line, Vector lines)
    {
        if (line == null)
            return;
        IMANComponentIDCLine[] children;
        try {
            children = line.listChildren();
        } catch (IMANException e) {
            e.printStackTrace();
            return;
        }
        if (children == null || children.length == 0)
            lines.add(line);
        else
            for (int i = 0; i < children.length; i++)
                getVisibleLineList(children[i], lines);
    }

    /** Adds the absolute occurrence uid of each line that has one. */
    public static void getAbsOccUidList(Vector uids, Vector lines)
    {
        for (int i = 0; i < lines.size(); i++) {
            String uid = ((IMANComponentIDCLine) lines.elementAt(i)).getAOUIDString();
            if (uid != null && !uids.contains(uid))
                uids.add(uid);
        }
    }

    /** Opens a product view in the application: the structure is already configured by it. */
    public static void openProductView(AbstractBOMLineViewerApplication app, IMANComponentDataset dataset)
        throws Exception
    {
        ProductViewDatasetHelper helper = ProductViewTabbedDialog.getOrCreateDatasetHelper(app,
            app.getAbstractViewableTreeTable(), null, getNamedRefComponent(dataset, "TopLevel"));
        helper.loadProductView(dataset, true, false);
    }

    private BOMLineViewer getViewer() throws ProductViewException
    {
        if (treeTable == null)
            treeTable = app.getAbstractViewableTreeTable();
        Object viewer = treeTable == null ? null : treeTable.getViewer();
        if (!(viewer instanceof BOMLineViewer))
            throw new ProductViewException(reg.getString("ProductViewPane.getBOMViewerError"));
        return (BOMLineViewer) viewer;
    }

    /** The legacy snapshot's session file, for BOMTreeTable.applySnapshot. */
    public String getSessionFile(IMANComponentDataset dataset) throws ProductViewException
    {
        File file;
        try {
            file = firstFile(dataset, "SessionFile");
        } catch (IMANException e) {
            throw new ProductViewException(e.getMessage());
        }
        return file == null ? null : file.getAbsolutePath();
    }

    /** Shows the product view in the viewer; a failure is shown to the user. */
    public void loadProductView(IMANComponentDataset dataset, boolean useCRFromSession, boolean clearRepositioning)
    {
        try {
            BOMLineViewer viewer = getViewer();
            viewer.setViewerCurrentDataSet(dataset);
            File viewFile = getPVViewFile(dataset);
            if (viewFile == null)
                throw new ProductViewException(reg.getString("ProductViewPane.noViewFile"));
            viewer.mergeProductView(viewFile.getAbsolutePath());
        } catch (Exception e) {
            MessageBox.post(e.getMessage(), reg.getString("ProductViewErrorTitle"), MessageBox.ERROR);
        }
    }

    /**
     * Creates a product view of what the viewer shows, or refreshes the given one, while the
     * progress dialog follows the steps. Returns the dataset, or null when the user cancelled.
     */
    public IMANComponentDataset createOrUpdateProductViewDatasetOperation(IMANComponentDataset dataset,
        boolean getGeoAsset, IMANComponent theEndItem) throws Exception
    {
        if (theEndItem != null)
            endItem = theEndItem;
        final BOMLineViewer viewer = getViewer();
        final IMANComponentDataset target = (dataset != null) ? dataset : createProductViewDataset(getGeoAsset, null);
        if (dataset != null) {
            target.removeFiles("ViewFile");
            target.removeFiles("ThumbnailImage");
        }
        final boolean geo = getGeoAsset;
        final Exception[] failure = new Exception[1];
        m_ProgressCnt = 0;
        Thread worker = new Thread() {
            public void run()
            {
                try {
                    writeViewFiles(viewer, target, geo);
                } catch (Exception e) {
                    failure[0] = e;
                }
                m_ProgressCnt = 4;
            }
        };
        worker.start();
        int answer = ProductViewProgressPanel.post((Frame) app.getDesktop(), 500, 4);
        worker.join();
        if (failure[0] != null)
            throw failure[0];
        return answer == ProductViewProgressPanel.CANCEL ? null : target;
    }

    public void updateProductViewDatasetOperation(IMANComponentDataset dataset, boolean getGeoAsset,
        IMANComponent theEndItem) throws Exception
    {
        createOrUpdateProductViewDatasetOperation(dataset, getGeoAsset, theEndItem);
    }

    private void writeViewFiles(BOMLineViewer viewer, IMANComponentDataset dataset, boolean getGeoAsset)
        throws Exception
    {
        viewer.setProductViewDataset(dataset);
        viewer.setProductViewCallingThread(true);
        ProductViewJTViewerHelper jt = new ProductViewJTViewerHelper(app, viewer.getJtViewer(), dataset);
        viewer.setImageCaptureType(BOMLineViewer.CAPTURE_THUMBNAIL);
        viewer.setPVFileFlag(false);
        jt.getCurrentJTImage();
        viewer.waitUntilFileReady(10000);
        viewer.setPVFileFlag(false);
        viewer.exportProductView(new File(jt.createTemporaryDirectory(), dataset.toString() + ".xml").getAbsolutePath());
        viewer.waitUntilFileReady(10000);
        m_ProgressCnt = 3;
        if (getGeoAsset)
            viewer.createGeomAsset(getAssociatedLineName(endItem), dataset);
    }

    /**
     * Creates an empty product view of the end item, configured as the viewer's window is (or by
     * the given root context).
     */
    public IMANComponentDataset createProductViewDataset(boolean getGeoAsset, IMANComponent rootContext)
        throws Exception
    {
        IMANSession session = (IMANSession) app.getSession();
        IMANComponentDatasetType type =
            (IMANComponentDatasetType) session.getTypeService().getTypeComponent("Dataset");
        String name = getAssociatedLineName(endItem);
        IMANComponentDataset dataset = type.create(name, DATASET_TYPE, null, null, null, null);
        IMANComponent top = endItem;
        if (top instanceof IMANComponentBOMLine) {
            IMANComponentBOMLine line = (IMANComponentBOMLine) top;
            if (rootContext == null) {
                IMANComponentConfigurationContextType ccType = (IMANComponentConfigurationContextType)
                    session.getTypeService().getTypeComponent("ConfigurationContext");
                IMANComponentConfigurationContext context = ccType.create(name, "", null);
                IMANComponent rule = line.window().getReferenceProperty("revision_rule");
                if (rule instanceof IMANComponentRevisionRule)
                    context.setReferenceProperty("revision_rule", rule);
                rootContext = context;
            }
            top = line.getItemRevision();
        }
        if (rootContext != null)
            dataset.addNamedReference(rootContext, "RootContext");
        if (top != null)
            dataset.addNamedReference(top, "TopLevel");
        return dataset;
    }

    private IMANComponent relationOwner() throws IMANException
    {
        if (associatedLine instanceof IMANComponentBOMLine)
            return ((IMANComponentBOMLine) associatedLine).getItemRevision();
        if (associatedLine != null)
            return associatedLine;
        return (endItem instanceof IMANComponentBOMLine) ? ((IMANComponentBOMLine) endItem).getItemRevision() : endItem;
    }

    public void addDatasetToAssociatedLine(IMANComponentDataset dataset) throws IMANException
    {
        IMANComponent owner = relationOwner();
        if (owner != null)
            owner.add(RELATION, dataset);
        getDsetList().add(dataset);
    }

    public void deleteDataset(IMANComponentDataset dataset) throws IMANException
    {
        IMANComponent owner = relationOwner();
        if (owner != null)
            owner.remove(RELATION, dataset);
        getDsetList().remove(dataset);
        dataset.delete();
    }

    private Vector getDsetList() throws IMANException
    {
        if (dsetList == null) {
            dsetList = new Vector();
            IMANComponent owner = relationOwner();
            IMANComponent[] related = owner == null ? null : owner.getRelatedComponents(RELATION);
            for (int i = 0; related != null && i < related.length; i++)
                if (related[i] instanceof IMANComponentDataset && DATASET_TYPE.equals(related[i].getType()))
                    dsetList.add(related[i]);
        }
        return dsetList;
    }

    public int getNumberOfDatasets() throws IMANException
    {
        return getDsetList().size();
    }

    public IMANComponentDataset getDataset(int index) throws IMANException
    {
        return (IMANComponentDataset) getDsetList().elementAt(index);
    }

    /** Orders the product views by name. */
    public void sortDsetList() throws IMANException
    {
        Collections.sort(getDsetList(), new Comparator() {
            public int compare(Object a, Object b)
            {
                return a.toString().compareToIgnoreCase(b.toString());
            }
        });
    }

    public File getThumbnail(IMANComponentDataset dataset) throws IMANException
    {
        return firstFile(dataset, "ThumbnailImage");
    }
}
