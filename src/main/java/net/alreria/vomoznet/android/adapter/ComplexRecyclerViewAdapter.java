/*
 * Turns a mixed list of model objects into RecyclerView rows, choosing a layout and a binding for
 * each by the object's runtime class. getItemViewType maps the class to a type code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder back by the same code and calls the configure method that fills it. Category, Events and
 * FixedItems rows hold a child RecyclerView that gets a new instance of this same adapter over
 * their sub-list, so rows nest, and each child shares the activity, two-pane flag and bundle. Taps
 * open a detail activity, a popup over the screen or a browser link.
 */
package net.alreria.vomoznet.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.ImageListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.ViewItemDetailActivity;
import net.alreria.vomoznet.android.model.Audio;
import net.alreria.vomoznet.android.model.Banner;
import net.alreria.vomoznet.android.model.Calendar;
import net.alreria.vomoznet.android.model.Carousel;
import net.alreria.vomoznet.android.model.Category;
import net.alreria.vomoznet.android.model.CategoryItem;
import net.alreria.vomoznet.android.model.Event;
import net.alreria.vomoznet.android.model.Events;
import net.alreria.vomoznet.android.model.FixedItem;
import net.alreria.vomoznet.android.model.FixedItems;
import net.alreria.vomoznet.android.model.Html;
import net.alreria.vomoznet.android.model.Menu;
import net.alreria.vomoznet.android.model.Video;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

