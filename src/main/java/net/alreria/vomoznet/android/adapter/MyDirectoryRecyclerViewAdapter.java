/*
 * Binds a list of Directory entries into rows that show up to three thumbnail text lines, each
 * with an optional size keyword, and a Picasso-loaded image behind a progress spinner. Tapping a
 * row when a listener was supplied opens a centered PopupWindow built from directory_full_view,
 * then reports the entry through onDirectorySelected. The popup shows names, email, phone, a
 * department list and a larger image. Its phone and email rows hand off to the listener's
 * callPhone and to a mail chooser. A flag shared by the row taps and the popup's close button
 * keeps at most one popup from this adapter open at a time.
 */
package net.alreria.vomoznet.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.DirectoryListFragment;
import net.alreria.vomoznet.android.model.Directory;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Directory} and makes a call to the
 * specified {@link DirectoryListFragment.OnDirectoryListFragmentInteractionListener}.
 */
public class MyDirectoryRecyclerViewAdapter extends RecyclerView.Adapter<MyDirectoryRecyclerViewAdapter.ViewHolder> {


    /**
     * Backing list, held by reference as passed in; getItemCount treats null as empty, while
     * onBindViewHolder indexes it directly.
     */
    private final List<Directory> mValues;
    /**
     * May be null; row taps then do nothing at all, so the detail popup never opens either.
     */
    private final DirectoryListFragment.OnDirectoryListFragmentInteractionListener mListener;
    private Context context;
    /**
     * The popup most recently built by showDetail; each call replaces it, and its close button
     * dismisses it.
     */
    private PopupWindow mPopupWindow;
    private String label;
    /**
     * True from the moment a popup is shown until its close button is pressed; while true, row
     * taps still notify the listener but showDetail builds nothing.
     */
    private boolean fullPageShown;


