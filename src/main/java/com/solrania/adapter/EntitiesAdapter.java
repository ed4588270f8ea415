/*
 * Shows a list of entities, each with a name, an address and a download or upload status, and
 * turns taps into either a kiosk download or navigation through the shared FragmentHandler. Two
 * lists are kept: entityList is what the rows show, and originalList is the full set. The
 * constructor, updateList, appendList and clear change both lists together, and filter rebuilds
 * the shown rows from both. updateDownloadProgressStatus writes a status into matching entities
 * and redraws, and setEntityLoadingLayout turns that status into the sync icon or loading dots.
 * The navigation paths cast the context to HomeActivity and to
 * EntitiesFragment.OnFragmentInteractionListener, so the adapter must be created with such a
 * context.
 */
package com.solrania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrania.listener.AdapterInterface;
import com.solrania.listener.RecentKioskListener;
import com.solrania.model.dao.KioskPermission;
import com.solrania.model.event.DownloadProgressEvent;
import com.solrania.model.view.Entity;
import com.solrania.plus.R;
import com.solrania.service.InventoryService;
import com.solrania.service.LoginService;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.KioskContextHelper;
import com.solrania.util.NetworkUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.StringUtils;
import com.solrania.view.EntitiesFragment;
import com.solrania.view.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class EntitiesAdapter extends RecyclerView.Adapter<EntitiesAdapter.EntityViewHolder> implements RecentKioskListener {

    public static final String TAG = "EntitiesAdapter";
    public Context context;
    /**
     * Kid of the last entity whose sync icon or row was tapped. It is null until the first tap and
     * is returned by getRecentKiosk.
     */
    public String recentKioskId;
    /**
     * Rows currently shown; getItemCount and onBindViewHolder read only this list.
     */
    public List<Entity> entityList = new ArrayList<>();
    /**
     * Unfiltered copy, kept in step with entityList by every method that adds or clears rows.
     */
    public List<Entity> originalList = new ArrayList<>();
    public AdapterInterface adapterInterface;
    public FragmentHandler fragmentHandler;
    /**
     * Created on the first row click of a non-new entity; onMainLayoutClick makes its own local
     * instance instead.
     */
    public InventoryService inventoryService;

    /**
     * The given entities are added to the adapter's own lists, so later changes to the caller's
     * list do not change the rows, but the Entity objects are shared. A null list leaves both
     * lists empty.
     */
    public EntitiesAdapter(Context context, List<Entity> entityList, AdapterInterface adapterInterface) {
        // adapterInterface is kept whether or not a list is given.
        if (entityList != null) {
            this.entityList.addAll(entityList);
            this.originalList.addAll(entityList);
        }
        this.adapterInterface = adapterInterface;
        this.context = context;
        // The field has no initializer and nothing sets it before this line, so this test always
        // passes and the handler always comes from FragmentHandler.initialize().
        if (fragmentHandler == null) {
            fragmentHandler = FragmentHandler.initialize();
        }

        // Configuration is read from LoginService only when the handler has none yet.
        if (fragmentHandler.getConfiguration() == null) {
            LoginService loginService = LoginService.getInstance(context);
            fragmentHandler.setConfiguration(loginService.readConfiguration());
        }
    }

    @NonNull
    @Override
    public EntityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entities_list, parent, false);
        return new EntityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EntityViewHolder holder, int position) {
        // Guard for an empty list; with getItemCount tied to entityList this is not reached in
        // normal binding.
        if (entityList == null || entityList.isEmpty()) {
            return;
        }

        final Entity entity = entityList.get(position);
        holder.name.setText(entity.getName());
        if (entity.isDirty) {
            holder.imgFlag.setVisibility(View.VISIBLE);
        } else {
            holder.imgFlag.setVisibility(View.GONE);
        }
        // Upload icon for submitted entities and download icon otherwise; setEntityLoadingLayout
        // below can still override this.
        if (entity.isSubmitted) {
            holder.imageView.setImageResource(R.drawable.ic_upload);
        } else {
            holder.imageView.setImageResource(R.drawable.ic_cloud_download);
        }

        holder.address.setText(StringUtils.appendStrSeperatedByComma(entity.getCity(), entity.getState(), entity.getPin()));

        holder.imageView.setTag(entity);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a toast is shown and the icon stays, yet fetchKiosk is
                // still called in both cases.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.GONE);
                } else {
                    ShowToast.setText(context.getString(R.string.sync_no_network));
                }
                RestUtils.fetchKiosk(context, entity);
                if (adapterInterface != null) {
                    adapterInterface.hideRefreshMenu();

                }
                recentKioskId = entity.getKid();


            }

        });

        // Runs after the icon choice above, so the status wins. For example, status 3 on an entity
        // that is not submitted hides both the icon and the dots.
        setEntityLoadingLayout(holder, entity);

        // A new listener is built on every bind so that it holds this row's entity and holder.
        holder.mainLayout.setOnClickListener(new MainLayoutListener(entity, holder).invoke());
    }

    // Shows the sync icon or the loading dots according to the download status
    private void setEntityLoadingLayout(EntityViewHolder holder, Entity entity) {
        // Each case sets the visibility of both the icon and the dots, which recycled holders
        // need. -1 shows only the sync icon. 0 shows two grey dots, 1 shows the first dot solid,
        // and 2 shows both dots solid. 3 is covered below, 4 shows only the upload icon, and any
        // other value hides both.
        switch (entity.getStatus()) {
            case -1:
                holder.imageView.setTag(entity);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.loadingLayout.setVisibility(View.GONE);
                holder.loadingLayout.setTag(entity);
                break;
            case 0:
                holder.dot1.setImageResource(R.drawable.child_separator_light_grey);
                holder.dot2.setImageResource(R.drawable.child_separator_light_grey);
                holder.loadingLayout.setTag(entity);
                holder.imageView.setVisibility(View.GONE);
                holder.loadingLayout.setVisibility(View.VISIBLE);
                holder.imageView.setTag(entity);
                break;
            case 1:
                holder.dot2.setImageResource(R.drawable.child_separator_light_grey);
                holder.dot1.setTag(entity);
                holder.imageView.setVisibility(View.GONE);
                holder.loadingLayout.setVisibility(View.VISIBLE);
                holder.dot1.setImageResource(R.drawable.solid_circle);
                holder.imageView.setTag(entity);
                holder.loadingLayout.setTag(entity);
                break;
            case 2:
                holder.dot1.setTag(entity);
                holder.dot2.setTag(entity);
                holder.imageView.setVisibility(View.GONE);
                holder.loadingLayout.setVisibility(View.VISIBLE);
                holder.dot1.setImageResource(R.drawable.solid_circle);
                holder.dot2.setImageResource(R.drawable.solid_circle);
                holder.imageView.setTag(entity);
                holder.loadingLayout.setTag(entity);
                break;
            case 3:
                // Status 3 with a submitted entity shows the upload icon and the dots together;
                // otherwise neither is shown.
                if (!entity.isSubmitted) {
                    holder.imageView.setVisibility(View.GONE);
                    holder.loadingLayout.setVisibility(View.GONE);
                } else {
                    holder.imageView.setImageResource(R.drawable.ic_upload);
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.VISIBLE);
                }
                holder.loadingLayout.setTag(entity);
                holder.imageView.setTag(entity);
                break;
            case 4:
                holder.loadingLayout.setTag(entity);
                holder.imageView.setImageResource(R.drawable.ic_upload);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.loadingLayout.setVisibility(View.GONE);
                holder.imageView.setTag(entity);
                break;
            default:
                holder.imageView.setVisibility(View.GONE);
                holder.loadingLayout.setVisibility(View.GONE);
                holder.imageView.setTag(entity);
                holder.loadingLayout.setTag(entity);
                break;
        }
    }

    /**
     * Opens store details for a new entity by putting the kid in the handler. It clears
     * ty_relation and fires the context's fragment-interaction callback.
     */
    private void onClickEntityNotSubmitted(String kioskId) {
        fragmentHandler.setPassedData(kioskId);

        fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.STORE_DETAILS);
        fragmentHandler.setActiveMenuTitle(context.getString(R.string.store_details));
        fragmentHandler.addExtraToMap("ty_relation", null);
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
        ((EntitiesFragment.OnFragmentInteractionListener) context).onFragmentInteraction();
    }

    /**
     * Hands the query and both lists to AdapterHelper.filterListByName, then redraws every row.
     */
    public void filter(String query) {
        AdapterHelper.filterListByName(query, entityList, originalList);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return entityList.size();
    }

    /**
     * Replaces the contents of both lists; a null argument leaves them unchanged. Nothing is
     * redrawn here, so the caller must notify the adapter.
     */
    public void updateList(List<Entity> entities) {
        if (entityList != null && entities != null) {
            entityList.clear();
            originalList.clear();
            entityList.addAll(entities);
            originalList.addAll(entities);
        }
    }

    /**
     * Adds to both lists without checking any active filter query, and without redrawing.
     */
    public void appendList(List<Entity> entities) {
        if (entityList != null && entities != null) {
            this.entityList.addAll(entities);
            this.originalList.addAll(entities);
        }
    }

    public void clear() {
        entityList.clear();
        originalList.clear();
    }

    public void refreshInventory(Entity entity) {
        RestUtils.refreshInventory(context, entity.getKid());
    }

    @Override
    public String getRecentKiosk() {
        return recentKioskId;
    }

    /**
     * Acts only when the status is 3. It clears the handler map, stores the kid and name in
     * SharedPref and clears the lkid keys. It copies the four permission flags when a
     * KioskPermission exists, sets dbm, knm and the operations screen, resets the kiosk context
     * and fires the interaction callback.
     */
    public void onMainLayoutClick(Entity entity) {
        if (entity.getStatus() == 3) {
            fragmentHandler.clearMap();

            SharedPref.setStringValue("kid", entity.getKid());
            SharedPref.setStringValue("kid_name", entity.getName());
            SharedPref.setStringValue("lkid", null);
            SharedPref.setStringValue("lkid_name", null);

            fragmentHandler.setPassedData(entity.getKid());
            InventoryService inventoryService = new InventoryService();
            KioskPermission kioskPermission = inventoryService.getKioskPermission(entity.getKid());
            if (null != kioskPermission) {
                fragmentHandler.addExtraToMap("csts_vinv", kioskPermission.getCsts_vinv());
                fragmentHandler.addExtraToMap("csts_mgmd", kioskPermission.getCsts_mgmd());
                fragmentHandler.addExtraToMap("vnds_vinv", kioskPermission.getVnds_vinv());
                fragmentHandler.addExtraToMap("vnds_mgmd", kioskPermission.getVnds_mgmd());
            }
            fragmentHandler.addExtraToMap("dbm", entity.getDbm());
            fragmentHandler.setActiveMenuTitle(context.getString(R.string.operations));

            fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_OPERATION);
            fragmentHandler.addExtraToMap("knm", entity.getName());

            fragmentHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_ENTITIES);


            // The context must be a HomeActivity here; a null kioskContextHelper only skips the
            // context reset.
            KioskContextHelper kioskContextHelper = ((HomeActivity) context).kioskContextHelper;
            if (kioskContextHelper != null) {
                kioskContextHelper.reset();
                kioskContextHelper.pushKioskContext(context, entity.getKid(), KioskContextHelper.getPermission(SharedPref.getStringValue("prms")));
            }
            ((EntitiesFragment.OnFragmentInteractionListener) context).onFragmentInteraction();
        }
    }

    /**
     * Updates every entity with a matching kid, so duplicates all change, then redraws all rows.
     * Each entity's kid must be non-null. originalList holds the same objects when it was filled
     * through this adapter, so it sees the new status too.
     */
    public void updateDownloadProgressStatus(String kid, int statusId) {
        for (int i = 0; i < entityList.size(); i++) {
            Entity entity = entityList.get(i);
            if (entity.getKid().equals(kid)) {
                entity.setStatus(statusId);
                entityList.set(i, entity);
            }
        }
        notifyDataSetChanged();
    }

    public class EntityViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView address;
        public LinearLayout loadingLayout;
        public ImageView imageView;
        public ImageView dot1;
        public ImageView dot2;
        public ImageView dot3;
        public ImageView imgFlag;
        public View mainLayout;

        public EntityViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_name);
            address = view.findViewById(R.id.txt_address);
            loadingLayout = view.findViewById(R.id.ll_loading);
            imageView = view.findViewById(R.id.img_sync);
            dot1 = view.findViewById(R.id.img_dot1);
            dot2 = view.findViewById(R.id.img_dot2);
            dot3 = view.findViewById(R.id.img_dot3);
            imgFlag = view.findViewById(R.id.img_flag);
            mainLayout = view.findViewById(R.id.rl_main);
        }

    }

    /**
     * Holds one row's entity and holder so that invoke() can build that row's click listener.
     */
    public class MainLayoutListener {
        public final Entity entity;
        public final EntitiesAdapter.EntityViewHolder holder;

        public MainLayoutListener(Entity entity, EntitiesAdapter.EntityViewHolder holder) {
            this.entity = entity;
            this.holder = holder;
        }

        public View.OnClickListener invoke() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new entity opens store details. Any other entity opens operations when its
                    // status equals DownloadProgressEvent.INVENTORY, and otherwise starts the same
                    // download as the sync icon. recentKioskId is updated in every case.
                    if (!entity.isNew) {
                        if (inventoryService == null) {
                            inventoryService = new InventoryService();
                        }
                        if (entity.getStatus() == DownloadProgressEvent.INVENTORY) {
                            getAdapter().onMainLayoutClick(entity);
                        } else {
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                holder.loadingLayout.setVisibility(View.VISIBLE);
                                holder.imageView.setVisibility(View.GONE);
                            } else {
                                ShowToast.setText(context.getString(R.string.sync_no_network));
                            }

                            RestUtils.fetchKiosk(context, entity);
                            if (adapterInterface != null) {
                                adapterInterface.hideRefreshMenu();
                            }
                        }
                    } else {
                        getAdapter().onClickEntityNotSubmitted(entity.getKid());
                    }
                    getAdapter().recentKioskId = entity.getKid();
                }
            };
        }

        /**
         * Gives the outer adapter instance to the anonymous listener.
         */
        final EntitiesAdapter getAdapter() {
            return EntitiesAdapter.this;
        }
    }
}
