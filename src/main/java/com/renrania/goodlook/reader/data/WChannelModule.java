/*
 * Groups a list of NewBookTypes with a list of NewLables; both stay null until their setters run.
 * The getters return the stored list objects themselves, so changes made through them show up in
 * this object.
 */
package com.renrania.goodlook.reader.data;

import java.util.ArrayList;

public class WChannelModule {
    private ArrayList<NewBookTypes> bookTypes;
    private ArrayList<NewLables> lables;

    public ArrayList<NewBookTypes> getBookTypes() {
        return bookTypes;
    }

    public ArrayList<NewLables> getLables() {
        return lables;
    }

    public void setBookTypes(ArrayList<NewBookTypes> bookTypes) {
        this.bookTypes = bookTypes;
    }

    public void setLables(ArrayList<NewLables> lables) {
        this.lables = lables;
    }
}
