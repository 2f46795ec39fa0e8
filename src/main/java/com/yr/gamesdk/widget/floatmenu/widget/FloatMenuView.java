/*
 * Lays out a logo image with a row of item views beside it, which starts hidden. Clicking the logo
 * shows the row, or folds it if it is already shown. Clicking an item passes its position and
 * title to the listener. The row's visibility is the only open or closed state: isOpen reads it,
 * and the logo click and fold change it.
 */
package com.yr.gamesdk.widget.floatmenu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import menu.FloatMenuItem;

/**
 * 悬浮菜单视图：左边是logo，点击logo展开或收起右边的菜单项
 */
public class FloatMenuView extends LinearLayout {

    /**
     * onDismiss is called only when fold actually hides the row, never when the menu opens.
     */
    public interface OnMenuItemClickListener {
        void onItemClick(int index, String title);

        void onDismiss();
    }

    private final ImageView logoView;
    private final LinearLayout itemsView;
    private final OnMenuItemClickListener listener;

    /**
     * The listener is called without a null check by item clicks and by fold, so it must be
     * non-null.
     */
    FloatMenuView(Context context, Bitmap logo, int logoBackgroundColor, Drawable menuBackground,
                  final List<FloatMenuItem> items, OnMenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        logoView = new ImageView(context);
        logoView.setImageBitmap(logo);
        logoView.setBackgroundColor(logoBackgroundColor);
        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen()) {
                    fold();
                } else {
                    // Opening notifies no one; only closing reports, through fold's onDismiss.
                    itemsView.setVisibility(VISIBLE);
                }
            }
        });
        addView(logoView);

        itemsView = new LinearLayout(context);
        itemsView.setBackground(menuBackground);
        itemsView.setVisibility(GONE);
        // Each item view captures its own index, so reported positions follow the list order at
        // build time.
        for (int i = 0; i < items.size(); i++) {
            itemsView.addView(createItemView(context, i, items.get(i)));
        }
        addView(itemsView);
    }

    private TextView createItemView(Context context, final int index, final FloatMenuItem item) {
        TextView itemView = new TextView(context);
        itemView.setText(item.getTitle());
        itemView.setTextColor(Color.WHITE);
        itemView.setBackgroundColor(item.backgroundColor);
        itemView.setGravity(Gravity.CENTER);
        // 8 dp in pixels; at density 2.0 the padding is 16 px on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        itemView.setPadding(padding, padding, padding, padding);
        // The icon is drawn above the title text.
        itemView.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(context.getResources(), item.icon), null, null);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(index, item.getTitle());
            }
        });
        return itemView;
    }

    ImageView getLogoView() {
        return logoView;
    }

    public boolean isOpen() {
        return itemsView.getVisibility() == VISIBLE;
    }

    /**
     * 收起菜单项，只留logo
     */
    public void fold() {
        // A fold while already closed does nothing and sends no onDismiss, so dismissMenu may be
        // called repeatedly.
        if (isOpen()) {
            itemsView.setVisibility(GONE);
            listener.onDismiss();
        }
    }
}
