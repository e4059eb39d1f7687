package ru.dalnedor.otf.fragment;

import ru.dalnedor.otf.core.model.PointSelfDelivery;

public class PickupPointFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public interface PickupPointSelectionListener { void onPickupPointSelected(PointSelfDelivery point); }
    public static PickupPointFragment newInstance(int id) { return new PickupPointFragment(); }
    public void setPickupPointSelectionListener(PickupPointSelectionListener l) {}
}
