/*
 * Shows a single-choice list of payment methods, with the first method selected at the start. A
 * row tap moves the selection, redraws all rows and tells the listener. When cash is selected, its
 * row shows a field for the amount to give change from, plus a "no change" button that empties it;
 * the current text is kept in `oddAmount` and read through `getOddAmount`. If only one of the two
 * online card methods is present, its label is replaced by a generic "card online" text.
 */
package ru.dalnedor.otf.core.adapter;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.component.RadioButtonOTF;
import ru.dalnedor.otf.core.listener.ListClickListener;
import ru.dalnedor.otf.core.model.PaymentMethod;
import ru.dalnedor.otf.core.settings.ColorManager;

public class PaymentMethodsAdapter extends RecyclerView.Adapter<PaymentMethodsAdapter.ViewHolder> {
    /**
     * Index into `methods`; it starts at 0 and only row taps change it.
     */
    private int selectedPosition = 0;
    private final List<PaymentMethod> methods;
    /**
     * An empty string means no change amount is entered.
     */
    private String oddAmount = "";
    private boolean isBothSberbankYandexEnabled;

    private ListClickListener<PaymentMethod> listener;

    public PaymentMethodsAdapter(List<PaymentMethod> methods, ListClickListener<PaymentMethod> listener) {
        this.methods = methods;
        this.listener = listener;

        // Computed once here; later changes to the list are not reflected.
        isBothSberbankYandexEnabled = methods.contains(PaymentMethod.ONLINE_SBERBANK) &&
                methods.contains(PaymentMethod.ONLINE_YANDEX);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payment_method, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaymentMethod method = methods.get(position);

        holder.radioButton.setText(method.getLabel(holder.itemView.getContext()));
        holder.radioButton.setChecked(position == selectedPosition);

        // The change-amount controls appear only on the cash row, and only while it is selected.
        if (method == PaymentMethod.CASH && selectedPosition == position) {
            holder.groupOdd.setVisibility(View.VISIBLE);
            // The amount is the one the field shows, whichever rows were bound before.
            oddAmount = holder.editOdd.getText().toString();

            holder.editOdd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing stores the new text and resets the "no change" button to its plain
                    // grey look.
                    PaymentMethodsAdapter.this.oddAmount = holder.editOdd.getText().toString();

                    holder.btnNoOdd.setBackgroundColor(Color.parseColor("#F4F2F7"));
                    holder.btnNoOdd.setTextColor(Color.BLACK);
                }
            });

            holder.btnNoOdd.setOnClickListener((v) -> {
                oddAmount = "";
                // `setText` fires `afterTextChanged` first, which greys the button; the accent
                // colors are set after it so the button stays highlighted.
                holder.editOdd.setText(oddAmount);

                holder.btnNoOdd.setBackgroundColor(ColorManager.getAccentColor(holder.itemView.getContext()));
                holder.btnNoOdd.setTextColor(ColorManager.getAccentTextColor(holder.itemView.getContext()));
            });
        } else {
            holder.groupOdd.setVisibility(View.GONE);
            // Only the cash row, bound while another method is selected, clears the stored amount.
            if (method == PaymentMethod.CASH) oddAmount = "";
        }

        // Hide type of Yandex pay and sberbank pay if only one of them is enabled
        if (!isBothSberbankYandexEnabled) {
            if (method == PaymentMethod.ONLINE_SBERBANK || method == PaymentMethod.ONLINE_YANDEX) {
                // This replaces the label set at the top of this method, for whichever of the two
                // online methods is present.
                holder.radioButton.setText("Оплата картой онлайн");
            }
        }
    }

    /**
     * Returns null for an empty list; otherwise the method at the selected index.
     */
    public PaymentMethod getSelectedMethod() {
        if (methods.size() > 0)
            return methods.get(selectedPosition);
        else
            return null;
    }

    public String getOddAmount() {
        return oddAmount;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final RadioButtonOTF radioButton;
        private final Group groupOdd;
        private final ButtonOTF btnNoOdd;
        private final EditTextOTF editOdd;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            radioButton = itemView.findViewById(R.id.radioButton);
            groupOdd = itemView.findViewById(R.id.groupOdd);
            btnNoOdd = itemView.findViewById(R.id.btnNoOdd);
            editOdd = itemView.findViewById(R.id.editOdd);

            // Taps go to the row's listener, which handles selection, instead of being handled by
            // the radio button.
            radioButton.setClickable(false);

            btnNoOdd.setBackgroundColor(Color.parseColor("#F4F2F7"));
            btnNoOdd.setTextColor(Color.BLACK);

            itemView.setOnClickListener((v) -> {
                int pos = getAdapterPosition();

                // Covers `RecyclerView.NO_POSITION` (-1) during layout changes.
                if (pos < 0) return;

                selectedPosition = pos;
                // The redraw comes first so the cash row's controls follow the new selection. The
                // listener must be non-null.
                notifyDataSetChanged();

                listener.onItemClick(methods.get(pos));
            });
        }
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }
}
