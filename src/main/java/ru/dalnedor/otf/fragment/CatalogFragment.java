/*
 * Shows the catalogue items from Repository in a vertical list on the themed background. Tapping a
 * product serializes it to JSON with Gson and opens ProductActivity for a result under
 * REQUEST_PRODUCT. When that activity returns RESULT_OPEN_BASKET, the fragment asks its host,
 * which has to be a MainActivity, to switch to the basket.
 */
package ru.dalnedor.otf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ru.dalnedor.otf.MainActivity;
import ru.dalnedor.otf.ProductActivity;
import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.adapter.CatalogAdapter;
import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * The catalogue section of the main screen. A product opens ProductActivity; its basket button
 * (result 2) opens the basket.
 */
public class CatalogFragment extends Fragment {
    /**
     * Request code that onActivityResult matches, so results from any other activity started here
     * are ignored.
     */
    public static final int REQUEST_PRODUCT = 10;
    public static final int RESULT_OPEN_BASKET = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rvCatalog = (RecyclerView) inflater.inflate(R.layout.fragment_catalog, container, false);
        rvCatalog.setBackgroundColor(ColorManager.getBackgroundColor(getContext()));
        rvCatalog.setLayoutManager(new LinearLayoutManager(getContext()));
        // The product is passed as a Gson JSON string under the "product" extra, not as a
        // Parcelable.
        rvCatalog.setAdapter(new CatalogAdapter(Repository.getCatalogItems(), product -> {
            Intent intent = new Intent(getContext(), ProductActivity.class);
            intent.putExtra("product", new Gson().toJson(product));
            startActivityForResult(intent, REQUEST_PRODUCT);
        }));
        return rvCatalog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes have to match, so any other result leaves the catalogue showing. The cast
        // throws ClassCastException if the host is not a MainActivity.
        if (requestCode == REQUEST_PRODUCT && resultCode == RESULT_OPEN_BASKET)
            ((MainActivity) requireActivity()).goToBasket();
    }
}
