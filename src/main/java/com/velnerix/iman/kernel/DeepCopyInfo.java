/*
 * Describes one deep-copy choice: the component to copy, the component not to copy, a name and a
 * relation, and transfers them into a TcVariantService.DeepCopyInfo_S. The constructor or setters
 * fill the fields, and the getters read them. populate copies the two components and the name as
 * they are and the relation as its string form.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.tcservices.TcVariantService;

public class DeepCopyInfo {
    protected IMANComponent copyObjectComp;
    protected IMANComponent copyNoComp;
    protected String compName;
    protected Object relation;

    public DeepCopyInfo() {
    }
    
    public DeepCopyInfo(IMANComponent objComp, IMANComponent noComp, String name, Object relation) {
        this.copyObjectComp = objComp;
        this.copyNoComp = noComp;
        this.compName = name;
        this.relation = relation;
    }

    public void setCopy(IMANComponent objComp) {
        this.copyObjectComp = objComp;
    }

    public void setNoCopy(IMANComponent noComp) {
        this.copyNoComp = noComp;
    }

    public void setName(String name) {
        this.compName = name;
    }

    public void setRelation(Object relation) {
        this.relation = relation;
    }
    
    public com.velnerix.iman.kernel.IMANComponent	getCopy() {
        return copyObjectComp;
    }

    public com.velnerix.iman.kernel.IMANComponent	getNoCopy() {
        return copyNoComp;
    }

    public String getName() {
        return compName;
    }

    public Object getRelation() {
        return relation;
    }

    public void populate(TcVariantService.DeepCopyInfo_S info) {
        info.objectComp = copyObjectComp;
        info.noCopyComp = copyNoComp;
        info.objName = compName;
        // relation must be non-null here because toString is called on it; the other fields may be
        // null.
        info.relation = relation.toString();
    }
}
