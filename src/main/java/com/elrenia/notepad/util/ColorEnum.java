package com.elrenia.notepad.util;

/**
 * The seeded categories: id, name, light colour (page and card) and dark colour (toolbar and
 * markers). Ids start at 0 and are the category table's row ids.
 */
public enum ColorEnum {
    MY_PERSONAL(0, "My Personal", "#FFF9C4", "#F9A825"),
    WORK(1, "Work", "#BBDEFB", "#1565C0"),
    HOME(2, "Home", "#C8E6C9", "#2E7D32"),
    IDEAS(3, "Ideas", "#E1BEE7", "#6A1B9A"),
    SHOPPING(4, "Shopping", "#FFCCBC", "#D84315"),
    OTHERS(5, "Others", "#CFD8DC", "#37474F");

    private final int colorID;
    private final String colorName;
    private final String colorValue;
    private final String darkColorValue;

    ColorEnum(int colorID, String colorName, String colorValue, String darkColorValue) {
        this.colorID = colorID;
        this.colorName = colorName;
        this.colorValue = colorValue;
        this.darkColorValue = darkColorValue;
    }

    public int getColorID() {
        return colorID;
    }

    public String getColorName() {
        return colorName;
    }

    public String getColorValue() {
        return colorValue;
    }

    public String getDarkColorValue() {
        return darkColorValue;
    }

    /**
     * The category with that id, or the first one for an id that no category has.
     */
    private static ColorEnum fromID(int id) {
        for (ColorEnum colorEnum : values()) {
            if (colorEnum.colorID == id)
                return colorEnum;
        }
        return MY_PERSONAL;
    }

    public static String getColorFromID(int id) {
        return fromID(id).colorValue;
    }

    public static String getDarkColorFromID(int id) {
        return fromID(id).darkColorValue;
    }
}
