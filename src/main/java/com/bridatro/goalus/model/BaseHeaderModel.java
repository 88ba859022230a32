package com.bridatro.goalus.model;

/**
 * A section title row in a BaseListModel list.
 */
public class BaseHeaderModel implements BaseListModel {

    private final String header;

    public BaseHeaderModel(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
