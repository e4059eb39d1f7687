/*
 * Bottom sheet dialog that lets the user pick either a delivery region or a pickup point for the
 * basket, depending on the type argument. onCreateDialog inflates the layout, applies theme
 * colors, reads the type, sizes the sheet and loads the list plus an optional map page. A sheet
 * callback swaps between a full toolbar when expanded and a compact header when collapsed. Picking
 * an item writes it into the shared basket after a short delay, reports its name to the listener
 * and closes the sheet. onStart puts the sheet back into the collapsed state each time it starts.
 */
package ru.dalnedor.otf.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.WebViewActivity;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.adapter.PickupPointSelectableAdapter;
import ru.dalnedor.otf.core.adapter.RegionsAdapter;
import ru.dalnedor.otf.core.model.PointSelfDelivery;
import ru.dalnedor.otf.core.model.Region;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.ParametersManager;

/**
 * Регионы доставки
 */
public class RegionFragment extends BottomSheetDialogFragment {

    //Параметр - тип
    private static final String ARG_TYPE = "type";

    /**
     * 0 selects delivery regions; any other value selects pickup points. It stays 0 when no
     * arguments were set.
     */
    private int type;

    private BottomSheetBehavior bottomSheetBehavior;
    private RecyclerView rvRegions;
    private AppBarLayout appBarLayout;
    private TextView tvTitleToolbar;
    private LinearLayout layoutSheetHeader;
    private TextView tvTitleSheet;
    private ImageButton btnClose;
    /**
     * Optional; it may stay null, and selection then only updates the basket.
     */
    private RegionFragment.DeliveryPointSelectionListener deliveryPointSelectionListener;
    private WebView webViewMap;
    private TextView tvOpenMap;
    private ProgressBar progressBar;
    private View viewDivider;
    private FrameLayout layoutMap;
    private LinearLayout layout;
    private LinearLayout layoutBottom;

    /**
     * Создание экземпляра
     * @param type - 0 - доставка, 1 - самовывоз
     * @return фрагмент
     */
    public static RegionFragment newInstance(int type) {
        RegionFragment fragment = new RegionFragment();

        //Параметры
        Bundle args = new Bundle();
        // Stored in arguments instead of a field so the type is read again in onCreateDialog,
        // including when the fragment is recreated.
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    public void setRegionSelectionListener(DeliveryPointSelectionListener listener){
        this.deliveryPointSelectionListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base class creates the dialog; its content view is replaced here instead of in
        // onCreateView.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_region, null);
        dialog.setContentView(view);

        appBarLayout = view.findViewById(R.id.appBarLayout);
        webViewMap = view.findViewById(R.id.webViewMap);
        rvRegions = view.findViewById(R.id.rvRegions);
        layoutSheetHeader = view.findViewById(R.id.layoutSheetHeader);
        tvTitleToolbar = view.findViewById(R.id.tvTitleToolbar);
        tvTitleSheet = view.findViewById(R.id.tvTitleSheet);
        tvOpenMap = view.findViewById(R.id.tvOpenMap);
        btnClose = view.findViewById(R.id.btnClose);
        progressBar = view.findViewById(R.id.progressBar);
        layoutMap = view.findViewById(R.id.layoutMap);
        viewDivider = view.findViewById(R.id.viewDivider);
        layout = view.findViewById(R.id.layout);
        layoutBottom = view.findViewById(R.id.layoutBottom);

        setColors();

        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE, 0);
        }

        // The behavior is attached to the sheet container that wraps the inflated view, so this
        // must follow setContentView.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetBehavior.setPeekHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //Устанавливаем высоту - чтобы шторка перекрывала всё и был скролл
        layoutBottom.setMinimumHeight(Resources.getSystem().getDisplayMetrics().heightPixels - getActionBarSize());

