/*
 * Binds views under a given root to MaterialFragment's fields in the constructor and clears them
 * in unbind. The constructor looks up each id in the source view and fails if one is missing or
 * has the wrong type. For the three clickable views it also keeps the view in a field of its own,
 * so that unbind can detach the click listener. unbind may run only once: it nulls the target,
 * every bound field and the listener holders, and a second call throws.
 */
package com.solrania.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrania.custom_view.MaterialSearchView;
import com.solrania.plus.R;

/**
 * Connects the material list's views to the fragment's fields and its search, clear and
 * pause/resume buttons to its handlers.
 */
public class MaterialFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value here means the bindings were already cleared.
     */
    public MaterialFragment target;

    /**
     * Held apart from the target's field, so unbind can still reach the view to remove its
     * listener after the target's references are nulled.
     */
    public View view_img_search;

    public View view_img_clear_search;

    public View view_btnPauseOrResume;

    @UiThread
    public MaterialFragment_ViewBinding(final MaterialFragment target, View source) {
        this.target = target;
        View view;
        target.txtAppliedSearch = Utils.findRequiredViewAsType(source, R.id.txt_applied_search, "field 'txtAppliedSearch'", TextView.class);
        target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'layoutSearch'", LinearLayout.class);
        target.cardViewInventoryNotifications = Utils.findRequiredViewAsType(source, R.id.card_view_inventory_notifications, "field 'cardViewInventoryNotifications'", CardView.class);
        // The description names both the field and the handler, so a missing-view error says which
        // click binding failed.
        view = Utils.findRequiredView(source, R.id.btnPauseOrResume, "field 'btnPauseOrResume' and method 'onPauseOrResumeClick'");
        target.btnPauseOrResume = Utils.castView(view, R.id.btnPauseOrResume, "field 'btnPauseOrResume'", Button.class);
        view_btnPauseOrResume = view;
        // The debouncing listener ignores a click that comes too soon after one just handled, so a
        // quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPauseOrResumeClick();
            }
        });
        target.recyclerViewSearchResults = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerViewSearchResults'", RecyclerView.class);
        target.txtEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'txtEmptyView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_search, "field 'searchButton' and method 'onSearchClicked'");
        target.searchButton = Utils.castView(view, R.id.img_search, "field 'searchButton'", ImageView.class);
        view_img_search = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_clear_search, "field 'clearSearchButton' and method 'onClearSearchClicked'");
        target.clearSearchButton = Utils.castView(view, R.id.img_clear_search, "field 'clearSearchButton'", ImageView.class);
        view_img_clear_search = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearSearchClicked();
            }
        });
        target.materialSearchView = Utils.findRequiredViewAsType(source, R.id.view_material_filter, "field 'materialSearchView'", MaterialSearchView.class);
        target.cardFilter = Utils.findRequiredViewAsType(source, R.id.card_filter, "field 'cardFilter'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MaterialFragment target = this.target;
        // A second call finds target null and stops here, before it would call setOnClickListener
        // on holder fields already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.txtAppliedSearch = null;
        target.layoutSearch = null;
        target.cardViewInventoryNotifications = null;
        target.btnPauseOrResume = null;
        target.recyclerViewSearchResults = null;
        target.txtEmptyView = null;
        target.searchButton = null;
        target.clearSearchButton = null;
        target.materialSearchView = null;
        target.cardFilter = null;

        // The anonymous listener captures the fragment, so it is removed from the view itself;
        // otherwise the view would keep the fragment reachable after unbinding.
        view_btnPauseOrResume.setOnClickListener(null);
        view_btnPauseOrResume = null;
        view_img_search.setOnClickListener(null);
        view_img_search = null;
        view_img_clear_search.setOnClickListener(null);
        view_img_clear_search = null;
    }
}
