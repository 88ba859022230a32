/*
 * Holds one JSON-like value tagged with its kind: a string, number, boolean, null, an array of
 * items, or an object mapping names to items. Arrays and objects contain further DataItem values,
 * so one item can stand for a whole tree. Each typed getter checks the tag first and throws
 * DataItemWrongTypeExeption when it does not match. Callers should therefore test with the
 * matching is-method before reading.
 */
package com.bridatro.goalus.webClient;

import java.util.ArrayList;
import java.util.HashMap;

public class DataItem
{
    /**
     * Selects which value field below the getters read; each getter compares it against its own
     * kind before returning anything.
     */
    private DataItemValueType type;
    
    private boolean bVal;
    private String sVal;
    private int nVal;
    private ArrayList<DataItem> array;
    private HashMap<String, DataItem> values;
    
    /**
     * NUMBER is backed by the int field nVal, so a number held here is always a whole value within
     * int range.
     */
    public enum DataItemValueType
    {
        STRING,
        NUMBER,
        OBJECT,
        ARRAY,
        BOOL,
        NULL
    }
    
    public DataItem(String string)
    {
    }
    
    public DataItem(int number)
    {
    }
    
    public DataItem(HashMap<String, DataItem> object)
    {
    }
    
    public DataItem(ArrayList<DataItem> array)
    {
    }
    
    public DataItem(boolean bool)
    {
    }
    
    public DataItem(Object someNull)
    {
    }
    
    public boolean isString()
    {
        return DataItemValueType.STRING == type;
    }
    
    public boolean isNumber()
    {
        return DataItemValueType.NUMBER == type;
    }
    
    public boolean isObject()
    {
        return DataItemValueType.OBJECT == type;
    }
    
    public boolean isArray()
    {
        return DataItemValueType.ARRAY == type;
    }
    
    public boolean isBool()
    {
        return DataItemValueType.BOOL == type;
    }
    
    public boolean isNull()
    {
        return DataItemValueType.NULL == type;
    }
    
    /**
     * Throws before reading the field. For example, getBool on a STRING item fails with a message
     * ending in "STRING", the enum constant's name.
     */
    public boolean getBool() throws DataItemWrongTypeExeption
    {
        if(DataItemValueType.BOOL != type)
            throw new DataItemWrongTypeExeption("getBool was called for data item " +
                    "with type - "+type.toString());
        return bVal;
    }
    
    public String getString() throws DataItemWrongTypeExeption
    {
        if(DataItemValueType.STRING != type)
            throw new DataItemWrongTypeExeption("getString was called for data item " +
                    "with type - "+type.toString());
        return sVal;
    }
    
    public int getNumber() throws DataItemWrongTypeExeption
    {
        if(DataItemValueType.NUMBER != type)
            throw new DataItemWrongTypeExeption("getNumber was called for data item " +
                    "with type - "+type.toString());
        return nVal;
    }
    
    public ArrayList<DataItem> getArray() throws DataItemWrongTypeExeption
    {
        if(DataItemValueType.ARRAY != type)
            throw new DataItemWrongTypeExeption("getArray was called for data item " +
                    "with type - "+type.toString());
        return array;
    }
    
    /**
     * An OBJECT item exposes its members by name through this map, each member being another
     * DataItem.
     */
    public HashMap<String, DataItem> getValues() throws DataItemWrongTypeExeption
    {
        if(DataItemValueType.OBJECT != type)
            throw new DataItemWrongTypeExeption("getValues was called for data item " +
                    "with type - "+type.toString());
        return values;
    }    
    
    
}
