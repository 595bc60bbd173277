package com.velnerix.iman.common.architecturemodeler;

import java.util.Hashtable;

/*********************
* The purpose of this clas is to cache selective  details of GroupOption Structure, Such as
* GroupOption-to-Item Relation and OptionValues and their ids. 
**********************/
public class GOIOptionValueData
{
    /**
     * The tables are public and filled by callers. Each starts with capacity 1 and load factor 1.0
     * so it stays small when few entries are cached.
     */
    public Hashtable goiItemOptionsHash = null;    
    public Hashtable goiOptionValuesHash = null;    
    public Hashtable goiItemNameHash = null;   
    public Hashtable goiOptionNameHash = null;
    
    //constructor
    public GOIOptionValueData()
    {
        //initializing the Hashtables     
        this.goiItemOptionsHash = new Hashtable(1,(float)1.0);
        this.goiOptionValuesHash = new Hashtable(1,(float)1.0);
        this.goiItemNameHash = new Hashtable(1,(float)1.0);
        this.goiOptionNameHash = new Hashtable(1,(float)1.0);
    } 
}
