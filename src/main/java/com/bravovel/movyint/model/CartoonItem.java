package com.bravovel.movyint.model;

import android.content.Context;

/**
 * One series from filmgetir.php's "serie" list: its name and id, whether it is religious content
 * (isDini, 0 or 1) and its catalog group.
 */
public class CartoonItem {
    public String name;
    public int id;
    public int isDini;
    public int group;

    /**
     * context is not kept, and isDini and group stay 0 through this constructor.
     */
    public CartoonItem(Context context, String name, int id) {
        this.name = name;
        this.id = id;
    }

    public CartoonItem(Context context, String name, int id, int isDini, int group) {
        this(context, name, id);
        this.isDini = isDini;
        this.group = group;
    }
}
