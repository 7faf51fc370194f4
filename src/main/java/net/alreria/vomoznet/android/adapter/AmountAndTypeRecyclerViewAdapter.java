/*
 * Shows a list of amounts paired with contribution types as RecyclerView rows, each with a remove
 * button. The constructor builds the spinner labels: a placeholder comes first, then one label per
 * contribution type, plus a map from label to type. Binding reads from the shared entry list.
 * Removing a row changes that same list, rebinds every row and then calls the listener's
 * updateAmount. onCreateViewHolder records the parent view group, which editValue later uses to
 * inflate its dialog, so a row must be created before that dialog is built.
 */
package net.alreria.vomoznet.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alreria.vomoznet.android.MoneyWatcher;
import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.GiveFragment;
import net.alreria.vomoznet.android.model.AmountAndGivingType;
import net.alreria.vomoznet.android.model.ContributionType;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

public class AmountAndTypeRecyclerViewAdapter extends RecyclerView.Adapter<AmountAndTypeRecyclerViewAdapter.ViewHolder> {
    private final GiveFragment.OnGiveFragmentInteractionListener mListener;
    /**
     * Holds the caller's list itself, not a copy, so a removal here also changes the list the
     * caller holds.
     */
    private List<AmountAndGivingType> mValues;
    /**
     * This placeholder stays at index 0 of types, and editValue relies on that by accepting only a
     * selected index above 0.
     */
    public static final String PLEASE_SELECT = "Select";
    /**
     * Spinner labels in order: the placeholder, then each contribution type in the order given,
     * e.g. types A and B give "Select", "A", "B".
     */
    List<String> types = new ArrayList<>();
    private List<ContributionType> contributionTypes;
    /**
     * If two types share a label, the later one replaces the earlier one here, while types still
     * lists the label twice.
     */
    private Map<String, ContributionType> map;
    private AppCompatActivity activity;
    public static final String NONE_SELECTED = "None Selected";
    private Context context;
    /**
     * Stays null until the first call to onCreateViewHolder.
     */
    ViewGroup parent;

    public AmountAndTypeRecyclerViewAdapter(AppCompatActivity activity, List<AmountAndGivingType> items, GiveFragment.OnGiveFragmentInteractionListener listener, List<ContributionType> contributionTypes) {
        mValues = items;
        mListener = listener;
        this.activity = activity;
        this.contributionTypes = contributionTypes;
        types.add(PLEASE_SELECT);
        map = new HashMap<>();
        for (ContributionType type : contributionTypes) {
            types.add(type.getContributionTypeInWord());
            map.put(type.getContributionTypeInWord(), type);
        }

    }


    public List<AmountAndGivingType> getmValues() {
        return mValues;
    }

    /**
     * Only swaps the list reference, with no notify call, so the rows on screen change at the next
     * refresh.
     */
    public void setmValues(List<AmountAndGivingType> mValues) {
        this.mValues = mValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.amount_give_type_viewholder, parent, false);
        // Kept so editValue has a parent for inflating its layout.
        this.parent = parent;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The holder keeps the bound entry so later reads use the same item.
        holder.mItem = mValues.get(position);
        // Text is filled only when both amount and code are set; otherwise these views are
        // cleared, so a recycled view shows nothing of its previous item.
        if (holder.mItem.getAmount() != null && holder.mItem.getCode() != null) {
            holder.mAmountTextView.setText(String.valueOf(holder.mItem.getAmount()));
            holder.mTypeTextView.setText(String.valueOf(holder.mItem.getDescription()));
        } else {
            holder.mAmountTextView.setText("");
            holder.mTypeTextView.setText("");
        }
        holder.mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole data set is refreshed rather than one row, so every row is bound again
                // and each click listener picks up its new position.
                mValues.remove(position);
                notifyDataSetChanged();
                // Called after the removal, so the listener sees the shortened list.
                mListener.updateAmount();
            }
        });
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mValues == null ? 0 : mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mAmountTextView;
        public final TextView mTypeTextView;
        public final ImageButton mRemoveButton;
        public final LinearLayout mBodyLinearLayout;
        /**
         * Set on each bind, so it always matches the row's current position.
         */
        public AmountAndGivingType mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mAmountTextView = view.findViewById(R.id.amount_TextView);
            mTypeTextView = view.findViewById(R.id.type_TextView);
            mRemoveButton = view.findViewById(R.id.delete_button);
            mBodyLinearLayout = view.findViewById(R.id.body_LinearLayout);
        }




        @Override
        public String toString() {
            return super.toString() + " ''";
        }
    }


    private void editValue(TextView amountTextView, TextView typeTextView) {

        // The layout takes its params from parent but is not attached to it; the dialog takes
        // ownership of the view.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.edit_amount_type_layout, parent, false);
        final MaterialSpinner mGiveTypeMaterialSpinner = view.findViewById(R.id.giveType_MaterialSpinner);
        mGiveTypeMaterialSpinner.setItems(types);
        final TextInputEditText mAmountTextInputEditText = view.findViewById(R.id.amount_InputEditText);
        mAmountTextInputEditText.addTextChangedListener(new MoneyWatcher(mAmountTextInputEditText));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setTitle("Amount and Contribution Type");
        builder.setIcon(R.mipmap.ic_launcher_round);
        builder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                boolean isAmountValid = false;
                try {
                    // The text is parsed with the default locale's currency format. Text that
                    // fails to parse throws, and the empty catch leaves isAmountValid false. For
                    // example, a value of 0 parses but still fails the check.
                    double value = NumberFormat.getCurrencyInstance().parse(mAmountTextInputEditText.getEditableText().toString()).doubleValue();
                    // Both checks must pass: an amount above zero and a type other than the
                    // placeholder at index 0.
                    if (value > 0 && mGiveTypeMaterialSpinner.getSelectedIndex() > 0) {
                        isAmountValid = true;
                    }
                } catch (Exception e) {

                }
                if (isAmountValid) {
                    dialogInterface.dismiss();
                    // The text shows what the user typed, not the parsed number, and only after
                    // both checks have passed.
                    amountTextView.setText(mAmountTextInputEditText.getEditableText().toString());
                    typeTextView.setText(mGiveTypeMaterialSpinner.getText().toString());
                } else {
                    // The dialog closes anyway, because a positive button closes an AlertDialog by
                    // default, so the user must open it again to retry.
                    ApplicationUtils.showMessage(activity, "Invalid amount or contribution type", activity.getString(R.string.app_name));
                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
