/*
 * Shows the basket held by App.getBasket() and lets the user change it. Every edit goes to the
 * shared Basket object first, then through sync, which posts the whole basket with updateBasket,
 * passes the answer to Basket.update and redraws. showBasket switches between the empty layout and
 * the line list with totals. showAdditionalProducts and showGifts build the optional extras.
 * Adapter taps reach onLineClick, which hands count changes to changeCount; changeCount picks the
 * update method by finding which basket list holds the line.
 */
package ru.dalnedor.otf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ru.dalnedor.otf.MainActivity;
import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Basket;
import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.adapter.BasketItemsAdapter;
import ru.dalnedor.otf.core.adapter.GiftSelectionAdapter;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.model.AdditionalCategory;
import ru.dalnedor.otf.core.model.AdditionalProduct;
import ru.dalnedor.otf.core.model.BasketItem;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.response.BasketResponse;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.ParametersManager;

/**
 * The basket section of the main screen. Every change is sent with updateBasket and the answer
 * goes through Basket.update(); the screen then shows the server's lines and totals.
 */
public class BasketFragment extends Fragment {
    private View layoutEmpty;
    private View layoutBasket;
    private TextView tvCount;
    private TextView tvTotalPrice;
    private TextView tvDeliveryPrice;
    private TextView tvDiscount;
    private EditTextOTF editPromo;
    private LinearLayout layoutAdditional;
    private RecyclerView rvGifts;
    private View tvGiftsTitle;
    private ButtonOTF btnGift;
    /**
     * Created once in onCreateView and refilled by showBasket through updateData, so it must exist
     * before showBasket first runs.
     */
    private BasketItemsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basket, container, false);
        view.setBackgroundColor(ColorManager.getBackgroundColor(getContext()));
        layoutEmpty = view.findViewById(R.id.layoutEmpty);
        layoutBasket = view.findViewById(R.id.layoutBasket);
        tvCount = view.findViewById(R.id.tvCount);
        tvTotalPrice = view.findViewById(R.id.tvTotalPrice);
        tvDeliveryPrice = view.findViewById(R.id.tvDeliveryPrice);
        tvDiscount = view.findViewById(R.id.tvDiscount);
        editPromo = view.findViewById(R.id.editPromo);
        layoutAdditional = view.findViewById(R.id.layoutAdditional);
        rvGifts = view.findViewById(R.id.rvGifts);
        tvGiftsTitle = view.findViewById(R.id.tvGiftsTitle);
        btnGift = view.findViewById(R.id.btnGift);
        // tvGiftsTitle is held as a View, so the cast assumes the layout defines it as a TextView.
        // Any other view type throws ClassCastException here.
        for (TextView text : new TextView[]{tvCount, tvTotalPrice, tvDeliveryPrice, tvDiscount,
                view.findViewById(R.id.tvEmptyTitle), view.findViewById(R.id.tvAdditionalTitle), (TextView) tvGiftsTitle})
            text.setTextColor(ColorManager.getBackgroundTextColor(getContext()));

        Basket basket = App.getBasket();
        RecyclerView rvBasket = view.findViewById(R.id.rvBasket);
        rvBasket.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts from the basket's four lists, and line taps come back through
        // onLineClick.
        adapter = new BasketItemsAdapter(basket.getListGoods(), basket.getListConstructorProducts(),
                basket.getListAdditionalGoods(), basket.getAccessories(), this::onLineClick, true);
        // The cutlery count is passed separately from the lists, so it must be pushed again after
        // each cutlery change.
        adapter.updateInstrumentsCount(basket.getInstrumentsCount());
        rvBasket.setAdapter(adapter);
        rvGifts.setLayoutManager(new LinearLayoutManager(getContext()));

        view.findViewById(R.id.layoutPromo).setVisibility(ParametersManager.isHidePromoCodeField(getContext()) ? View.GONE : View.VISIBLE);
        editPromo.setText(basket.getPromoCode());
        view.findViewById(R.id.btnPromo).setOnClickListener(v -> {
            // The trimmed code is stored before sync. Whether it counts as applied is decided only
            // when the answer comes back.
            basket.setPromoCode(editPromo.getText().toString().trim());
            sync();
        });
        view.findViewById(R.id.btnOrder).setOnClickListener(v -> ((MainActivity) requireActivity()).goToCheckout());

        // The local state is drawn first so the screen is filled before the network answer
        // arrives. sync then redraws from the server's data.
        showBasket();
        sync();
        return view;
    }

    /** Sends the basket and shows the server's answer. */
    private void sync() {
        Basket basket = App.getBasket();
        // An empty basket is not sent; the empty layout is shown instead, which also covers a
        // basket emptied by the last removal.
        if (basket.getCountProducts() == 0) {
            showBasket();
            return;
        }
        App.getApi().updateBasket(basket.getBasketObject()).enqueue(new Callback<BasketResponse>() {
            @Override
            public void onResponse(Call<BasketResponse> call, Response<BasketResponse> response) {
                // isAdded is checked first because requireActivity throws when the fragment is
                // detached, which can happen while the call is in flight.
                if (!isAdded() || !Utils.checkResponseSuccess(requireActivity(), response)) return;
                BasketResponse answer = response.body();
                // update runs before the promo flag and the redraw, so both read the server's
                // lines and totals.
                basket.update(answer);
                // The code counts as applied only when the local code is non-empty and equals the
                // answer's code. Local "ABC" with answer "ABC" gives true; with answer "" or null
                // it gives false.
                basket.setApplyPromoCode(!basket.getPromoCode().isEmpty() && basket.getPromoCode().equals(answer.getPromoCode()));
                if (answer.isShowAlert() && answer.getMessage() != null)
                    MessageManager.showDialog(requireActivity(), answer.getMessage());
                // Gifts are handled before showBasket. When none are offered, showGifts may remove
                // gift lines and send the basket again.
                showGifts(answer.getSelectableGifts());
                showBasket();
            }

            @Override
            public void onFailure(Call<BasketResponse> call, Throwable t) {
                // The error is shown only while the fragment is attached; the basket keeps its
                // local edits either way.
                if (isAdded()) MessageManager.showErrorDialog(requireActivity(), t);
            }
        });
    }

    private void showBasket() {
        Basket basket = App.getBasket();
        // Emptiness is judged by the product count alone, so the branch taken can change after any
        // sync.
        boolean empty = basket.getCountProducts() == 0;
        layoutEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        layoutBasket.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            ((TextView) layoutEmpty.findViewById(R.id.tvEmptyTitle)).setText(LocalizationManager.getBasketEmptyTitle(getContext()));
            ((TextView) layoutEmpty.findViewById(R.id.tvEmptySubtitle)).setText(LocalizationManager.getBasketEmptySubtitle(getContext()));
            ImageView ivEmpty = layoutEmpty.findViewById(R.id.ivEmpty);
            // The empty-state image is loaded from a URL parameter each time the empty state is
            // drawn.
            Glide.with(ivEmpty).load(ParametersManager.getBasketEmptyImageUrl(getContext())).into(ivEmpty);
            return;
        }
        adapter.updateData(basket.getListGoods(), basket.getListConstructorProducts(), basket.getListAdditionalGoods(), basket.getAccessories());
        tvCount.setText(basket.getTextCountProducts());
        tvTotalPrice.setText(basket.getTotalPriceDescription());
        tvDeliveryPrice.setText("Доставка: " + basket.getDeliveryPriceDescription());
        String discount = basket.getDiscountSum();
        // A null or empty discount clears the text instead of showing a bare label.
        tvDiscount.setText(discount == null || discount.isEmpty() ? "" : "Скидка: " + discount);
        // The extras are rebuilt on every non-empty redraw so their counts match the basket.
        showAdditionalProducts();
    }

    private void showAdditionalProducts() {
        Basket basket = App.getBasket();
        // All rows are removed first; otherwise each redraw would append another copy of every
        // row.
        layoutAdditional.removeAllViews();
        for (AdditionalCategory category : basket.getSupplyAdditionalProductsList()) {
            for (AdditionalProduct product : category.getProductList()) {
                View row = LayoutInflater.from(getContext()).inflate(R.layout.item_menu, layoutAdditional, false);
                TextView tvName = row.findViewById(R.id.tvName);
                // The count appears as a suffix only when positive: a count of 2 adds "  ×2" after
                // the price, while a count of 0 adds nothing.
                int count = basket.getCountAdditionalProductItemsById(product.getId());
                tvName.setText(product.getName() + " " + Utils.formatMoney(product.getPriceFloat()) + (count > 0 ? "  ×" + count : ""));
                tvName.setTextColor(ColorManager.getBackgroundTextColor(getContext()));
                tvName.setOnClickListener(v -> {
                    // A tap adds one and a long press removes one, and each change is sent at
                    // once.
                    basket.addAdditionalProduct(product, 1);
                    sync();
                });
                tvName.setOnLongClickListener(v -> {
                    basket.removeProductByIdFromAdditionalProductsList(product.getId(), 1);
                    sync();
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                });
                layoutAdditional.addView(row);
            }
        }
    }

    private void showGifts(List<ProductItem> gifts) {
        // Null and empty lists both hide the gift title, list and button.
        boolean show = gifts != null && !gifts.isEmpty();
        rvGifts.setVisibility(show ? View.VISIBLE : View.GONE);
        tvGiftsTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        btnGift.setVisibility(show ? View.VISIBLE : View.GONE);
        // The basket is sent again only when removeBonusItems returns true, so an answer without
        // gifts for a basket without gift lines ends here.
        if (!show) {
            // Without gifts on offer the gifts taken before go (gifts are promo-catalogue lines).
            if (App.getBasket().removeBonusItems()) sync();
            return;
        }
        // A new adapter is made for each answer, so any earlier selection is dropped.
        GiftSelectionAdapter giftAdapter = new GiftSelectionAdapter(gifts);
        rvGifts.setAdapter(giftAdapter);
        btnGift.setOnClickListener(v -> {
            // Earlier gift lines are removed through removeBonusItems before the adapter's
            // selected product is added with count 1.
            App.getBasket().removeBonusItems();
            App.getBasket().addProduct(giftAdapter.getSelectedProduct(), 1);
            sync();
        });
    }

    /** A line's count goes up or down, or the line goes; a null line is the cutlery row. */
    private void onLineClick(BasketItem line) {
        Basket basket = App.getBasket();
        // The index chosen in the dialog selects the action. For a line, 0 adds one, 1 removes one
        // and 2 deletes; for cutlery, 0 adds and 1 removes.
        String[] choices = line == null ? new String[]{"Добавить прибор", "Убрать прибор"}
                : new String[]{"Добавить ещё", "Убрать одну", "Удалить"};
        new AlertDialog.Builder(requireContext())
                .setTitle(line == null ? "Приборы" : line.getName())
                .setItems(choices, (dialog, which) -> {
                    if (line == null) {
                        // The count is clamped at zero, so removing at 0 stays 0. Cutlery changes
                        // update the adapter only and do not call sync here.
                        basket.setInstrumentsCount(Math.max(0, basket.getInstrumentsCount() + (which == 0 ? 1 : -1)));
                        adapter.updateInstrumentsCount(basket.getInstrumentsCount());
                        return;
                    }
                    // For a line of 3, add gives 4, remove one gives 2 and delete gives 0. A line
                    // of 0 with remove one stays 0.
                    changeCount(line, which == 2 ? 0 : Math.max(0, line.getCount() + (which == 0 ? 1 : -1)));
                    sync();
                })
                .show();
    }

    private void changeCount(BasketItem line, int count) {
        Basket basket = App.getBasket();
        int id = line.getProductItem().getId();
        // The line is matched against additional goods, then accessories (null-checked first),
        // then goods, relying on BasketItem equality in contains. For goods, a target of 0 removes
        // the lines with these modifiers, a higher target adds one product, and a lower one
        // removes one.
        if (basket.getListAdditionalGoods().contains(line)) {
            basket.setAdditionalProductCountByID(id, count);
        } else if (basket.getAccessories() != null && basket.getAccessories().contains(line)) {
            basket.setAccessoryCountByID(id, count);
        } else if (basket.getListGoods().contains(line)) {
            // Lines of one product differ by modifiers: the change goes to this line alone.
            if (count == 0) basket.removeProductByIdWithModifiers(id, line.getModifiersList());
            else if (count > line.getCount()) basket.addProduct(line.getProductItem(), 1);
            else basket.removeProductByIdWithModifiers(id, line.getModifiersList(), 1);
        } else {
            // A line found in none of the three checked lists, including one held only in
            // getListConstructorProducts, is set by product id.
            basket.setProductCountByID(id, count);
        }
    }
}
