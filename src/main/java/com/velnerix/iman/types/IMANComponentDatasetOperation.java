/*
 * Wraps one tool operation of a dataset definition as a component, so an operation code, its tool
 * and the definition's references for that pair can be listed and edited like other components.
 * The display name comes from a fixed code-to-key mapping looked up in the types registry. The
 * references are fetched from the dataset definition and cached in opInfo, and the query methods
 * answer from that cache. Each method that changes references on the definition afterwards calls
 * iniOpInfo to refetch the cache.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ToolOperationInfo;
import com.velnerix.util.Registry;

class IMANComponentDatasetOperation extends IMANComponent
{
    private int opCode;
    private String opName = null;
    private IMANComponentTool tool;
    private IMANComponentDatasetDefinition ds;
    /**
     * Cached references for this tool and operation. Null means not fetched yet or the fetch
     * failed, and getToolOperationInfo only fetches while it is null.
     */
    private ToolOperationInfo[] opInfo = null;
    /**
     * Set once a fetch returns at least one reference; nothing resets it to false.
     */
    private boolean bDefined = false;

    public IMANComponentDatasetOperation(int opcode, IMANComponentTool datasetTool, IMANComponentDatasetDefinition dsd)
    {
        opCode = opcode;
        tool = datasetTool;
        ds = dsd;
        // The cache is filled at construction. The tool must not be null, since its session is
        // read on the next line.
        opInfo = getToolOperationInfo();
        session = (IMANSession) tool.getSession();
    }

    /**
     * Resolves the name lazily and fetches only when nothing is cached. An unknown code gives a
     * null name and skips the fetch. The definition is refreshed first, so the references come
     * from its current state. A failed fetch is printed and leaves the cache null, so the next
     * call tries again.
     */
    public ToolOperationInfo[] getToolOperationInfo()
    {
        if(opName == null)
            opName = getOperationName(opCode);
        if(opInfo == null)
        {
            if( opName != null)
            {
                if(tool != null && ds != null)
                {
                    try
                    {
                        ds.refresh();
                        opInfo = ds.getToolOperationRefs(tool, opCode);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if(opInfo != null && opInfo.length >0)
                    bDefined = true;
            }
        }
        return opInfo;
    }

    /**
     * Codes 2, 3, 4, 9 and 12 map to registry keys, and the localized string for the key is
     * returned. Any other code gives null.
     */
    public static String getOperationName(int opCode)
    {
        String operationName = null;

        switch (opCode)
        {
            case 2:
                    operationName = "print";
                    break;
            case 3:
                operationName = "open";
                break;
            case 12:
                operationName = "send";
                break;
            case 4:
                operationName = "openUsing";
                break;
            case 9:
                operationName = "printUsing";
                break;
        }

        Registry reg = Registry.getRegistry("com.velnerix.iman.types.types");

        return operationName == null ? null : reg.getString(operationName);
    }

    public String getType()
    {
        return "Operation";
    }

    public boolean isTypeOf(String tName)
        throws IMANException
    {
        return false;
    }

    /**
     * Falls back to a fixed text when the code had no name.
     */
    public String toString()
    {
        if(opName == null)
            return "Unknow";
        return opName ;
    }


    public String getOpeartionName()
    {
        return opName;
    }
    public  int getOperationCode()
    {
        return opCode;
    }
    public  IMANComponentTool  getTool()
    {
        return tool;
    }
    public boolean isOperationDefined()
    {
        return  bDefined;
    }

    public boolean isLoaded()
    {
        return  true;
    }

    public String getProperty(String propName)
    {
        return "";
    }
 /**
  * Parameters come from the first cached reference only. The result is null when the cache is
  * empty or that entry is null.
  */
 public String[] getParameters()
 {
     String[] param = null;
     if(opInfo != null && opInfo.length > 0)
     {
         if(opInfo[0] != null)
             param = opInfo[0].getParameters();
     }
     return param;
 }

 /**
  * Matches ref against the cached reference names, ignoring case. A null ref or an empty cache
  * gives false.
  */
 public boolean isReferenced(String  ref)
 {
   boolean referenced = false;

   if(ref != null && opInfo != null)
   {
     int size = opInfo.length;
     for(int i = 0; i < size; i++)
     {
       String save = opInfo[i] == null ? null : opInfo[i].getReference();
       if(save != null && ref.equalsIgnoreCase(save))
           return true;
     }
   }

   return referenced;
 }

    /**
     * Scans every entry and keeps the verdict of the last case-insensitive match, so with
     * duplicate names the later entry decides. A match counts as exported only when its verdict is
     * 1.
     */
    public boolean isExported(String  ref)
    {
      boolean exported = false;
      if(ref != null && opInfo != null)
      {
        int size = opInfo.length;
        for(int i = 0; i < size; i++)
        {
          String save = opInfo[i] == null ? null : opInfo[i].getReference();
          if(save != null && ref.equalsIgnoreCase(save))
              exported = (opInfo[i].getExportVerdict() == 1);

        }
      }
      return exported;
    }
    /**
     * Clearing the cache first forces getToolOperationInfo to fetch again, since it fetches only
     * while opInfo is null.
     */
    public void iniOpInfo()
    {
        opInfo = null;
        opInfo = getToolOperationInfo();
    }
    /**
     * Adds an unnamed reference carrying the given parameters, with export flag 0. A failure is
     * only printed, and the cache is refetched either way.
     */
    public void addToolOperationParam(String[] params)
    {
       try
        {
            ds.addToolOperationRef(tool, getOperationCode(), null, params, 0);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        iniOpInfo();
    }

    /**
     * An existing reference is removed before the add only when its cached export state differs
     * from export, and the add runs in every case. For example, with ref x cached as exported and
     * export false, x is removed and then re-added with flag 0. On failure the cache is refetched
     * and the error is rethrown unchecked.
     */
    public void setToolOperationRef(String ref, String[] params, boolean export)
    {
        try
        {
            if(isReferenced(ref) )
            {
                if(isReferenceChanged(ref, params, export))
                    ds.removeToolOperationRef(tool, getOperationCode(),ref);
            }
             ds.addToolOperationRef(tool, getOperationCode(), ref, params,
                                   (export == true ? 1 : 0));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            iniOpInfo();
            throw new RuntimeException(e);
        }
        iniOpInfo();
    }

    /**
     * Removes only a reference present in the cache. On failure the exception is rethrown before
     * any refetch, so the cache is not refreshed.
     */
    public void removeToolOperationRef(String ref)
        throws Exception
        {
            try
            {
                if(isReferenced(ref))
                    ds.removeToolOperationRef(tool, getOperationCode(), ref);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw e;
            }
            iniOpInfo();
        }

    /**
     * A failure is rethrown without refetching the cache; only success refreshes it.
     */
    public void removeToolOperationParam(String param)
        throws Exception
        {
            try
            {
              ds.removeToolOperationParam(tool, getOperationCode(), param);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                throw e;
            }
          iniOpInfo();
        }

    /**
     * Compares against the first cached reference's parameters, in order and ignoring case. Both
     * null means unchanged, and exactly one null means changed. For example, [A, b] against [a, B]
     * is unchanged, and [a] against [a, b] is changed by length.
     */
    public boolean isParameterChanged(String[] newParams)
    {
        String[] currParams = null;
        if(opInfo != null)
        {
            if(opInfo.length >= 1)
            currParams = opInfo[0].getParameters();
        }
        boolean changed = true;
        if(newParams == null && currParams == null)
            changed = false;
        else if(newParams != null && currParams != null)
        {
            int newLength = newParams.length;
            int currLength = currParams.length;
            changed = false;
            if(newLength != currLength)
            {
                changed = true;
            }
            else
            {
                for(int i= 0; i < newLength; i++)
                {
                    if(!newParams[i].equalsIgnoreCase(currParams[i]))
                    {
                        changed =  true;
                        break;
                    }

                }
            }
        }
        return changed;
    }

    /**
     * True when ref is not cached, or when its cached export state differs from export. Parameters
     * are not compared here.
     */
    private boolean isReferenceChanged (String ref, String[] params, boolean export)
    {
        boolean changed = false;
        if(!isReferenced(ref))
        {
            changed = true;
        }
        else
        {
           if(isExported(ref) != export)
           {
               changed = true;
           }
        }
        return changed;
    }
}
