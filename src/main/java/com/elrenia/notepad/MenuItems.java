/*
 * Holds one menu entry's id, icon drawable resource id and display name in public fields.
 */
package com.elrenia.notepad;

public class MenuItems {
    public int Id;
    public int IconFile;
    public String Name;
    public MenuItems(int Id, int IconFile,String Name)
    {
        this.Id=Id;
        this.IconFile=IconFile;
        this.Name=Name;
    }
}
