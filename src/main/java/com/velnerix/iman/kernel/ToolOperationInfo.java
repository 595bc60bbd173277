/*
 * Holds one tool operation: a component tool, an int export verdict, a reference name and a
 * parameter array, filled by the full constructor or by setters.
 */
package com.velnerix.iman.kernel;

public  class ToolOperationInfo
{
    private IMANComponentTool tool;
    private int export;
    private String referenceName;
    /**
     * Has no setter, so only the four-argument constructor sets it; the no-argument constructor
     * leaves it null.
     */
    private String[] parameters;

    public ToolOperationInfo()
    {
    }

    public ToolOperationInfo(IMANComponentTool tool, int export,
                             String referenceName, String[] parameters)
    {
        this.tool = tool;
        this.export = export;
        this.referenceName = referenceName;
        this.parameters = parameters;
    }

    public IMANComponentTool getTool()
    {
        return tool;
    }

    public void setTool(IMANComponentTool tool)
    {
        this.tool = tool;
    }

    public int getExportVerdict()
    {
        return export;
    }

    public void setExportVerdict(int export)
    {
        this.export = export;
    }

    public String getReference()
    {
        return referenceName;
    }

    public void setReference(String referenceName)
    {
        this.referenceName = referenceName;
    }

    /**
     * Returns the stored array itself, so edits to it change this object.
     */
    public String[] getParameters()
    {
        return parameters;
    }
}
