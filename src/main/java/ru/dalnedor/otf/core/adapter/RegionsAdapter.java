/*
 * Uses SingleChoiceAdapter for delivery regions, matched by region id. Each label shows the name,
 * a dash and the delivery price formatted by Utils.formatMoney.
 */
package ru.dalnedor.otf.core.adapter;

import java.util.List;

import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.listener.ListClickListener;
import ru.dalnedor.otf.core.model.Region;

/**
 * The delivery regions with their delivery price; one can be chosen.
 */
public class RegionsAdapter extends SingleChoiceAdapter<Region> {

    public RegionsAdapter(List<Region> regions, int selectedRegionId, ListClickListener<Region> listener) {
        super(regions, selectedRegionId, listener);
    }

    @Override
    int idOf(Region region) {
        return region.getId();
    }

    @Override
    String labelOf(Region region) {
        // For example, a region's name, then " — ", then its formatted price.
        return region.getName() + " — " + Utils.formatMoney(region.getDeliveryPrice());
    }
}
