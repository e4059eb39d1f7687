/*
 * Loads the orders for the saved phone with getOrders, stores them in Repository and shows them
 * through an inner adapter whose rows are built in code. Expansion state lives on each OrderInfo,
 * so it survives rebinding. Repeating adds every product and additional product to the basket with
 * its old count, then finishes with ProfileFragment.RESULT_OPEN_BASKET. Reviewing opens
 * OrderReviewActivity with the order as JSON, and any return from it reloads the list.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.adapter.OrdersProductsAdapter;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.model.ListResult;
import ru.dalnedor.otf.core.model.OrderInfo;
import ru.dalnedor.otf.core.model.ProductItemSimple;
import ru.dalnedor.otf.core.model.request.GetOrdersRequest;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.Settings;
import ru.dalnedor.otf.fragment.ProfileFragment;

/**
 * The user's orders from getOrders. An order expands to its products; it can be repeated into the
 * basket (the basket then opens) and, while reviewable, reviewed.
 */
public class OrdersActivity extends ListActivity {
    /**
     * Request code for the review screen, checked in onActivityResult.
     */
    private static final int REQUEST_REVIEW = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        toolbar.setTitle(R.string.orders);
        loadOrders();
    }

    private void loadOrders() {
        // Uses the phone from Settings. A response that fails the check changes nothing, and the
        // current adapter stays.
        App.getApi().getOrders(new GetOrdersRequest(Settings.getUserPhone(this))).enqueue(new Callback<ListResult<OrderInfo>>() {
            @Override
            public void onResponse(Call<ListResult<OrderInfo>> call, Response<ListResult<OrderInfo>> response) {
                if (!Utils.checkResponseSuccess(OrdersActivity.this, response, true)) return;
                // The list shown is the one read back from Repository after storing, so the screen
                // and Repository hold the same orders.
                Repository.setOrders(response.body().getItems());
                List<OrderInfo> orders = Repository.getOrders();
                // Hides the empty texts when there are orders and shows them when the list is
                // empty.
                showEmpty(orders.isEmpty(), LocalizationManager.getOrdersEmptyTitle(OrdersActivity.this),
                        LocalizationManager.getOrdersEmptySubtitle(OrdersActivity.this));
                rvList.setAdapter(new OrdersAdapter(orders));
            }

            @Override
            public void onFailure(Call<ListResult<OrderInfo>> call, Throwable t) {
                MessageManager.showErrorDialog(OrdersActivity.this, t);
            }
        });
    }

    private void repeat(OrderInfo order) {
        // Counts come from the old order, and products are added before additional products.
        for (ProductItemSimple product : order.getProductsList()) App.getBasket().addProduct(product, product.getCount());
        for (ProductItemSimple product : order.getAdditionalProducts()) App.getBasket().addAdditionalProduct(product, product.getCount());
        // The caller receives this code and can open the basket.
        setResult(ProfileFragment.RESULT_OPEN_BASKET);
        finish();
    }

    private void review(OrderInfo order) {
        Intent intent = new Intent(this, OrderReviewActivity.class);
        intent.putExtra(OrderReviewActivity.PARAM_ORDER, new Gson().toJson(order));
        startActivityForResult(intent, REQUEST_REVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is, so review availability is read again from the
        // server.
        if (requestCode == REQUEST_REVIEW) loadOrders();
    }

    private class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {
        /**
         * The adapter keeps the list it was given; a reload swaps in a new adapter instead of
         * changing this one.
         */
        private final List<OrderInfo> orders;

        OrdersAdapter(List<OrderInfo> orders) {
            this.orders = orders;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a plain LinearLayout that ViewHolder fills in code, with no layout file.
            return new ViewHolder(new LinearLayout(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            OrderInfo order = orders.get(position);
            holder.tvSummary.setText("Заказ №" + order.getName() + "\n" + order.getDateDescription() + " · "
                    + order.getStatusDescription() + "\n" + Utils.formatMoney(order.getTotalPrice()));
            // Toggles the flag on the order itself and rebinds only this row.
            holder.tvSummary.setOnClickListener(v -> {
                order.setExpanded(!order.isExpanded());
                // getAdapterPosition is read at click time, since the position at bind time may
                // have shifted.
                notifyItemChanged(holder.getAdapterPosition());
            });
            holder.details.setVisibility(order.isExpanded() ? View.VISIBLE : View.GONE);
            // A new products adapter on each bind, so a reused holder shows this order's products.
            holder.rvProducts.setAdapter(new OrdersProductsAdapter(order.getProductsList()));
            holder.btnRepeat.setOnClickListener(v -> repeat(order));
            // The review button appears only for orders the server marks as reviewable.
            holder.btnReview.setVisibility(order.isReviewAvailable() ? View.VISIBLE : View.GONE);
            holder.btnReview.setOnClickListener(v -> review(order));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvSummary;
            final LinearLayout details;
            final RecyclerView rvProducts;
            final ButtonOTF btnRepeat;
            final ButtonOTF btnReview;

            ViewHolder(LinearLayout layout) {
                super(layout);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tvSummary = new TextView(layout.getContext());
                // The padding is in pixels, 24 on every side.
                tvSummary.setPadding(24, 24, 24, 24);
                tvSummary.setTextColor(ColorManager.getBackgroundTextColor(layout.getContext()));
                details = new LinearLayout(layout.getContext());
                details.setOrientation(LinearLayout.VERTICAL);
                rvProducts = new RecyclerView(layout.getContext());
                rvProducts.setLayoutManager(new LinearLayoutManager(layout.getContext()));
                btnRepeat = new ButtonOTF(layout.getContext());
                btnRepeat.setText("Повторить заказ");
                btnReview = new ButtonOTF(layout.getContext());
                btnReview.setText("Оставить отзыв");
                // Products come first, then repeat, then review. The whole details block is hidden
                // while the order is collapsed.
                details.addView(rvProducts);
                details.addView(btnRepeat);
                details.addView(btnReview);
                layout.addView(tvSummary);
                layout.addView(details);
            }
        }
    }
}
