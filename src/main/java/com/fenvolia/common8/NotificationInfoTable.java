/*
 * Fills table-style notification layouts built from RemoteViews. createRow inflates an empty row,
 * and createCell inflates a cell whose layout depends on whether a click PendingIntent is
 * attached. setIcon and setText fill or hide the image and text slots of a view. CellBuilder and
 * CellList collect cell text and subtext.
 */
package com.fenvolia.common8;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.MenuItemIds;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.web.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationInfoTable extends NotificationInfo {
    /**
     * The constructor is private, so other classes use the static methods; the application
     * instance serves as the context.
     */
    private NotificationInfoTable() {
        super(CommonApplication.getInstance());
    }

    public abstract static class TableData {
    }

    /**
     * Each setter returns this so calls chain, as in new CellBuilder().withText(a).withSubtext(b).
     */
    public static class CellBuilder {
        public CellBuilder withSubtext(String subtext) {
            this.subtext = subtext;
            return this;
        }

        public CellBuilder withText(String text) {
            this.text = text;
            return this;
        }

        private String text;
        private String subtext;
        private Integer textColor = null;
        private Integer textSize = null;
        private Integer gravity = null;
    }

    public static class CellList {
        public void addCell(CellBuilder cellBuilder) {
            getCells().add(cellBuilder);
        }

        /**
         * Creates the backing list on first use, so addCell never sees null.
         */
        public ArrayList getCells() {
            if (cells == null) cells = new ArrayList();
            return cells;
        }

        private ArrayList<CellBuilder> cells;

    }

    /**
     * When z is true the subtext slot is chosen regardless of alignment. Otherwise Center, Left
     * and Right map to their own text slots, and any other constant falls back to the left slot. A
     * null alignment with z false throws NullPointerException at the switch.
     */
    private static int getElementToShowResId(String str, Alignment alignment, boolean z) {
        if (z)
            return MenuItemIds.subtext;
        switch (alignment) {
            case Center:
                return MenuItemIds.textCenter;
            case Left:
                return MenuItemIds.textLeft;
            case Right:
                return MenuItemIds.textRight;
            default:
                return MenuItemIds.textLeft;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static NotificationInfo getForTable(TableData tableData) {
        String packageName = CommonApplication.getInstance().getPackageName();

        new RemoteViews(packageName, R.layout.table_notification_big);
        new RemoteViews(packageName, R.layout.table_notification);
        // always fails with a NullPointerException
        throw null;
    }

    /**
     * Chooses the row layout by whether pendingIntent is set, then shows the textLayout slot. A
     * text view only gets its container's gravity from alignment. Any other view gets its min, max
     * and exact height set to h and width set to w; for example, h=48 and w=96 request 48 by 96
     * through each setter.
     */
    private static RemoteViews createCell(Context context, int h, int w, Alignment alignment, int textLayout, boolean isTextView, PendingIntent pendingIntent) {
        int rowLayout = pendingIntent != null ? R.layout.table_row_has_pending_intent : R.layout.table_row_no_pending_intent;
        RemoteViews rowElement = new RemoteViews(context.getPackageName(), rowLayout);
        rowElement.setViewVisibility(textLayout, View.VISIBLE);
        if (isTextView) {
            rowElement.setInt(MenuItemIds.textContainer, "setGravity", alignment.getGravity());
        } else {
            rowElement.setInt(textLayout, "setMaxHeight", h);
            rowElement.setInt(textLayout, "setMaxWidth", w);
            rowElement.setInt(textLayout, "setHeight", h);
            rowElement.setInt(textLayout, "setWidth", w);
            rowElement.setInt(textLayout, "setMinHeight", h);
            rowElement.setInt(textLayout, "setMinWidth", w);


        }
        if (pendingIntent != null)
            rowElement.setOnClickPendingIntent(MenuItemIds.textContainer, pendingIntent);


        return rowElement;
    }

    private static RemoteViews createRow(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.table_row_no_buttons);
    }

    private static void findAutoSizes(TableData tableData) {
        TextView textView = new TextView(CommonApplication.getInstance());
        new Rect();
        textView.getPaint();
        new HashMap<>();
        throw null;
    }

    /**
     * A null or empty imageUrl hides the image slot and returns iconBitmap unchanged. Otherwise a
     * passed bitmap is used as is, and only a null one is fetched at iconWidth by iconHeight;
     * passing the returned bitmap back in skips a repeat fetch. The click intent is attached even
     * when the slot is hidden.
     */
    private static Bitmap setIcon(CommonApplication app, RemoteViews viewToShow, String imageUrl, Bitmap iconBitmap, int iconWidth, int iconHeight, PendingIntent pendingIntent) {
        int rowImageLayout;
        rowImageLayout = MenuItemIds.image;
        if (Util.isNullOrEmpty(imageUrl)) {
            viewToShow.setViewVisibility(rowImageLayout, View.GONE);
        } else {

            if (iconBitmap == null) {
                //Get the bitmap
                iconBitmap = ImageManager.getImage(app, imageUrl, iconWidth, iconHeight);
            }
            viewToShow.setImageViewBitmap(rowImageLayout, iconBitmap);


        }
        if (pendingIntent != null)
            viewToShow.setOnClickPendingIntent(rowImageLayout, pendingIntent);
        return iconBitmap;
    }

    /**
     * Uses the same text to decide visibility and as the displayed value.
     */
    private static void setText(RemoteViews viewToShow, Integer textColor, Integer textSize, CharSequence text, int textLayout) {
        setText(viewToShow, textColor, textSize, text, textLayout, text);

    }

    private static void setTexts(RemoteViews viewToShow, TableData tableData) {
        throw null;
    }

    /**
     * Visibility follows text, but htmlText is what gets displayed, so an empty text hides the
     * slot even when htmlText is not empty. Color and size apply only when non-null; size is in sp
     * and needs API 16, so textSize 14 gives 14sp.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void setText(RemoteViews viewToShow, Integer textColor, Integer textSize, CharSequence text, int textLayout, CharSequence htmlText) {
        if (Util.isEmpty(text)) {
            viewToShow.setViewVisibility(textLayout, View.GONE);
        } else {
            viewToShow.setTextViewText(textLayout, htmlText);
            if (textColor != null)
                viewToShow.setTextColor(textLayout, textColor);

            //If apphas gone to a device with low API level no prob
            if (textSize != null && SdkVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN))
                viewToShow.setTextViewTextSize(textLayout, TypedValue.COMPLEX_UNIT_SP, textSize);
        }

    }

    public static NotificationInfo getForTable(TableData tableData, int numColumns, String[] buttonNames, String[] buttonIcons) {
        return getForTable(tableData, numColumns, buttonNames, buttonIcons, null);
    }

    public static NotificationInfo getForTable(TableData tableData, int numColumns, String[] buttonNames, String[] buttonIcons, Boolean isFooter) {
        if (isFooter == null) isFooter = false;
        CellList rows = null;
        for (int i = 0; i < buttonNames.length; i++) {
            String buttonName = buttonNames[i];
            // Icons are optional: when buttonIcons is shorter than buttonNames, the later buttons
            // get a null icon.
            String buttonIcon = buttonIcons.length > i ? buttonIcons[i] : null;
            // Column within the row: with numColumns 3, i=4 gives 1, and 0 marks a new row. A
            // numColumns of 0 throws ArithmeticException.
            int rowNumber = i % numColumns;
            if (isFooter) {
                throw null;
            }
            if (rowNumber == 0) {
                new CellList();
                throw null;
            }
            rows.addCell(new CellBuilder().withText(buttonName).withSubtext(buttonIcon));
        }
        throw null;
    }

    private static void setBackgroundColor(RemoteViews rowView, TableData tableData) {
        throw null;
    }



}