    /**
     * The context is used for Picasso loads, for inflating the popup and for starting the email
     * chooser.
     */
    public MyDirectoryRecyclerViewAdapter(Context c, List<Directory> items, DirectoryListFragment.OnDirectoryListFragmentInteractionListener listener, String label) {
        mValues = items;
        mListener = listener;
        context = c;
        this.label = label;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_directory, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so that the tap listener reads whichever entry this holder was
        // bound to most recently.
        holder.mItem = mValues.get(position);

        holder.mDirectoryTextView1.setText(mValues.get(position).getDirectoryThumbnailStringLine1());

        // A size keyword maps case-insensitively to sp: normal gives 16, medium 14 and small 12.
        // Null, empty, "0" or any other word leaves the view at its current size; for example
        // "Medium" gives 14sp.
        if (mValues.get(position).getDirectoryThumbnailFontSizeLine1() != null &&
                !mValues.get(position).getDirectoryThumbnailFontSizeLine1().equalsIgnoreCase("0") &&
                !mValues.get(position).getDirectoryThumbnailFontSizeLine1().equalsIgnoreCase("")) {

            if (mValues.get(position).getDirectoryThumbnailFontSizeLine1().equalsIgnoreCase("normal")) {
                holder.mDirectoryTextView1.setTextSize(16);
            }

            if (mValues.get(position).getDirectoryThumbnailFontSizeLine1().equalsIgnoreCase("medium")) {
                holder.mDirectoryTextView1.setTextSize(14);
            }

            if (mValues.get(position).getDirectoryThumbnailFontSizeLine1().equalsIgnoreCase("small")) {
                holder.mDirectoryTextView1.setTextSize(12);
            }
        }


        if (mValues.get(position).getDirectoryThumbnailFontSizeLine2() != null &&
                !mValues.get(position).getDirectoryThumbnailFontSizeLine2().equalsIgnoreCase("0")  &&
                !mValues.get(position).getDirectoryThumbnailFontSizeLine2().equalsIgnoreCase("")) {

            if (mValues.get(position).getDirectoryThumbnailFontSizeLine2().equalsIgnoreCase("normal")) {
                holder.mDirectoryTextView2.setTextSize(16);
            }

            if (mValues.get(position).getDirectoryThumbnailFontSizeLine2().equalsIgnoreCase("medium")) {
                holder.mDirectoryTextView2.setTextSize(14);
            }

            if (mValues.get(position).getDirectoryThumbnailFontSizeLine2().equalsIgnoreCase("small")) {
                holder.mDirectoryTextView2.setTextSize(12);
            }
        }

        // Same keyword mapping again, for the third text view.
        if (mValues.get(position).getDirectoryThumbnailFontSizeLine3() != null &&
                !mValues.get(position).getDirectoryThumbnailFontSizeLine3().equalsIgnoreCase("0") &&
                !mValues.get(position).getDirectoryThumbnailFontSizeLine3().equalsIgnoreCase("")) {

            if (mValues.get(position).getDirectoryThumbnailFontSizeLine3().equalsIgnoreCase("normal")) {
                holder.mDirectoryTextView3.setTextSize(16);
            }

            if (mValues.get(position).getDirectoryThumbnailFontSizeLine3().equalsIgnoreCase("medium")) {
                holder.mDirectoryTextView3.setTextSize(14);
            }

            if (mValues.get(position).getDirectoryThumbnailFontSizeLine3().equalsIgnoreCase("small")) {
                holder.mDirectoryTextView3.setTextSize(12);
            }
        }

        // Empty and "0" count as no value, like null. A single space is written instead, so text
        // from an earlier binding of this holder does not stay on screen.
        if (mValues.get(position).getDirectoryThumbnailStringLine2() != null &&
                !mValues.get(position).getDirectoryThumbnailStringLine2().equalsIgnoreCase("") &&
                !mValues.get(position).getDirectoryThumbnailStringLine2().equalsIgnoreCase("0")) {

            holder.mDirectoryTextView2.setText(mValues.get(position).getDirectoryThumbnailStringLine2());
        } else
        {
            holder.mDirectoryTextView2.setText(" ");
        }

        if (mValues.get(position).getDirectoryThumbnailStringLine3() != null &&
                !mValues.get(position).getDirectoryThumbnailStringLine3().equalsIgnoreCase("") &&
                !mValues.get(position).getDirectoryThumbnailStringLine3().equalsIgnoreCase("0")) {
            holder.mDirectoryTextView3.setText(mValues.get(position).getDirectoryThumbnailStringLine3());
        } else
        {
            holder.mDirectoryTextView3.setText(" ");
        }

        // Until a load succeeds the view has no drawable: Picasso clears it when a load starts.
        int width  = holder.mDirectoryImageView.getDrawable() == null ? 0 : holder.mDirectoryImageView.getDrawable().getIntrinsicWidth();
        int height = holder.mDirectoryImageView.getDrawable() == null ? 0 : holder.mDirectoryImageView.getDrawable().getIntrinsicHeight();

        // The spinner is shown before the load starts. Both Picasso callbacks and the catch path
        // hide it, so it stays visible only while a load is pending.
        holder.mProgressBar.setVisibility(View.VISIBLE);

        try {
            // The large image URL goes into the row. On failure the small URL is only logged,
            // never loaded.
            Picasso.with(context)
                    .load(holder.mItem.getLargeImageUrl())
                    .into(holder.mDirectoryImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            Log.d("Unable to load: ", holder.mItem.getSmallImageUrl());
                            holder.mProgressBar.setVisibility(View.GONE);
                        }

                    });
        } catch (Exception e)
        {
            Log.d("","");
            holder.mProgressBar.setVisibility(View.GONE);
        }

        // A fresh listener is attached at every bind. It reads holder.mItem at tap time rather
        // than capturing the entry.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    showDetail(holder.mView, context, holder.mItem);
                    // The popup is requested before the listener is notified, and both happen on
                    // every tap while mListener is set.
                    mListener.onDirectorySelected(holder.mItem);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so nothing is bound.
        return (mValues != null) ? mValues.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it follows the position, not the entry.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView reuses a holder only for the same
        // position it was created for.
        return position;
    }

    /**
     * Builds the detail popup for one entry and shows it centered over v's window; it does nothing
     * while fullPageShown is set. It is reached only from the row tap guarded by a non-null
     * mListener, which the phone handler below depends on.
     */
    private void showDetail(View v, Context context, final Directory directory) {
        if(!fullPageShown) {
            fullPageShown = true;
            TextView name1, name2, email, phone;
            final ImageView image;
            LinearLayout emailLinearLayout, phoneLinearLayout;
            TextView positionsTextView, positionsLabelTextView;
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null root is passed because the popup view has no parent; PopupWindow supplies its
            // size.
            View popupView = layoutInflater.inflate(R.layout.directory_full_view, null);

            name1 = popupView.findViewById(R.id.directory_name_1);
            name2 = popupView.findViewById(R.id.directory_name_2);
            image = popupView.findViewById(R.id.directory_image);
            email = popupView.findViewById(R.id.directory_email);
            phone = popupView.findViewById(R.id.directory_telephone);
            emailLinearLayout = popupView.findViewById(R.id.directory_email_linearlayout);
            phoneLinearLayout = popupView.findViewById(R.id.directory_telephone_layout);
            positionsTextView = popupView.findViewById(R.id.directory_positions);
            positionsLabelTextView = popupView.findViewById(R.id.directory_positions_label);

            name1.setText(directory.getDirectoryPopUpNameStringLine1());

            // The second name is hidden for null or "0". An empty string still passes and shows as
            // an empty line.
            if (directory.getDirectoryPopUpNameStringLine2() != null &&
                    !directory.getDirectoryPopUpNameStringLine2().equalsIgnoreCase("0"))
            {
                name2.setText(directory.getDirectoryPopUpNameStringLine2());
            } else
            {
                name2.setVisibility(View.GONE);
            }


            // Same normal/medium/small to 16/14/12 sp mapping as the rows. Unrecognised values
            // keep the layout's size.
            if (directory.getDirectoryPopUpNameFontSizeLine1() != null &&
                    !directory.getDirectoryPopUpNameFontSizeLine1().equalsIgnoreCase("0")  &&
                    !directory.getDirectoryPopUpNameFontSizeLine1().equalsIgnoreCase("")) {

                if (directory.getDirectoryPopUpNameFontSizeLine1().equalsIgnoreCase("normal")) {
                    name1.setTextSize(16);
                }

                if (directory.getDirectoryPopUpNameFontSizeLine1().equalsIgnoreCase("medium")) {
                    name1.setTextSize(14);
                }

                if (directory.getDirectoryPopUpNameFontSizeLine1().equalsIgnoreCase("small")) {
                    name1.setTextSize(12);
                }
            }

            if (directory.getDirectoryPopUpNameFontSizeLine2() != null &&
                    !directory.getDirectoryPopUpNameFontSizeLine2().equalsIgnoreCase("0")  &&
                    !directory.getDirectoryPopUpNameFontSizeLine2().equalsIgnoreCase("")) {

                if (directory.getDirectoryPopUpNameFontSizeLine2().equalsIgnoreCase("normal")) {
                    name2.setTextSize(16);
                }

                if (directory.getDirectoryPopUpNameFontSizeLine2().equalsIgnoreCase("medium")) {
                    name2.setTextSize(14);
                }
                if (directory.getDirectoryPopUpNameFontSizeLine2().equalsIgnoreCase("small")) {
                    name2.setTextSize(12);
                }
            }

            // The email row is visible only for non-empty values other than "0"; TextUtils.isEmpty
            // also covers null.
            if (!TextUtils.isEmpty(directory.getEmail()) && !directory.getEmail().equalsIgnoreCase("0"))
            {
                email.setText(directory.getEmail());
                emailLinearLayout.setVisibility(View.VISIBLE);
            } else {
                emailLinearLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(directory.getPhone())  && !directory.getPhone().equalsIgnoreCase("0"))
            {
                phone.setText(directory.getPhone());
                phoneLinearLayout.setVisibility(View.VISIBLE);
            } else {
                phoneLinearLayout.setVisibility(View.GONE);
            }

            // The listener is attached even when the row is hidden. It passes the raw phone string
            // to the host's callPhone, and mListener is non-null here because of the guarded tap
            // that led to showDetail.
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mListener.callPhone(directory.getPhone());

                }
            });

            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uri.fromParts builds a mailto URI from the address. ACTION_SENDTO limits the
                    // chooser to apps that handle that scheme.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",directory.getEmail(), null));
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Email Subject");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Type body here");
                    context.startActivity(Intent.createChooser(emailIntent, "Title"));

                }
            });

            // The label is singular for exactly one entry and plural otherwise, and the entries
            // are joined one per line. For example, ["Finance", "Admin"] gives two lines under
            // "Departments". A null or empty list hides both views.
            if (directory.getPositionList()!= null && directory.getPositionList().size() > 0) {

                if (directory.getPositionList().size() == 1) {
                    positionsLabelTextView.setText("Department");
                } else {
                    positionsLabelTextView.setText("Departments");
                }

                positionsTextView.setText(TextUtils.join("\n", directory.getPositionList()));
                positionsLabelTextView.setVisibility(View.VISIBLE);
            } else {
                positionsLabelTextView.setVisibility(View.GONE);
                positionsTextView.setVisibility(View.GONE);
            }

            try {
                // A failed image load is only logged, and an exception thrown while starting the
                // load is swallowed, so the popup still opens.
                Picasso.with(this.context)
                        .load(directory.getLargeImageUrl())
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Log.d("Unable to load: ", directory.getSmallImageUrl());
                            }

                        });
            } catch (Exception e) {
            }


            // Initialize a new instance of popup window
            mPopupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );


            // PopupWindow.setElevation exists only from API 21, hence the version check.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                mPopupWindow.setElevation(5.0f);
            }

            // Get a reference for the custom view close button
            ImageButton closeButton = popupView.findViewById(R.id.ib_close);

            // Set a click listener for the popup window close button
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss the popup window
                    mPopupWindow.dismiss();
                    // Clearing the flag here is what lets the next row tap open a popup again.
                    fullPageShown = false;
                }
            });


            // Finally, show the popup window centered
            mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }
    /**
     * Caches the row's child views once per inflated layout. mItem is reassigned on each bind and
     * read by the row's tap listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mDirectoryTextView1;
        public final TextView mDirectoryTextView2;
        public final TextView mDirectoryTextView3;
        public final ImageView mDirectoryImageView;
        public final ProgressBar mProgressBar;
        public Directory mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mProgressBar = view.findViewById(R.id.progressBar);
            mDirectoryImageView = view.findViewById(R.id.directory_image);
            mDirectoryTextView1 = view.findViewById(R.id.directory_text_1);
            mDirectoryTextView2 = view.findViewById(R.id.directory_text_2);
            mDirectoryTextView3 = view.findViewById(R.id.directory_text_3);
        }

        @Override
        public String toString() {
            return super.toString() + " ''";
        }
    }
}
