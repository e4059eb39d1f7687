/*
 * Uses SingleChoiceAdapter for pickup points. The id decides the check mark, and the label is the
 * point's name with its address under it.
 */
package ru.dalnedor.otf.core.adapter;

import java.util.List;

import ru.dalnedor.otf.core.listener.ListClickListener;
import ru.dalnedor.otf.core.model.PointSelfDelivery;

/**
 * The pickup points with their addresses; one can be chosen.
 */
public class PickupPointSelectableAdapter extends SingleChoiceAdapter<PointSelfDelivery> {

    public PickupPointSelectableAdapter(List<PointSelfDelivery> points, int selectedPointId, ListClickListener<PointSelfDelivery> listener) {
        super(points, selectedPointId, listener);
    }

    @Override
    int idOf(PointSelfDelivery point) {
        return point.getId();
    }

    @Override
    String labelOf(PointSelfDelivery point) {
        // The address goes on a second line only when it is non-null. An empty address still adds
        // the line break.
        return point.getAddress() == null ? point.getName() : point.getName() + "\n" + point.getAddress();
    }
}
