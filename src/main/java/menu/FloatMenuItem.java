/*
 * Plain data for one floating-menu entry. The title is private behind getTitle, while colour, icon
 * and url are public fields that callers read and may change directly.
 */
package menu;

import android.graphics.Bitmap;

/**
 * 悬浮菜单的一项：标题、背景色、图标和点击后打开的页面地址
 */
public class FloatMenuItem {
    private String title;
    public int backgroundColor;
    public Bitmap icon;
    public String url;

    /**
     * The pressed colour and the badge are not drawn by this menu.
     */
    public FloatMenuItem(String title, int backgroundColor, int pressedColor, Bitmap icon, String badge, String url) {
        this.title = title;
        this.backgroundColor = backgroundColor;
        this.icon = icon;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }
}
