package com.sr.flink.sa.visitus.model;

/**
 * A map category: its name and the main category id its markers are fetched by.
 */
public class MapData {
    private final String categoryName;
    private final int categoryId;

    public MapData(String categoryName, int categoryId) {
        this.categoryName = categoryName;
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
