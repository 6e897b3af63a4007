/*
 * Binds notification subscriptions to RecyclerView rows, using the item holder type declared in
 * FavouritesListAdapter and the alert list item layout. Each bind picks one of two row formats
 * from the planned time. It fills the texts from string resources, sets the repeat-day icons and
 * the disabled overlay, and stripes the background by position. The adapter handles no action
 * itself: row taps, icon taps and swipe dismissals go by position to the listeners given to the
 * constructor. It reads the caller's own list, so changes made by those listeners show only once
 * the caller notifies the adapter and rows are rebound.
 */
package com.melladex.elcanomovil.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.interfaces.AlertClickedListener;
import com.melladex.elcanomovil.interfaces.DisableSuscriptionInterface;
import com.melladex.elcanomovil.interfaces.RemoveAlertsFragmentInterface;
import com.melladex.elcanomovil.models.NotificationModel;
import com.melladex.elcanomovil.swipetodelete.ItemTouchHelperAdapter;
import com.melladex.elcanomovil.utils.BinaryDays;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<FavouritesListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * The caller's list itself, not a copy. Every position used below indexes into it, so it must
     * stay in step with what was last notified to the RecyclerView.
     */
    private final ArrayList<NotificationModel> mNotificationsArrayList;
    /**
     * Kept mainly for its context, which every string and drawable lookup below goes through.
     */
    private final LayoutInflater inflater;
    /**
     * Receives enable and disable requests from the row icon, by position.
     */
    private final DisableSuscriptionInterface mListener;
    private final RemoveAlertsFragmentInterface mRemovalListener;
    /**
     * Receives row taps and swipe deletions, both by adapter position.
     */
    private final AlertClickedListener mAlertClickedListener;

    public NotificationListAdapter(Context context, ArrayList<NotificationModel> notificationsList, DisableSuscriptionInterface listener, RemoveAlertsFragmentInterface removalListener, AlertClickedListener alertClickedListener) {
        this.mNotificationsArrayList = notificationsList;
        Log.i("DepuracionPablo", "in constructor, itemCount: " + mNotificationsArrayList.size());
        inflater = LayoutInflater.from(context);
        mListener = listener;
        mRemovalListener = removalListener;
        mAlertClickedListener = alertClickedListener;
    }

    @Override
    public int getItemCount() {
        Log.i("DepuracionPablo", "itemCount: " + mNotificationsArrayList.size());
        return mNotificationsArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when entries before it are added or
        // removed.
        return position;
    }

    @Override
    public FavouritesListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context and attachToRoot false, because RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_fragment_alert_list_item, parent, false);
        FavouritesListAdapter.ItemViewHolder itemViewHolder = new FavouritesListAdapter.ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final FavouritesListAdapter.ItemViewHolder holder, final int position) {
        // The listeners below capture this bind-time position, so after the list changes, rows
        // must be rebound before taps map to the right entry.
        final NotificationModel suscription = mNotificationsArrayList.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertClickedListener.onAlertClicked(position);
            }
        });

        // A non-empty planned time marks a subscription to one train at one station; otherwise the
        // row shows a two-station subscription with a time window. Both branches fill the same
        // three texts, the icon and the days row, so a recycled row never keeps text from the
        // other format.
        if (suscription.getPlannedTime() != null && !suscription.getPlannedTime().equals("")) {
            ((TextView) holder.itemView.findViewById(R.id.fragment_alert_list_item_suscrition_text))
                    .setText(Html.fromHtml(inflater.getContext().getString(R.string.suscription_train_reference) +
                            " <b>" + suscription.getmSuscriptionType() + " " + suscription.getTrainType() + "</b>"));
            ((TextView) holder.itemView.findViewById(R.id.fragment_alert_list_item_time_text))
                    .setText(Html.fromHtml(inflater.getContext().getString(R.string.suscription_train_in) +
                            " <b>" + suscription.getmStationShortName() + "</b>"));
            ((TextView) holder.itemView.findViewById(R.id.fragment_alert_list_item_path))
                    .setText(suscription.getPlannedTime() + " " +
                            inflater.getContext().getString(R.string.suscription_train_with) + " " +
                            suscription.getTo_minute() + " " +
                            inflater.getContext().getString(R.string.suscription_train_minutes_before));

            ((ImageView) holder.itemView.findViewById(R.id.fragment_alert_list_item_icon)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is read from the list at tap time, not at bind time, so the toggle
                    // follows the current value. 1 means enabled and any other value is treated as
                    // disabled.
                    if (mNotificationsArrayList.get(position).getEnabled() == 1) {
                        mListener.onDisable(position);
                    } else {
                        mListener.onEnable(position);
                    }
                }
            });

            // The days row shows only when the mask repeats and BinaryDays renders it as a
            // non-empty string. Otherwise it is set GONE, which also hides icons left over from a
            // recycled row.
            LinearLayout days_list = (LinearLayout) holder.itemView.findViewById(R.id.fragment_alert_list_item_days);
            if (BinaryDays.isRepeat(suscription.getDays()) && !BinaryDays.formDaysString(suscription.getDays()).equals("")) {
                days_list.setVisibility(View.VISIBLE);
                setRepeatedImages(days_list, suscription.getDays());
            } else {
                days_list.setVisibility(View.GONE);
            }
        } else {
            String option = "";
            // Any type other than "av" falls back to the local-train label.
            if (suscription != null && suscription.getmSuscriptionType().equals("av")) {
                option = inflater.getContext().getString(R.string.suscription_type_av);
            } else {
                option = inflater.getContext().getString(R.string.suscription_type_cercanias);
            }
            ((TextView) holder.itemView.findViewById(R.id.fragment_alert_list_item_suscrition_text))
                    .setText(Html.fromHtml(option + " " +
                            inflater.getContext().getString(R.string.suscription_type_between)));
            ((TextView) holder.itemView.findViewById(R.id.fragment_alert_list_item_time_text))
                    .setText(Html.fromHtml("<b>" +
                            String.format(inflater.getContext().getString(R.string.notification_list_item_stations),
                                    suscription.getmStationShortName(), suscription.getmDestShortName())
                            + "</b>"));
            ((TextView) holder.itemView.findViewById(R.id.fragment_alert_list_item_path))
                    .setText(String.format(inflater.getContext().getString(R.string.suscription_list_item_time),
                            suscription.getFromTimeString(), suscription.timeDifferenceBetweenDates()));

            ((ImageView) holder.itemView.findViewById(R.id.fragment_alert_list_item_icon)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNotificationsArrayList.get(position).getEnabled() == 1) {
                        mListener.onDisable(position);
                    } else {
                        mListener.onEnable(position);
                    }
                }
            });

            LinearLayout days_list = (LinearLayout) holder.itemView.findViewById(R.id.fragment_alert_list_item_days);
            if (BinaryDays.isRepeat(suscription.getDays()) && !BinaryDays.formDaysString(suscription.getDays()).equals("")) {
                days_list.setVisibility(View.VISIBLE);
                setRepeatedImages(days_list, suscription.getDays());
            } else {
                days_list.setVisibility(View.GONE);
            }
        }

        // The overlay is shown for disabled subscriptions. It is set on every bind, so a recycled
        // row does not keep the previous row's state.
        if (mNotificationsArrayList.get(position).getEnabled() == 1) {
            ((RelativeLayout) holder.itemView.findViewById(R.id.fragment_alert_list_enabled_disabled)).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) holder.itemView.findViewById(R.id.fragment_alert_list_enabled_disabled)).setVisibility(View.VISIBLE);
        }

        // Even positions get the tinted color and odd ones white, e.g. position 3 gives white. The
        // color is applied to both the root and the front view, so the swipe front layer matches
        // the row.
        if (position % 2 == 0) {
            ((RelativeLayout) holder.itemView).setBackgroundColor(Color.parseColor("#eff1f0"));
            ((RelativeLayout) holder.itemView.findViewById(R.id.swipelist_frontview)).setBackgroundColor(Color.parseColor("#eff1f0"));
        } else {
            ((RelativeLayout) holder.itemView).setBackgroundColor(Color.parseColor("#ffffff"));
            ((RelativeLayout) holder.itemView.findViewById(R.id.swipelist_frontview)).setBackgroundColor(Color.parseColor("#ffffff"));

        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Dragging does nothing but log, so the list order never changes here.
        Log.i("DepuracionPablo", "onItemMove");
    }

    @Override
    public void onItemDismiss(int position) {
        Log.i("DepuracionPablo", "onItemDismiss: " + position);
        // Removal is left to the listener. The adapter neither removes the entry nor notifies the
        // RecyclerView here.
        mAlertClickedListener.onAlertDeleted(position);
    }

    /**
     * Sets each of the seven icons repeated_0 to repeated_6 to its highlighted "_2" drawable when
     * BinaryDays.isDay finds that day's bit in the mask, and to the plain drawable otherwise.
     * Index 0 pairs with the lunes icons and index 6 with the domingo icons, and
     * getBinaryDayByPosition supplies each index's bit. Every icon is set on each call, so no
     * state survives from a recycled row.
     */
    private void setRepeatedImages(View v, byte days) {
        for (int position = 0; position < 7; position++) {
            switch (position) {
                case 0:
                    ImageView monday_item = (ImageView) v.findViewById(R.id.repeated_0);
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(position), days)) {
                        monday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_lunes_2));
                    } else {
                        monday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_lunes));
                    }
                    break;
                case 1:
                    ImageView tuesday_item = (ImageView) v.findViewById(R.id.repeated_1);
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(position), days)) {
                        tuesday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_martes_2));
                    } else {
                        tuesday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_martes));
                    }
                    break;
                case 2:
                    ImageView wednesday_item = (ImageView) v.findViewById(R.id.repeated_2);
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(position), days)) {
                        wednesday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_miercoles_2));
                    } else {
                        wednesday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_miercoles));
                    }
                    break;
                case 3:
                    ImageView thursday_item = (ImageView) v.findViewById(R.id.repeated_3);
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(position), days)) {
                        thursday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_jueves_2));
                    } else {
                        thursday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_jueves));

                    }
                    break;
                case 4:
                    ImageView friday_item = (ImageView) v.findViewById(R.id.repeated_4);
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(position), days)) {
                        friday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_viernes_2));
                    } else {
                        friday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_viernes));
                    }
                    break;
                case 5:
                    ImageView saturday_item = (ImageView) v.findViewById(R.id.repeated_5);
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(position), days)) {
                        saturday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_sabado_2));
                    } else {
                        saturday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_sabado));
                    }
                    break;
                case 6:
                    ImageView sunday_item = (ImageView) v.findViewById(R.id.repeated_6);
                    if (BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(position), days)) {
                        sunday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_domingo_2));
                    } else {
                        sunday_item.setImageDrawable(inflater.getContext().getResources().getDrawable(R.drawable.dias_domingo));
                    }
                    break;
            }
        }
    }
}
