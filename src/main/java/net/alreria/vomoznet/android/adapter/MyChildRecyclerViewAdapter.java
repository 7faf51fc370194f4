/*
 * Shows a list of Child records as card rows with photo, full name, age, gender, group and
 * check-in status, and passes taps on the photo, the edit and delete buttons and the row itself to
 * a fragment listener. onBindViewHolder reads the child at the given position and fills every
 * view. Because rows are recycled, each branch sets both the shown state and the cleared state.
 * Age comes from parsing the stored birth date with a fixed year-month-day pattern and handing it
 * to formatAge, which compares it with the current clock. The list is kept by reference, so a
 * caller's changes show once the adapter is notified.
 */
package net.alreria.vomoznet.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.ChildFragment;
import net.alreria.vomoznet.android.model.Child;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Child} and makes a call to the
 * specified {@link ChildFragment.OnChildListFragmentInteractionListener}.
 */
public class MyChildRecyclerViewAdapter extends RecyclerView.Adapter<MyChildRecyclerViewAdapter.ViewHolder> {


    private final List<Child> mValues;
    private final ChildFragment.OnChildListFragmentInteractionListener mListener;
    /**
     * The row whose adapter position equals this value is marked selected. At NO_POSITION no row
     * matches.
     */
    private  int selectedPos = RecyclerView.NO_POSITION;
    private Context context;
    /**
     * One formatter parses every row's birth date, as in 2015-03-20. Text that does not match
     * makes parse throw ParseException, which onBindViewHolder shows as Unknown.
     */
    private SimpleDateFormat simpleDateFormat;


