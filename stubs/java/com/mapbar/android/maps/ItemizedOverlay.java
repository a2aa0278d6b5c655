// Stand-in for the Mapbar map SDK's ItemizedOverlay: keeps the items a subclass supplies
// (read by populate()) and the focused item. Nothing is drawn; no taps arrive from the map.
package com.mapbar.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<>();
    private Item focus;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads the items from size() and createItem(i). */
    protected void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
    }

    public Item getItem(int i) {
        return items.get(i);
    }

    public void setFocus(Item item) {
        focus = item;
    }

    public Item getFocus() {
        return focus;
    }

    public Drawable getDefaultMarker() {
        return defaultMarker;
    }

    protected boolean onTap(int index) {
        return false;
    }
}
