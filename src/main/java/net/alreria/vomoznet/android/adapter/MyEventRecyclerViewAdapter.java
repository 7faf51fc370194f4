/*
 * Binds a list of events to card rows that show the event's name, description, location, address,
 * start time, duration and attendance state, and wires up each row's actions. Tapping the location
 * or the address opens a geo URI in a map app. The share button sends a plain-text summary through
 * a chooser. The attend button asks for confirmation in a dialog and then calls mark, which checks
 * with the fragment whether registering is allowed, sends an attend or unattend request, and
 * updates the event model and its row from the reply. The adapter keeps one selected position and
 * reapplies it to each row on bind.
 */
package net.alreria.vomoznet.android.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.AttendanceFragment;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.Event;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.MarkUnmarkEventResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows are inflated from fragment_event and filled in onBindViewHolder. The list passed in is kept
 * as the same reference, so any change made to it elsewhere needs a notify call before it shows.
 */
public class MyEventRecyclerViewAdapter extends RecyclerView.Adapter<MyEventRecyclerViewAdapter.ViewHolder> {

    private final List<Event> mValues;
    private final AttendanceFragment.OnEventListFragmentInteractionListener mListener;
    private Context context;
    /**
     * Position of the single highlighted row, or NO_POSITION until a row is clicked; each bind
     * compares the row's position with it to set the selected state.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    /**
     * Parses start times in 24-hour hours and minutes, such as "14:05".
     */
    private SimpleDateFormat serverTimeFormat;
    /**
     * Formats the parsed time in 12-hour form with a marker, so "14:05" becomes "2:05 PM" in an
     * English default locale.
     */
    private SimpleDateFormat displayTimeFormat;
    /**
     * Consulted by mark() through canRegister before any request is sent.
     */
    private AttendanceFragment attendanceFragment;

