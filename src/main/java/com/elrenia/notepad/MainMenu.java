/*
 * LoadModel fills the static Items list with five entries, ids 1 to 5, each pairing an icon with
 * the name at the same index of the Left_menu string array, so that array needs at least five
 * entries. GetbyId searches the list in order and returns null for an unknown id; LoadModel must
 * run first.
 */
package com.elrenia.notepad;

import android.content.Context;

import java.util.ArrayList;

public class MainMenu {
    public static ArrayList<MenuItems> Items;

    public static void LoadModel(Context context) {
        Items = new ArrayList<MenuItems>();

        String[] modellist = context.getResources().getStringArray(R.array.Left_menu);
        Items.add(new MenuItems(1, R.drawable.ic_navigation_next_item, modellist[0]));
        Items.add(new MenuItems(2, R.drawable.trash, modellist[1]));
        Items.add(new MenuItems(3, R.drawable.tag, modellist[2]));
        Items.add(new MenuItems(4, R.drawable.setting_side, modellist[3]));
        Items.add(new MenuItems(5, R.drawable.info, modellist[4]));
    }

    public static MenuItems GetbyId(int Id) {
        for (MenuItems i : Items) {
            if (i.Id == Id)
                return i;
        }
        return null;
    }

}
