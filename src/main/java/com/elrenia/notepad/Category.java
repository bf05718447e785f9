/*
 * Holds one category's name, numeric id and image string. Name and image start as empty strings
 * and the id as 0 until set, with no validation.
 */
package com.elrenia.notepad;

public class Category {

    private String categoryName = "";
    private long categoryId;
    private String categoryImg = "";

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getId() {
        return categoryId;
    }

    public void setId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryImg(String categoryImg) {
        this.categoryImg = categoryImg;
    }

    public String getCategoryImg() {
        return categoryImg;
    }
}