    public MyEventRecyclerViewAdapter(Context context, List<Event> items, AttendanceFragment.OnEventListFragmentInteractionListener listener, AttendanceFragment attendanceFragment) {
        mValues = items;
        mListener = listener;
        this.context = context;
        serverTimeFormat = new SimpleDateFormat("HH:mm");
        displayTimeFormat = new SimpleDateFormat("h:mm a");
        this.attendanceFragment = attendanceFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The holder keeps the bound event, so the click handlers and the network callback read
        // the event the row shows rather than a position, which goes stale once the list moves.
        holder.mItem = mValues.get(position);

        // Selection changes reach the screen only through rebinding; the row click handler below
        // notifies the old and new positions so both rows pass through here again.
        holder.mView.setSelected(position == selectedPos);
        holder.mAddressTextView.setText(mValues.get(position).getFullAddress());
        holder.mDescriptionTextView.setText(mValues.get(position).getEventDescription());

        // Duration is a string of whole minutes and must parse as an integer. It is converted to
        // seconds and split: 90 gives 5400 seconds, so hours is 1 and minutes is 30.
        final int sec = Integer.valueOf(mValues.get(position).getDuration()) * 60;
        final int hours = sec / 3600;
        final int minutes = (sec % 3600) / 60;

        String durationDisplay = null;

        // 90 minutes shows "01 hours 30 minutes", 45 shows "45 minutes" and 120 shows "02 hours".
        // A duration of 0 matches no branch, so null is passed to the text view.
        if (hours > 0 && minutes > 0)
            durationDisplay = String.format("%02d hours %02d minutes", hours, minutes);
        else if (hours == 0 && minutes > 0)
            durationDisplay = String.format("%02d minutes", minutes);
        else if (hours > 0 && minutes == 0)
            durationDisplay = String.format("%02d hours", hours);

        holder.mDurationTextView.setText(durationDisplay);
        holder.mEventNameTextView.setText(mValues.get(position).getEventName());
        holder.mLocationTextView.setText(mValues.get(position).getEventLocationName());


        // If the start time is not in HH:mm form, parse throws and the raw server string is shown
        // instead.
        try {
            Date date = serverTimeFormat.parse(mValues.get(position).getStartTime());
            holder.mStartTimeTextView.setText(displayTimeFormat.format(date));
        } catch (ParseException e) {
            holder.mStartTimeTextView.setText(mValues.get(position).getStartTime());
        }

        // An empty status or "0" means not attended, and any other value counts as attended. The
        // button label names the action a tap performs, which is the opposite of the shown state.
        if(!TextUtils.isEmpty(mValues.get(position).getUserAttendanceStatus()) && !mValues.get(position).getUserAttendanceStatus().equalsIgnoreCase("0")){
            holder.mAttendMaterialButton.setText("UNATTEND");
            holder.mStatusTextView.setText("Attended");
        }
        else{
            holder.mStatusTextView.setText("Not Attended");
            holder.mAttendMaterialButton.setText("ATTEND");
        }

        // The geo URI centers the map on the latitude and longitude, and its q parameter drops a
        // pin labeled with the location name. If no app handles geo URIs, startActivity throws and
        // a toast is shown instead.
        holder.mLocationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create a Uri from an intent string. Use the result to create an Intent.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + holder.mItem.getEventLocationLatitude() + "," + holder.mItem.getEventLocationLongitude() + "?q=" + holder.mItem.getEventLocationLatitude() + "," + holder.mItem.getEventLocationLongitude() + "(" + holder.mItem.getEventLocationName() + ")"));

                // Attempt to start an activity that can handle the Intent
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No app found on your phone which can perform this action", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Builds the same map intent as the location label, so either text opens the event's
        // place.
        holder.mAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create a Uri from an intent string. Use the result to create an Intent.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + holder.mItem.getEventLocationLatitude() + "," + holder.mItem.getEventLocationLongitude() + "?q=" + holder.mItem.getEventLocationLatitude() + "," + holder.mItem.getEventLocationLongitude() + "(" + holder.mItem.getEventLocationName() + ")"));

                // Attempt to start an activity that can handle the Intent
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No app found on your phone which can perform this action", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.mAttendMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The verb in the prompt is chosen from the status label's text at tap time, so it
                // matches what the row displays.
                new AlertDialog.Builder(context).setTitle("Check In")
                        .setIcon(R.mipmap.ic_launcher_round)
                        .setMessage("Do you want to " + (holder.mStatusTextView.getText().toString().equalsIgnoreCase("Attended") ? " UNATTEND " : " ATTEND ") + " this event ?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The position captured at bind time is passed on. mark() works on
                                // the holder's event, wherever the list has moved it.
                                mark(holder, position);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        holder.mShareMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share subject uses the user's first and last names, read from the first
                // Config in the default Realm.
                Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Invitation from " + config.getFirstName() + " " + config.getLastName());
                // The body is built as one HTML paragraph per field and flattened by Html.fromHtml
                // into plain text. The start time is read from the row's label, so it is already
                // in display form.
                String shareBody = Html.fromHtml(new StringBuilder("<p>")
                        .append("Event Name: ")
                        .append(holder.mItem.getEventName())
                        .append("</p>")
                        .append("<p>")
                        .append("Location: ")
                        .append(holder.mItem.getEventLocationName())
                        .append("</p>")
                        .append("<p>")
                        .append("Address: ")
                        .append(holder.mItem.getFullAddress())
                        .append("</p>")
                        .append("<p>")
                        .append("Start Time: ")
                        .append(holder.mStartTimeTextView.getText().toString())
                        .append("</p>")
                        .toString()).toString();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                // resolveActivity is checked before starting the chooser; when no app can take
                // plain-text shares, a toast appears instead.
                if (sharingIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
                } else {
                    Toast.makeText(context, "No app found on your phone which can perform this action", Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifying the previous position clears its highlight and notifying the new one
                // sets it, because onBindViewHolder derives the selected state from selectedPos.
                // The new position is the one captured when this row was bound.
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);
            }
        });
    }

    private void mark(final ViewHolder holder, final int position) {
        // The event asked about. By the time the reply comes, the list may have scrolled and the
        // holder may show another event.
        final Event event = holder.mItem;

        // When canRegister refuses the event, no request is made and the user is told to be at the
        // event location.
        if (attendanceFragment.canRegister(holder.mItem)) {

            // The center and user ids come from the stored Config. The action flag is 1 when the
            // event is not attended (empty status or "0") and 2 otherwise, following the same rule
            // used on bind.
            Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
            Call<BaseServiceResponse<MarkUnmarkEventResponse>> markEventCall = ApiClient.getClient().create(ApiInterface.class).markOrUnmarkAttendThisEventForThisUser("YOUR_API_KEY", "YOUR_API_PASSWORD", config.getDonationCenterId(), config.getDonationCenterUserId(), Integer.valueOf(holder.mItem.getEventId()), (TextUtils.isEmpty(holder.mItem.getUserAttendanceStatus()) || holder.mItem.getUserAttendanceStatus().equalsIgnoreCase("0")) ? 1 : 2, "U");

            // The progress bar stays visible until either callback hides it; onResponse and
            // onFailure both do so.
            holder.mProgressBar.setVisibility(View.VISIBLE);
            markEventCall.enqueue(new Callback<BaseServiceResponse<MarkUnmarkEventResponse>>() {
                @Override
                public void onResponse(Call<BaseServiceResponse<MarkUnmarkEventResponse>> call, Response<BaseServiceResponse<MarkUnmarkEventResponse>> response) {
                    holder.mProgressBar.setVisibility(View.GONE);
                    // Only a successful HTTP response whose status code is "1000" changes the
                    // model. The stored status decides the direction: an attended event is set to
                    // "0" and one not attended is set to "1".
                    if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getStatus().getCode().equals("1000")) {
                        if (!TextUtils.isEmpty(event.getUserAttendanceStatus()) && !event.getUserAttendanceStatus().equalsIgnoreCase("0")) {
                            // Labels change only while the holder still shows this event. A holder
                            // recycled for another event keeps that event's labels, and the rebind
                            // below redraws this event's own row.
                            if (holder.mItem == event) {
                                holder.mStatusTextView.setText("Not Attended");
                                holder.mAttendMaterialButton.setText("ATTEND");
                            }
                            event.setUserAttendanceStatus("0");
                            ApplicationUtils.showMessage(context, response.body().getResponseData().getMessageToShow(), "Attendance");
                        } else {
                            if (holder.mItem == event) {
                                holder.mStatusTextView.setText("Attended");
                                holder.mAttendMaterialButton.setText("UNATTEND");
                            }
                            event.setUserAttendanceStatus("1");
                            ApplicationUtils.showMessage(context, response.body().getResponseData().getMessageToShow(), "Attendance");
                        }
                        // Rebinding redraws the event's row, wherever it is now, from the updated
                        // status, so the row matches the model.
                        notifyItemChanged(mValues.indexOf(event));
                    } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                        ApplicationUtils.showMessage(context, response.body().getResponseData().getError(), "Attendance");
                    }
                }

                @Override
                public void onFailure(Call<BaseServiceResponse<MarkUnmarkEventResponse>> call, Throwable t) {
                    // A failed call only hides the progress bar; the model and the labels stay as
                    // they were.
                    holder.mProgressBar.setVisibility(View.GONE);
                }
            });
        }
        else
        {
            ApplicationUtils.showMessage(context, "Attendance cannot be recorded right now. Make sure you are at the event location.", "Attendance");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    /**
     * Holds a row's views, looked up once per inflated row, and the event currently bound to it;
     * each bind replaces the event when the holder is reused.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mEventNameTextView;
        public final TextView mDescriptionTextView;
        public final TextView mStartTimeTextView;
        public final TextView mDurationTextView;
        public final TextView mAddressTextView;
        public final TextView mLocationTextView;
        public final MaterialButton mAttendMaterialButton;
        public final MaterialCardView mBackGroundView;
        public final TextView mStatusTextView;
        public final ImageButton mShareMaterialButton;

        public Event mItem;
        public final ProgressBar mProgressBar;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mBackGroundView = view.findViewById(R.id.background_materialCardView);
            mEventNameTextView = view.findViewById(R.id.attendance_eventName_textView);
            mDescriptionTextView = view.findViewById(R.id.attendance_eventDescription_textView);
            mStartTimeTextView = view.findViewById(R.id.attendance_startTime_textView);
            mDurationTextView = view.findViewById(R.id.attendance_duration_textView);
            mAddressTextView = view.findViewById(R.id.attendance_address_textView);
            mLocationTextView = view.findViewById(R.id.attendance_eventLocation_textView);
            mStatusTextView = view.findViewById(R.id.attendance_eventStatus_textView);
            mAttendMaterialButton = view.findViewById(R.id.attendance_attend_MaterialButton);
            mProgressBar = view.findViewById(R.id.attendance_progressBar);
            mShareMaterialButton = view.findViewById(R.id.attendance_share_MaterialButton);
        }

        @Override
        public String toString() {
            return super.toString() + " ''";
        }
    }

    /**
     * Works out the years, months and days between a birth date and now, taking a year back when
     * the birthday has not yet come this year. Only the year count is returned, as in "23 years".
     */
    private String formatAge(Date birthDate) {

        Calendar dob = Calendar.getInstance();
        dob.setTimeInMillis(birthDate.getTime());

        final long currentTimeMillis = System.currentTimeMillis();
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(currentTimeMillis);

        // Example: born 20 March 2000, today 10 February 2024. diffYear is 24 and diffMonth is -1,
        // so the years drop to 23 and months become 12 - 3 + 2 = 11, then 10 because the 10th is
        // before the 20th.
        int diffYear = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        int diffMonth = today.get(Calendar.MONTH) + 1 - (dob.get(Calendar.MONTH) + 1); // +1 since January is zero and December is 11
        int diffDay;

        // Determine difference in months. If months difference
        // is negative then decrease years by one and calculate the
        // number of months until the next birthday.

        if (diffMonth < 0) {
            diffYear--;
            diffMonth = 12 - (dob.get(Calendar.MONTH) + 1) + today.get(Calendar.MONTH) + 1;
            if (today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
                diffMonth--;
            }
        } else if (diffMonth == 0 && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
            // Same month, but the day of the month has not yet been reached, so a full year has
            // not passed and 11 months remain.
            diffYear--;
            diffMonth = 11;
        }

        // Calculate the days.

        if (today.get(Calendar.DAY_OF_MONTH) > dob.get(Calendar.DAY_OF_MONTH)) {
            diffDay = today.get(Calendar.DAY_OF_MONTH) - dob.get(Calendar.DAY_OF_MONTH);
        } else if (today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
            // Days borrow from the previous month. In the example, today moves back to January,
            // and 31 - 20 + 10 gives 21 days.
            today.add(Calendar.MONTH, -1);
            diffDay = today.getActualMaximum(Calendar.DAY_OF_MONTH) - dob.get(Calendar.DAY_OF_MONTH) + today.get(Calendar.DAY_OF_MONTH);
        } else {
            diffDay = 0;
            if (diffMonth == 12) {
                diffMonth = 0;
                diffYear++;
            }
        }
        return diffYear + " years";
    }
}
