package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.util.log.Debug;

import java.io.File;

/**
 *  File or IMANComponentDataset that will be displayed
 */
public class ICSDatasetFile {
    protected File m_file;
    protected IMANComponentDataset m_dataset;
    protected IMANComponentBOMWindow m_bomWindow;
    protected IMANComponent m_component;
    protected String m_namedReference;
    protected String m_fileName;
    protected String m_name = null;

    /**
     *  Constructor for the ICSDatasetFile object
     *
     *@param  f        cached file
     *@param  ds       dataset
     *@param  c        component
     *@param  n        named reference name
     *@param  fn       file name
     */
    public ICSDatasetFile(File f, IMANComponentDataset ds, IMANComponent c,
            String n, String fn) {
        m_file = f;
        m_dataset = ds;
        m_component = c;
        m_namedReference = n;
        m_fileName = fn;
    }

    /**
     *  Constructor for the ICSDatasetFile object
     *
     *@param  f        cached file
     *@param  bomWin   BOM window
     *@param  c        component
     *@param  n        named reference name
     *@param  fn       file name
     */
    public ICSDatasetFile(File f, IMANComponentBOMWindow bomWin, IMANComponent c,
            String n, String fn) {
        // The dataset stays null here, so getIMANComponentDataset returns null for entries built
        // from a BOM window.
        m_file = f;
        m_bomWindow = bomWin;
        m_component = c;
        m_namedReference = n;
        m_fileName = fn;
    }

    /**
     *  Constructor for the ICSDatasetFile object
     *
     *@param  c  IMANComponent
     *@param  n  named reference name
     *@param  dn name of delegated dataset
     */
    public ICSDatasetFile(IMANComponent c, String n, String dn) {

        // File, dataset and BOM window are all null here, so getObject returns the component and
        // toString returns dn.
        m_file = null;
        m_bomWindow = null;
        m_component = c;
        m_namedReference = n;
        m_fileName = null;
        m_name = dn;
    }

    /**
     * The label is chosen in this order: dataset, then BOM window, then the delegated dataset
     * name, then the file. The file is used only when the other three are null.
     */
    public String toString() {
        if (m_dataset != null) {
            return m_dataset.toString();
        } else if (m_bomWindow != null) {
            return m_bomWindow.toString();
        } else if (m_name != null) {
            return m_name;
        } else {
            return m_file.toString();
        }
    }

    /**
     *  Get the file, dataset,bomwindow or component that will be passed to a viewer
     *
     *@return    the object to view
     */
    public Object getObject() {
        // A cached file takes precedence over the dataset or BOM window it came from. The
        // component is returned only when the file, dataset and BOM window are all null.
        Object toView = m_file;
        if (null == toView) {
            if (m_dataset != null) {
                toView = m_dataset;
            } else if (m_bomWindow != null) {
                toView = m_bomWindow;
            } else {
                toView = m_component;
            }
        }
        Debug.println("G4M", "G4MViewer:   DatasetFile.getObject() returns object of type "
                + toView.getClass().getName());
        return toView;
    }

    /**
     *  Get the component this instance belongs to
     *
     *@return    IMANComponent the IMANComponent
     */
    public IMANComponent getIMANComponent() {
        return m_component;
    }

    /**
     *  Get the dataset this instance belongs to
     *
     *@return    IMANComponentDataset the IMANComponentDataset
     */
    public IMANComponentDataset getIMANComponentDataset() {
        return m_dataset;
    }


    /**
     *  Get the file that was exported from the dataset and cached locally
     *
     *@return    File the file
     */
    public File getFile() {
        return m_file;
    }

    /**
     *  Get the name of the file that was exported from the dataset
     *
     *@return    String the file name
     */
    public String getFileName() {
        return m_fileName;
    }

    /**
     *  Get the dataset's named reference associated with the dataset
     *
     *@return    String the named ref
     */
    public String getNamedReference() {
        return m_namedReference;
    }
}
