/*
 * Shows PushNotification items as cards with subject, message and a reformatted date, with exactly
 * one row highlighted and its message expanded. The server date text is parsed with one
 * SimpleDateFormat and shown with another. The first holder ever bound takes the highlight through
 * a one-time flag; after that, a tap moves the highlight by redrawing the old and new rows, and
 * unselected rows collapse to one ellipsized line.
 */
package net.alreria.vomoznet.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.PushNotificationFragment;
import net.alreria.vomoznet.android.model.PushNotification;

/**
 * {@link RecyclerView.Adapter} that can display a {@link PushNotification}.
 */
public class MyPushNotificationRecyclerViewAdapter extends RecyclerView.Adapter<MyPushNotificationRecyclerViewAdapter.ViewHolder> {

    private final List<PushNotification> mValues;
    private final PushNotificationFragment.OnPushNotificationListFragmentListener mListener;
    private Context mContext;
    /**
     * Adapter position of the highlighted, expanded row.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    /**
     * Used only as a one-time flag: it stays NO_POSITION until the first bind, then becomes 0 and
     * is never reset.
     */
    private int defaultSelectedPosition = RecyclerView.NO_POSITION;

    private SimpleDateFormat serverDateFormat;
    private SimpleDateFormat displayDateFormat;

    public MyPushNotificationRecyclerViewAdapter(Context context, List<PushNotification> items, PushNotificationFragment.OnPushNotificationListFragmentListener listener) {
        mValues = items;
        mListener = listener;
        mContext = context;

        // No Locale is given, so both formats use the device's default locale. The display pattern
        // gives a short day name, a short month name, and a 12-hour time with an AM/PM marker.
        serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        displayDateFormat = new SimpleDateFormat("EEE MMM d, yyyy hh:mm a");

    }

    @Override
    public MyPushNotificationRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_pushnotification, parent, false);

        return new MyPushNotificationRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyPushNotificationRecyclerViewAdapter.ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.mTitleView.setText(mValues.get(position).getSubject());
        holder.mSummaryView.setText(mValues.get(position).getMessage());

        try {
            // On a ParseException the date view shows the date as it came.
            Date date = serverDateFormat.parse(mValues.get(position).getDate());
            // Turns the server's "yyyy-MM-dd HH:mm:ss" text into the display pattern set in the
            // constructor.
            holder.mDateView.setText(displayDateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.mDateView.setText(mValues.get(position).getDate());
        }

        // Lets state-list drawables follow the current selection.
        holder.mView.setSelected(position == selectedPos);

        // The first bound item is highlighted by default
        if (defaultSelectedPosition == RecyclerView.NO_POSITION) {
            // Whichever holder is bound first gets the highlight, and its position becomes the
            // selected one.
            selectedPos = position;
            // Expanded look: a 5-wide accent stroke and up to 20 lines of message.
            holder.mBackGroundView.setStrokeWidth(5);
            holder.mBackGroundView.setStrokeColor(mContext.getResources().getColor(R.color.accentColor));
            holder.mSummaryView.setMaxLines(20);
            // Once this is set, later binds take the else branch and use only selectedPos.
            defaultSelectedPosition = 0;
        } else {
            if (selectedPos == position) {
                holder.mBackGroundView.setStrokeWidth(5);
                holder.mBackGroundView.setStrokeColor(mContext.getResources().getColor(R.color.accentColor));
                holder.mSummaryView.setMaxLines(20);
            } else {
                // Collapsed look: no stroke, and the message is cut to one line ending in an
                // ellipsis.
                holder.mBackGroundView.setStrokeWidth(0);
                holder.mBackGroundView.setStrokeColor(null);
                holder.mSummaryView.setEllipsize(TextUtils.TruncateAt.END);
                holder.mSummaryView.setLines(1);
            }
        }

        // A tap moves the highlight and expansion to this row. The old row is redrawn before
        // selectedPos changes so that it collapses.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updating old as well as new positions
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mValues == null) {
            return 0;
        } else {
            return mValues.size();
        }
    }

    /**
     * Finds the card, title, message and date views once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final MaterialCardView mBackGroundView;
        public final TextView mTitleView;
        public final TextView mSummaryView;
        public final TextView mDateView;
        public PushNotification mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mBackGroundView = view.findViewById(R.id.background_materialCardView);
            mTitleView = view.findViewById(R.id.notifications_titleTextView);
            mSummaryView = view.findViewById(R.id.notifications_messageTextView);
            mDateView = view.findViewById(R.id.notifications_dateTextView);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + "'";
        }
    }
}
