/*
 * Shows a bottom sheet for one pickup point, looked up in Repository by the id given to
 * newInstance, with its name and address in the themed colors. Tapping the choose button dismisses
 * the sheet and hands the point to the registered listener.
 */
package ru.dalnedor.otf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.model.PointSelfDelivery;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;

/**
 * A pickup point tapped on the map: its name and address, and a button that chooses it.
 */
public class PickupPointFragment extends BottomSheetDialogFragment {
    private static final String ARG_POINT_ID = "pointId";
    private PickupPointSelectionListener listener;

    public interface PickupPointSelectionListener {
        void onPickupPointSelected(PointSelfDelivery point);
    }

    /**
     * The id is kept in the arguments, which survive recreation of the fragment. The listener is a
     * plain field, so a recreated fragment has a null listener until it is set again.
     */
    public static PickupPointFragment newInstance(int pointId) {
        PickupPointFragment fragment = new PickupPointFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POINT_ID, pointId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPickupPointSelectionListener(PickupPointSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pickup_point, container, false);
        // If the lookup gives null, the labels keep their layout text and the choose button only
        // closes the sheet.
        PointSelfDelivery point = Repository.getPointSelfDeliveryByID(requireArguments().getInt(ARG_POINT_ID));
        view.setBackgroundColor(ColorManager.getDialogBackgroundColor(getContext()));
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAddress = view.findViewById(R.id.tvAddress);
        tvTitle.setText(LocalizationManager.getPickupPointString(getContext()));
        tvTitle.setTextColor(ColorManager.getBackgroundSecondaryTextColor(getContext()));
        tvName.setTextColor(ColorManager.getBackgroundTextColor(getContext()));
        tvAddress.setTextColor(ColorManager.getBackgroundTextColor(getContext()));
        if (point != null) {
            tvName.setText(point.getName());
            tvAddress.setText(point.getAddress());
        }
        view.findViewById(R.id.btnChoose).setOnClickListener(v -> {
            // The sheet is dismissed first. The listener then runs only when both the listener and
            // the point are non-null.
            dismiss();
            if (listener != null && point != null) listener.onPickupPointSelected(point);
        });
        return view;
    }
}
