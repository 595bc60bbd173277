/*
 * Describes one file to export: its file tag, an overwrite flag, a relative path, and the tags of
 * the owning dataset and of the item revision. Values are fixed at construction because no setters
 * exist; the no-argument constructor leaves the tags at 0, the flag false and the path null.
 */
package com.velnerix.iman.kernel;

public class ConnectionExportInfo {
    private int fileTag;
    private boolean overwriteFlag;
    private String relativePath;
    private int owningDatasetTag;
    private int itemRevisionTag;

    public ConnectionExportInfo() {
        
    }
    
    public ConnectionExportInfo(final int fTag, 
                                final boolean f,
                                String path,
                                final int datasetTag,
                                final int itemRevisionTag) {
        this.fileTag = fTag;
        this.overwriteFlag = f;
        this.relativePath = path;
        this.owningDatasetTag = datasetTag;
        this.itemRevisionTag = itemRevisionTag;
    }
    
    public int getFileTag() {
        return fileTag;
    }

    public boolean getOverwriteFlag() {
        return overwriteFlag;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public int getOwningDatasetTag() {
        return owningDatasetTag;
    }

    public int getItemRevisionTag() {
        return itemRevisionTag;
    }
}