public class ComplexRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType. Each must be distinct, because RecyclerView
     * pools and reuses holders by this code and both switches below key on it.
     */
    private final int BANNER = 0;
    private final int HTML = 2;
    private final int VIDEO = 3;
    private final int MENU = 5;
    private final int LIST = 4;
    private final int AUDIO = 6;
    private final int CAROUSEL = 7;
    private final int CALENDAR = 8;
    private final int EVENT = 9;
    private final int VLIST = 10;
    private final int FIXED_ITEMS = 11;
    private final int FIXED_ITEM = 12;
    private final int CATEGORY_ITEM = 13;

    /**
     * The rows in display order, kept by reference as passed in, so changes to the list show only
     * after the owner notifies this adapter.
     */
    private List<Object> items;
    private AppCompatActivity activity;
    private boolean mTwoPane;
    /**
     * Handed on unchanged to each nested adapter built by the configure methods.
     */
    private Bundle bundle;
    /**
     * The category-item popup shown most recently; the close button dismisses it through this
     * field.
     */
    private PopupWindow mPopupWindow;
    private DateFormat dateFormat = new SimpleDateFormat("EEE MMM dd, yyyy HH:mm");
    /**
     * True while a category-item popup is open, so a second tap cannot stack another popup; only
     * the popup's close button sets it back to false. Each adapter instance, nested ones included,
     * has its own flag.
     */
    private boolean isShown;

    /**
     * The four arguments are stored as given and passed again to each nested adapter this one
     * creates.
     */
    public ComplexRecyclerViewAdapter(AppCompatActivity activity, List<Object> items, boolean mTwoPane, Bundle bundle) {
        this.items = items;
        this.activity = activity;
        this.mTwoPane = mTwoPane;
        this.bundle = bundle;
    }

    @Override
    public int getItemCount() {
        // items must not be null. The count is the list's size with no filtering, so every entry,
        // even one of an unknown class, takes a row.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order and the first match wins, so an object that is an instance
        // of two listed classes takes the earlier code.
        if (items.get(position) instanceof Banner) {
            return BANNER;
        }
        if (items.get(position) instanceof Html) {
            return HTML;
        }
        if (items.get(position) instanceof Video) {
            return VIDEO;
        }
        if (items.get(position) instanceof Audio) {
            return AUDIO;
        }
        if (items.get(position) instanceof Category) {
            return LIST;
        }
        if (items.get(position) instanceof Event) {
            return EVENT;
        }
        if (items.get(position) instanceof Carousel) {
            return CAROUSEL;
        }
        if (items.get(position) instanceof Calendar) {
            return CALENDAR;
        }
        if (items.get(position) instanceof Menu) {
            return MENU;
        }
        if (items.get(position) instanceof Events) {
            return VLIST;
        }
        if (items.get(position) instanceof FixedItem) {
            return FIXED_ITEM;
        }
        if (items.get(position) instanceof FixedItems) {
            return FIXED_ITEMS;
        }
        if (items.get(position) instanceof CategoryItem) {
            return CATEGORY_ITEM;
        }

        // -1 matches no case in the two switches below, so such an item gets an empty row.
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        // LIST, VLIST and FIXED_ITEMS share RecyclerListViewHolder but inflate different layouts;
        // their distinct codes keep RecyclerView from reusing one kind's view for another.
        switch (viewType) {
            case BANNER:
                View bannerLayoutView = layoutInflater.inflate(R.layout.image_appview_item_viewholder, parent, false);
                viewHolder = new ImageViewHolder(bannerLayoutView);
                break;
            case LIST:
                View listLayoutView = layoutInflater.inflate(R.layout.list_appview_item_viewholder, parent, false);
                viewHolder = new RecyclerListViewHolder(listLayoutView);
                break;
            case MENU:
                View menuLayoutView = layoutInflater.inflate(R.layout.menu_appview_item_viewholder, parent, false);
                viewHolder = new MenuViewHolder(menuLayoutView);
                break;
            case CAROUSEL:
                View carouselLayoutView = layoutInflater.inflate(R.layout.carousel_appview_item_viewholder, parent, false);
                viewHolder = new CarouselViewHolder(carouselLayoutView);
                break;
            case CALENDAR:
                View calendarLayoutView = layoutInflater.inflate(R.layout.calendar_appview_item_viewholder, parent, false);
                viewHolder = new CalendarViewHolder(calendarLayoutView);
                break;
            case EVENT:
                View eventLayoutView = layoutInflater.inflate(R.layout.event_appview_item_viewholder, parent, false);
                viewHolder = new EventViewHolder(eventLayoutView);
                break;
            case VLIST:
                View vlistLayoutView = layoutInflater.inflate(R.layout.vlist_appview_item_viewholder, parent, false);
                viewHolder = new RecyclerListViewHolder(vlistLayoutView);
                break;
            case FIXED_ITEMS:
                View multipleFixedItemView = layoutInflater.inflate(R.layout.hlist_appview_item_viewholder, parent, false);
                viewHolder = new RecyclerListViewHolder(multipleFixedItemView);
                break;
            case FIXED_ITEM:
                View singleFixedItemView = layoutInflater.inflate(R.layout.horizontal_fixed_item, parent, false);
                viewHolder = new FixedItemViewHolder(singleFixedItemView);
                break;
            case CATEGORY_ITEM:
                View categoryItemView = layoutInflater.inflate(R.layout.category_item_view_holder, parent, false);
                viewHolder = new CategoryItemViewHolder(categoryItemView);
                break;
            default:
                // Html, Video, Audio and unknown items carry nothing to show: an empty row.
                viewHolder = new RecyclerView.ViewHolder(new View(parent.getContext())) { };
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder reports the code it was created for, so each cast below matches the holder
        // class onCreateViewHolder built for that same code.
        switch (holder.getItemViewType()) {
            case BANNER:
                configureImageViewHolder((ImageViewHolder) holder, position);
                break;
            case LIST:
                configureListViewHolder((RecyclerListViewHolder) holder, position);
                break;
            case MENU:
                configureMenuViewHolder((MenuViewHolder) holder, position);
                break;
            case VLIST:
                configureVListViewHolder((RecyclerListViewHolder) holder, position);
                break;
            case CAROUSEL:
                configureCarouselViewHolder((CarouselViewHolder) holder, position);
                break;
            case CALENDAR:
                configureCalendarViewHolder((CalendarViewHolder) holder, position);
                break;
            case EVENT:
                configureEventViewHolder((EventViewHolder) holder, position);
                break;
            case FIXED_ITEMS:
                configureHorizontalViewHolder((RecyclerListViewHolder) holder, position);
                break;
            case FIXED_ITEM:
                configureFixedItemViewHolder((FixedItemViewHolder) holder, position);
                break;
            case CATEGORY_ITEM:
                configureCategoryItemViewHolder((CategoryItemViewHolder) holder, position);
                break;
            // Reached by the empty views of Html, Video, Audio and unknown items, which have
            // nothing to bind.
            default:
                break;
        }
    }

    /**
     * Fills one cell of the fixed-item grid with its title, title color and image. A tap on either
     * the image or the title opens the item's module detail.
     */
    private void configureFixedItemViewHolder(FixedItemViewHolder holder, int position) {
        final FixedItem fixedItem = (FixedItem) items.get(position);
        if (fixedItem != null) {
            holder.getItemTitleView().setText(fixedItem.getTitle());
            // The text color must be a string Color.parseColor accepts, such as "#RRGGBB";
            // otherwise its IllegalArgumentException propagates out of the bind, since nothing
            // here catches it.
            holder.getItemTitleView().setTextColor(Color.parseColor(fixedItem.getTextColor()));
            // Both listeners capture this fixedItem, so when the holder is rebound to another
            // position both are replaced with ones for the new item.
            holder.getItemImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show detail
                    showDetailPage(fixedItem.getModule(), fixedItem.getTitle(), bundle);
                }
            });

            holder.getItemTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show detail
                    showDetailPage(fixedItem.getModule(), fixedItem.getTitle(), bundle);
                }
            });

            // fit() waits until the image view is measured and scales the image to that size;
            // centerCrop then fills the view and trims the overflow.
            Picasso.with(activity).load(fixedItem.getUrl()).fit().centerCrop().into(holder.getItemImageView(), new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });

            // Adds a 15-pixel right gap after every cell but the last. With three cells, positions
            // 0 and 1 get the margin and position 2 does not. The cast holds because these cells
            // sit in the GridLayoutManager set up by configureHorizontalViewHolder.
            if (items.size() > 1 && position != items.size() - 1) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.getMaterialCardView().getLayoutParams();
                layoutParams.setMargins(0, 0, 15, 0);
            }
        }
    }

    /**
     * Binds a banner row: the caption text, the banner image, and the image from getOrgLogoUrl,
     * each loaded into its own view.
     */
    private void configureImageViewHolder(ImageViewHolder holder, int position) {
        Banner banner = (Banner) items.get(position);
        if (banner != null) {
            holder.getLabelView().setText(banner.getText());

            Picasso.with(activity).load(banner.getUrl()).fit().centerCrop().into(holder.getImageView(), new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });

            Picasso.with(activity).load(banner.getOrgLogoUrl()).fit().centerCrop().into(holder.getLogoImageView(), new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Lays all fixed items out in one row by making the grid's span count equal to their number:
     * four items give four columns. The list must hold at least one item, since GridLayoutManager
     * rejects a span count below 1.
     */
    private void configureHorizontalViewHolder(RecyclerListViewHolder holder, int position) {
        FixedItems fixedItems = (FixedItems) items.get(position);
        if (fixedItems != null) {

            RecyclerView recyclerView = holder.getRecyclerView();
            recyclerView.setLayoutManager(new GridLayoutManager(activity, fixedItems.getFixedItems().size()));

            // The nested adapter picks each child's row by its class, so FixedItem children get
            // the grid cell bound by configureFixedItemViewHolder.
            ComplexRecyclerViewAdapter complexRecyclerViewAdapter = new ComplexRecyclerViewAdapter(activity, fixedItems.getFixedItems(), mTwoPane, bundle);
            recyclerView.setAdapter(complexRecyclerViewAdapter);
            // With nested scrolling off, the child list takes no part in nested-scroll handling,
            // and scrolling is left to the outer list.
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    private void configureCalendarViewHolder(CalendarViewHolder holder, int position) {
        Calendar calendar = (Calendar) items.get(position);
    }

    /**
     * Binds a category tile: the banner image, an optional topic caption with its color, and a
     * card tap that opens the detail popup.
     */
    private void configureCategoryItemViewHolder(final CategoryItemViewHolder viewHolder, int position) {
        // Any exception while binding, such as a color string Color.parseColor rejects, is caught
        // and printed. The tile is then left partly filled, and the bind does not fail.
        try {
            final CategoryItem categoryItem = (CategoryItem) items.get(position);
            if (categoryItem != null) {

                Picasso.with(activity).load(categoryItem.getBannerImage()).fit().centerCrop().into(viewHolder.getCategoryItemImageView());
                // A null or empty topic hides the caption with GONE so it takes no space. The else
                // branch sets VISIBLE again because a recycled holder may arrive with the caption
                // hidden.
                if (TextUtils.isEmpty(categoryItem.getTopicString())) {
                    viewHolder.getCategoryItemTextView().setVisibility(View.GONE);
                } else {
                    viewHolder.getCategoryItemTextView().setText(categoryItem.getTopicString());
                    viewHolder.getCategoryItemTextView().setVisibility(View.VISIBLE);
                }
                viewHolder.getCategoryItemTextView().setTextColor(Color.parseColor(categoryItem.getTopicTextColor()));

                // If the layout has no card view, the tile gets no tap handler.
                if (viewHolder.getCardView() != null) {
                    viewHolder.getCardView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCategoryItemDetail(viewHolder.itemView, activity, categoryItem);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("", "");
        }
    }

    /**
     * Shows the item's detail in a centred popup. The button, title and image each open the banner
     * hyperlink, if the item has one, in an ACTION_VIEW intent.
     */
    private void showCategoryItemDetail(View parentView, Context context, final CategoryItem categoryItem) {
        // While a popup from this adapter is open, further taps on its tiles do nothing.
        if (!isShown) {
            // inflate the layout of the popup window
            isShown = true;
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root's layout size attributes are not applied; the
            // WRAP_CONTENT size given to the PopupWindow below decides the size.
            View popupView = inflater.inflate(R.layout.category_item_full_view, null);

            TextView itemTitle = popupView.findViewById(R.id.category_item_name);
            TextView itemDescription = popupView.findViewById(R.id.category_item_description);
            ImageView itemImage = popupView.findViewById(R.id.category_item_image);
            MaterialButton bannerHyperlinkButton = popupView.findViewById(R.id.category_item_button);
            bannerHyperlinkButton.setText(categoryItem.getBannerHyperlinkUrlLabel());
            bannerHyperlinkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a non-empty link starts the ACTION_VIEW intent; otherwise the tap does
                    // nothing. The image and title handlers below repeat the same check.
                    if (!TextUtils.isEmpty(categoryItem.getBannerHyperlinkUrl())) {
                        Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(categoryItem.getBannerHyperlinkUrl()));
                        activity.startActivity(openLink);
                    }
                }
            });

            itemDescription.setText(categoryItem.getDescriptionString());
            itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(categoryItem.getBannerHyperlinkUrl())) {
                        Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(categoryItem.getBannerHyperlinkUrl()));
                        activity.startActivity(openLink);
                    }
                }
            });
            itemTitle.setText(categoryItem.getTopicString());
            itemTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(categoryItem.getBannerHyperlinkUrl())) {
                        Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(categoryItem.getBannerHyperlinkUrl()));
                        activity.startActivity(openLink);
                    }
                }
            });


            // Any exception thrown while starting the load is swallowed, so the popup still opens
            // without its image. A failed download only logs the image address.
            try {
                Picasso.with(context).load(categoryItem.getBannerImage()).into(itemImage, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Log.d("Unable to load: ", categoryItem.getBannerImage());
                    }
                });
            } catch (Exception e) {

            }

            // create the popup window
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Kept in mPopupWindow so that the close button's handler can dismiss this window
            // later.
            mPopupWindow = new PopupWindow(popupView, width, height);

            // PopupWindow.setElevation exists only from API 21, so on older devices the popup
            // shows without an elevation shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mPopupWindow.setElevation(5.0f);
            }

            ImageButton closeImageButton = popupView.findViewById(R.id.ib_close);

            // Close the window when clicked
            closeImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag lets the next tile tap open a new popup.
                    isShown = false;
                    mPopupWindow.dismiss();
                }
            });

            // show the popup window
            // which view you pass in doesn't matter, it is only used for the window token
            mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);


        }
    }

    /**
     * Sets up an auto-advancing carousel with one page per slider image, moving to the next page
     * every 4000 ms.
     */
    private void configureCarouselViewHolder(CarouselViewHolder holder, int position) {
        Carousel carousel = (Carousel) items.get(position);
        if (carousel != null) {
            holder.getCarouselView().setSlideInterval(4000);
            final String[] sliderImages = carousel.getSliderImages();
            holder.getCarouselView().setPageCount(sliderImages.length);
            holder.getCarouselView().setImageListener(new ImageListener() {
                @Override
                public void setImageForPosition(int position, ImageView imageView) {
                    // Here position is the carousel page index, which shadows the row position, so
                    // page 2 loads sliderImages[2]. The array is captured as a final local, so the
                    // listener reads the images from this bind.
                    Picasso.with(activity).load(sliderImages[position]).fit().centerCrop().into(imageView);
                }
            });
        }
    }

    /**
     * An event row: its name, its start time ("HH:mm") and its end, the start plus its duration in
     * minutes.
     */
    private void configureEventViewHolder(EventViewHolder holder, int position) {
        Event event = (Event) items.get(position);
        holder.getEventTitleView().setText(event.getEventName());
        // The start is shown as the raw string from the event.
        holder.getEventStartView().setText(event.getStartTime());
        try {
            DateFormat time = new SimpleDateFormat("HH:mm");
            // Parses the start as a time of day, adds the duration in minutes converted to
            // milliseconds, and formats the result back. Start "09:30" with duration "45" gives
            // "10:15"; "23:30" plus "60" gives "00:30", since only hours and minutes are printed.
            holder.getEventEndView().setText(time.format(new Date(time.parse(event.getStartTime()).getTime() + Integer.parseInt(event.getDuration()) * 60000L)));
        } catch (ParseException | NumberFormatException e) {
            holder.getEventEndView().setText("");
        }
    }

    private void configureMenuViewHolder(MenuViewHolder holder, int position) {
        Menu menu = (Menu) items.get(position);

    }

    /**
     * Binds a category row: its title above a horizontal child list, which a new adapter builds
     * from the category's items.
     */
    private void configureListViewHolder(RecyclerListViewHolder holder, int position) {
        Category category = (Category) items.get(position);
        if (category != null) {
            holder.getLabelView().setText(category.getTitle());
            RecyclerView recyclerView = holder.getRecyclerView();
            // A new layout manager and a new adapter are made on every bind, so a recycled row
            // drops its old child list and its scroll position.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

            ComplexRecyclerViewAdapter complexRecyclerViewAdapter = new ComplexRecyclerViewAdapter(activity, category.getAppViewItems(), mTwoPane, bundle);
            recyclerView.setAdapter(complexRecyclerViewAdapter);
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Works like the category row, but the child list runs vertically and is built from the Events
     * entries.
     */
    private void configureVListViewHolder(RecyclerListViewHolder holder, int position) {
        Events events = (Events) items.get(position);
        if (events != null) {
            holder.getLabelView().setText(events.getTitle());
            RecyclerView recyclerView = holder.getRecyclerView();
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));

            ComplexRecyclerViewAdapter complexRecyclerViewAdapter = new ComplexRecyclerViewAdapter(activity, events.getEvents(), mTwoPane, bundle);
            recyclerView.setAdapter(complexRecyclerViewAdapter);
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * For a non-null module, starts the detail activity with the module number and the label as
     * extras, but only in single-pane mode; in two-pane mode nothing happens here. A null module
     * shows the not-available message through ApplicationUtils.showMessage.
     */
    private void showDetailPage(Integer moduleName, String title, Bundle bundle) {
        if (moduleName != null) {
            if (!mTwoPane) {
                Intent intent = new Intent(activity, ViewItemDetailActivity.class);
                intent.putExtra("item_module_name", moduleName);
                intent.putExtra("item_module_label", title);
                activity.startActivity(intent);
            }
        } else {
            ApplicationUtils.showMessage(activity, "This module is not yet available", activity.getResources().getString(R.string.app_name));
        }
    }


}
