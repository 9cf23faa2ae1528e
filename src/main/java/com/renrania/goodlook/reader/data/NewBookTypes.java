/*
 * Describes one book type: a string id, a name, an int sexType and the NewLables list under it,
 * all stored and returned as given with no checks.
 */
package com.renrania.goodlook.reader.data;

import java.util.ArrayList;

public class NewBookTypes {
    private String id;
    private ArrayList<NewLables> lables;
    private String name;
    /**
     * Reads 0 until setSexType is called; the class puts no range on it.
     */
    private int sexType;

    public String getId() {
        return id;
    }

    public ArrayList<NewLables> getLables() {
        return lables;
    }

    public String getName() {
        return name;
    }

    public int getSexType() {
        return sexType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLables(ArrayList<NewLables> lables) {
        this.lables = lables;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSexType(int sexType) {
        this.sexType = sexType;
    }
}