        webViewMap.getSettings().setJavaScriptEnabled(true);
        webViewMap.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner once the map page has loaded.
                progressBar.setVisibility(View.GONE);
            }
        });

        setData();

        // The sheet opens collapsed, so the toolbar starts at zero height and only the sheet
        // header shows.
        hideAppBar(appBarLayout);

        //Изменения состояния шторки
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {}

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                //Развёрнутое состояние
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    // Expanded: the toolbar takes the action bar height and the sheet header
                    // shrinks to zero. Collapsed does the reverse, so exactly one title bar is
                    // visible.
                    showView(appBarLayout, getActionBarSize());
                    hideAppBar(layoutSheetHeader);
                }

                //Свёрнутое состояние
                if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    hideAppBar(appBarLayout);
                    showView(layoutSheetHeader, getActionBarSize());
                }

                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    // Dragging the sheet fully down closes the dialog instead of leaving an empty
                    // hidden sheet.
                    dismiss();
                }
            }
        });

        //Закрыть
        btnClose.setOnClickListener(v -> dismiss());

        //Открыть карту в полноэкранном режиме
        tvOpenMap.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("name", "Карта");
            // The full-screen map uses the same URL as the embedded map for the current type.
            intent.putExtra("link", type == 0
                    ? ParametersManager.getUrlZonesDelivery(getContext())
                    : ParametersManager.getUrlPickupPoints(getContext()));
            startActivity(intent);
        });

        return dialog;
    }

    private void setData() {
        if (type == 0){
            tvTitleToolbar.setText("Доставка");
            tvTitleSheet.setText("Доставка");

            String url = ParametersManager.getUrlZonesDelivery(getContext());

            //Список регионов с выбранным регионом
            Region currentRegion = App.getBasket().getRegion();
            // The current region id, or -1 when none is set, marks the selected row. The click is
            // delayed by 600 ms, so the selection can show before the basket is updated, the
            // listener gets the region name and the dialog closes.
            RegionsAdapter adapter = new RegionsAdapter(Repository.getRegions(), currentRegion != null ? currentRegion.getId() : -1, region -> new Handler().postDelayed(() -> {
                App.getBasket().setRegion(region);

                //Сообщаем о выборе
                if (deliveryPointSelectionListener != null){
                    deliveryPointSelectionListener.onRegionSelected(region.getName());
                }

                dismiss();
            }, 600));
            rvRegions.setAdapter(adapter);

            // The map area, its open link and the divider are made visible and the page loaded
            // only when a URL is configured.
            if (url != null && !url.isEmpty()){
                layoutMap.setVisibility(View.VISIBLE);
                tvOpenMap.setVisibility(View.VISIBLE);
                viewDivider.setVisibility(View.VISIBLE);
                webViewMap.loadUrl(url);
            }
        } else {
            String pickupString = LocalizationManager.getPickupString(getContext());
            tvTitleToolbar.setText(pickupString);
            tvTitleSheet.setText(pickupString);

            String url = ParametersManager.getUrlPickupPoints(getContext());

            PointSelfDelivery currentPoint = App.getBasket().getPickupPoint();
            // Same flow as the delivery branch, but it stores a pickup point. The listener still
            // receives the name through onRegionSelected.
            PickupPointSelectableAdapter adapter = new PickupPointSelectableAdapter(Repository.getPointsSelfDelivery(), currentPoint != null ? currentPoint.getId() : -1, pointSelfDelivery -> new Handler().postDelayed(() -> {
                App.getBasket().setPickupPoint(pointSelfDelivery);

                //Сообщаем о выборе
                if (deliveryPointSelectionListener != null){
                    deliveryPointSelectionListener.onRegionSelected(pointSelfDelivery.getName());
                }

                dismiss();
            }, 600));
            rvRegions.setAdapter(adapter);

            if (url != null && !url.isEmpty()){
                layoutMap.setVisibility(View.VISIBLE);
                tvOpenMap.setVisibility(View.VISIBLE);
                viewDivider.setVisibility(View.VISIBLE);
                webViewMap.loadUrl(url);
            }
        }
    }

    private void setColors() {
        appBarLayout.setBackgroundColor(ColorManager.getPrimaryColor(getContext()));
        tvTitleToolbar.setTextColor(ColorManager.getPrimaryTextColor(getContext()));
        tvTitleSheet.setTextColor(ColorManager.getBackgroundTextColor(getContext()));
        tvOpenMap.setTextColor(ColorManager.getAccentColor(getContext()));
        btnClose.setColorFilter(ColorManager.getPrimaryTextColor(getContext()));
        viewDivider.setBackgroundColor(ColorManager.getDividerColor());
        // The accent color is multiplied into the spinner's indeterminate drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(ColorManager.getAccentColor(getContext()), PorterDuff.Mode.MULTIPLY);
        // mutate() gives this header its own copy of the background drawable, so the tint does not
        // spread to other views sharing that drawable.
        layoutSheetHeader.getBackground().mutate().setTint(ColorManager.getDialogBackgroundColor(getContext()));
        layoutBottom.setBackgroundColor(ColorManager.getDialogBackgroundColor(getContext()));
        webViewMap.setBackgroundColor(ColorManager.getDialogBackgroundColor(getContext()));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Resets the sheet to collapsed on every start, matching the initial header layout set up
        // in onCreateDialog.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Скрывает AppBar
     */
    private void hideAppBar(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Zero height collapses the view in place while it keeps its position in the layout.
        layoutParams.height = 0;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Показывает AppBar
     */
    private void showView(View view, int size) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Sets an explicit pixel height, in practice the action bar size, to undo hideAppBar.
        layoutParams.height = size;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Рассчитывает высоту тулбара
     */
    private int getActionBarSize() {
        int[] attrs = new int[]{android.R.attr.actionBarSize};
        TypedArray values = getContext().getTheme().obtainStyledAttributes(attrs);
        // Resolves the theme's actionBarSize to pixels, or 0 if the theme does not define it;
        // recycle() then releases the TypedArray.
        int size = (int) values.getDimension(0, 0);
        values.recycle();

        return size;
    }

    /**
     * Интерфейс для получения выбранного региона
     */
    interface DeliveryPointSelectionListener{
        /**
         * Receives the display name of the chosen region or pickup point after the basket has been
         * updated.
         */
        void onRegionSelected(String name);
    }
}
