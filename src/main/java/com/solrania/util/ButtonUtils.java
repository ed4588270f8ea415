/*
 * Toggles how menu items, plain views, buttons and a bottom-bar layout look and respond. The
 * bottom-bar helpers expect a layout holding an ImageView with id img and a TextView with id txt.
 * The Save variants change only clickability and tint those two children (grey when disabled,
 * white when enabled). The View, Button and Menu variants set the enabled state and fade to half
 * opacity when disabled. Each pair restores what the other changes, so call them as matching
 * pairs.
 */
package com.solrania.util;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solrania.plus.R;

public final class ButtonUtils {

    public static void disableMenu(MenuItem clearMenu) {
        if (clearMenu != null) {
            clearMenu.setEnabled(false);
            // The item must have an icon; 128 of 255 alpha shows it at roughly half opacity, and
            // enableMenu sets it back to 255.
            clearMenu.getIcon().setAlpha(128);
        }
    }

    public static void disableSave(Context context, View view) {
        if (view != null) {
            // Leaves the enabled state and alpha of the view itself untouched; only clicks and the
            // child tint change.
            view.setClickable(false);
            ImageView viewById = (ImageView) view.findViewById(R.id.img);
            if (viewById != null) {
                // A missing child is skipped, so a layout with only one of img or txt still works.
                viewById.setColorFilter(ContextCompat.getColor(context, R.color.th_grey_light));
            }
            TextView viewById1 = (TextView) view.findViewById(R.id.txt);
            if (viewById1 != null) {
                viewById1.setTextColor(ContextCompat.getColor(context, R.color.th_grey_light));
            }
        }
    }

    public static void disableView(View view) {
        if (view != null) {
            view.setClickable(false);
            view.setEnabled(false);
            // 0.5 alpha marks the view as inactive; enableView returns it to 1.
            view.setAlpha(0.5f);
        }
    }

    public static void enableMenu(MenuItem clearMenu) {
        if (clearMenu != null) {
            clearMenu.setEnabled(true);
            clearMenu.getIcon().setAlpha(255);
        }
    }

    public static void enableSave(Context context, View view) {
        if (view != null) {
            view.setClickable(true);
            ImageView viewById = (ImageView) view.findViewById(R.id.img);
            if (viewById != null) {
                viewById.setColorFilter(ContextCompat.getColor(context, R.color.white));
            }
            TextView viewById1 = (TextView) view.findViewById(R.id.txt);
            if (viewById1 != null) {
                viewById1.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }

    public static void enableView(View view) {
        if (view != null) {
            view.setClickable(true);
            view.setEnabled(true);
            view.setAlpha(1f);
        }
    }

    /**
     * @param bottomLayout - LinearLayout
     * @param name         - Layout bottom text
     * @param imgId        - Layout bottom image id
     */
    public static void setBottomButton(LinearLayout bottomLayout, String name, int imgId) {
        // There are no null checks here: the layout must contain both img and txt, or the calls
        // below throw.
        ImageView imageView = (ImageView) bottomLayout.findViewById(R.id.img);
        TextView textView = (TextView) bottomLayout.findViewById(R.id.txt);
        imageView.setImageResource(imgId);
        textView.setText(name);
    }

    public static void setButtonDisabled(Button button) {
        if (button != null) {
            // Both clickable and enabled are cleared, so neither touch nor focus activates the
            // button.
            button.setClickable(false);
            button.setEnabled(false);
            button.setAlpha(0.5f);
        }
    }

    public static void setButtonEnabled(Button button) {
        if (button != null) {
            button.setClickable(true);
            button.setEnabled(true);
            button.setAlpha(1f);
        }
    }
}