    public MyChildRecyclerViewAdapter(Context context, List<Child> items, ChildFragment.OnChildListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        this.context = context;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself, while the
        // parent still supplies layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listeners below read holder.mItem only when clicked, so they act on whichever child
        // this holder bound most recently.
        holder.mItem = mValues.get(position);


        try {
            Date birthDate = simpleDateFormat.parse(holder.mItem.getBirthDate());
            holder.mChildAgeTextView.setText(formatAge(birthDate));
        } catch (ParseException e) {
            holder.mChildAgeTextView.setText("Unknown");
        }

        holder.mChildImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onImageSelect(holder.mItem, holder.mChildImageView);
            }
        });

        holder.mChildFullNameTextView.setText(holder.mItem.getFirstName() + " " + holder.mItem.getLastName());

       // A blank gender or "0" shows nothing. "F" in any letter case shows Female, and any other
       // value shows Male.
       if (!TextUtils.isEmpty(holder.mItem.getGender()) && !holder.mItem.getGender().equalsIgnoreCase("0")) {
           holder.mChildGenderTextView.setText(holder.mItem.getGender().equalsIgnoreCase("F") ? "Female" : "Male");
       } else {
           holder.mChildGenderTextView.setText("");
       }


        // A blank group name or "0" counts as no group and shows Unspecified.
        if (!TextUtils.isEmpty(holder.mItem.getGroupOrClassroomName()) && !holder.mItem.getGroupOrClassroomName().equalsIgnoreCase("0")) {
            holder.mChildClassOrGroupTextView.setText(holder.mItem.getGroupOrClassroomName());
        } else {
            holder.mChildClassOrGroupTextView.setText("Unspecified");
        }

        // Any non-blank status other than "0" counts as checked in, and checked-in children get no
        // edit or delete buttons. The else branch restores the gray colour and both buttons,
        // because this holder may last have shown a checked-in child.
        if (!TextUtils.isEmpty(holder.mItem.getCheckInOrOutStatus()) && !holder.mItem.getCheckInOrOutStatus().equalsIgnoreCase("0")) {
            holder.mChildStatusTextView.setText("Checked In");
            holder.mChildStatusTextView.setTextColor(context.getResources().getColor(R.color.green));
            holder.mChildDeleteMaterialButton.setVisibility(View.GONE);
            holder.mChildEditMaterialButton.setVisibility(View.GONE);
        } else {
            holder.mChildStatusTextView.setTextColor(context.getResources().getColor(R.color.dark_gray));
            holder.mChildStatusTextView.setText("");
            holder.mChildDeleteMaterialButton.setVisibility(View.VISIBLE);
            holder.mChildEditMaterialButton.setVisibility(View.VISIBLE);
        }

        // An empty path loads as none, which shows the placeholder. Other exceptions thrown while
        // building the request are swallowed so the rest of the row still binds.
        try {
            Picasso.with(context).load(TextUtils.isEmpty(holder.mItem.getPic1Small()) ? null : holder.mItem.getPic1Small())
                    .placeholder(R.drawable.ic_person_black_24dp)
                    .fit()
                    .centerCrop()
                    .into(holder.mChildImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // A failed load is only logged with its path, and the other views in
                            // the row are unaffected.
                            Log.d("Unable to load: ", holder.mItem.getPic1Small());
                        }
                    });
        } catch (Exception e) {

        }

        // Drives the row view's selected state from the adapter-level position, separate from the
        // child's own flag below.
        holder.mView.setSelected(position == selectedPos);

        // The child's own selected flag draws a 7-pixel accent border. A width of 0 and a null
        // colour clear a border left over from a recycled row.
        if (holder.mItem.isSelected()) {
            holder.mBackGroundView.setStrokeWidth(7);
            holder.mBackGroundView.setStrokeColor(context.getResources().getColor(R.color.accentColor));
        } else {
            holder.mBackGroundView.setStrokeWidth(0);
            holder.mBackGroundView.setStrokeColor(null);
        }

        holder.mChildEditMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.editChild(holder.mItem);
            }
        });

        holder.mChildDeleteMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.deleteChild(holder.mItem);
            }
        });

        // position is the index captured at bind time, so onSelect receives the index this row had
        // when it was last bound.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onSelect(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView shows an empty list.
        if (mValues != null) {
            return mValues.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up every child view once, when the row is created, so binding only sets values. mItem
     * is filled by onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final CircleImageView mChildImageView;
        public final TextView mChildFullNameTextView;
        public final TextView mChildAgeTextView;
        public final TextView mChildGenderTextView;
        public final TextView mChildClassOrGroupTextView;
        public final TextView mChildStatusTextView;
        public final MaterialButton mChildEditMaterialButton;
        public final MaterialButton mChildDeleteMaterialButton;

        public final MaterialCardView mBackGroundView;

        public Child mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mBackGroundView = view.findViewById(R.id.background_materialCardView);
            mChildImageView = view.findViewById(R.id.child_imageView);
            mChildFullNameTextView = view.findViewById(R.id.child_name_textView);
            mChildAgeTextView = view.findViewById(R.id.child_age_textView);
            mChildGenderTextView = view.findViewById(R.id.child_gender_textView);
            mChildClassOrGroupTextView = view.findViewById(R.id.child_class_group_textView);
            mChildStatusTextView = view.findViewById(R.id.child_status_textView);
            mChildEditMaterialButton = view.findViewById(R.id.edit_MaterialButton);
            mChildDeleteMaterialButton = view.findViewById(R.id.delete_MaterialButton);
        }

        @Override
        public String toString() {
            return super.toString() + " ''";
        }
    }

    /**
     * Returns whole years since dob as text, such as "8 years". It starts from the difference in
     * calendar years and subtracts one when this year's birthday is still ahead. Only age reaches
     * the returned string.
     */
    private String formatAge(Date dob) {
        Calendar dobCal = Calendar.getInstance();
        dobCal.setTimeInMillis(dob.getTime());

        long currTime = System.currentTimeMillis();
        Calendar currCal = Calendar.getInstance();
        currCal.setTimeInMillis(currTime);

        int age = currCal.get(Calendar.YEAR) - dobCal.get(Calendar.YEAR);
        int month = (currCal.get(Calendar.MONTH) + 1);
        int dobMonth = (dobCal.get(Calendar.MONTH) + 1);
        int deltaMonth = month - dobMonth;

        // A birth month later in the year than the current month means the birthday has not come
        // yet. For example, born in month 8 and now in month 3, with a year difference of 9, the
        // age becomes 8.
        if (deltaMonth < 0) {
            age--;
            deltaMonth = 12 - dobMonth + month;
            if (currCal.get(Calendar.DAY_OF_MONTH) < dobCal.get(Calendar.DAY_OF_MONTH)) {

                deltaMonth--;
            }
        } else if (deltaMonth == 0) {
            // Within the birth month, an earlier current day also means the birthday is still
            // ahead. For example, day 10 against a birth day of 20 lowers the age by one.
            if (currCal.get(Calendar.DAY_OF_MONTH) < dobCal.get(Calendar.DAY_OF_MONTH)) {

                age--;
                deltaMonth = 11;
            }
        }

        int deltaDay = 0;

        if (currCal.get(Calendar.DAY_OF_MONTH) > dobCal.get(Calendar.DAY_OF_MONTH)) {
            deltaDay = currCal.get(Calendar.DAY_OF_MONTH);
        } else if (currCal.get(Calendar.DAY_OF_MONTH) < dobCal.get(Calendar.DAY_OF_MONTH)) {

            deltaDay = currCal.get(Calendar.DAY_OF_MONTH);
            currCal.add(Calendar.MONTH, -1);
            deltaDay = currCal.getActualMaximum(Calendar.DAY_OF_MONTH) + dobCal.get(Calendar.DAY_OF_MONTH);

        } else {
            if (deltaMonth == 12) {
                age++;
            }
        }

        return age + " years";
    }
}
