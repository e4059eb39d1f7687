/*
 * Shows a review form for one order, which is passed in as JSON, and posts the rating, commentary
 * and chosen complaints to the server. onCreate binds the views, parses the order, themes the
 * screen through setColors, builds the complaint chips and wires up the star adapter. The
 * adapter's callback changes the title text and shows or hides the complaints. The done button
 * runs sendReview, which reads the rating from that same adapter instance and the checked chips,
 * sends the request asynchronously and closes the screen only after a successful response.
 */
package ru.dalnedor.otf;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.adapter.OrdersProductsAdapter;
import ru.dalnedor.otf.core.adapter.ReviewStarsAdapter;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.component.ProgressButtonOTF;
import ru.dalnedor.otf.core.model.OrderInfo;
import ru.dalnedor.otf.core.model.request.ReviewRequest;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.settings.ColorManager;

public class OrderReviewActivity extends LifecycleControlActivity {

    /**
     * Extra key under which the caller puts the order serialized as JSON; onCreate reads it back
     * with Gson into OrderInfo.
     */
    public static String PARAM_ORDER = "order";

    private ProgressButtonOTF btnDone;
    private EditTextOTF editTextCommentary;
    private FrameLayout layoutDone;
    private ConstraintLayout layout;
    private NestedScrollView scrollView;
    private EmojiTextView tvTitle;
    private TextView tvDislikeTitle;

    private RecyclerView rvStars;
    private RecyclerView rvProducts;
    private ChipGroup chipGroupDislike;

    private OrderInfo order;
    /**
     * Holds the chosen rating; the same instance is shown in rvStars and queried by sendReview, so
     * replacing it after onCreate would make sendReview read a rating the user never set.
     */
    private ReviewStarsAdapter reviewStarsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_review);
        layout = findViewById(R.id.layout);
        rvProducts = findViewById(R.id.rvProducts);
        tvTitle = findViewById(R.id.tvTitle);
        tvDislikeTitle = findViewById(R.id.tvDislikeTitle);
        rvStars = findViewById(R.id.rvStars);
        chipGroupDislike = findViewById(R.id.chipGroupDislike);
        layoutDone = findViewById(R.id.layoutDone);
        scrollView = findViewById(R.id.scrollView);
        editTextCommentary = findViewById(R.id.editTextCommentary);
        btnDone = findViewById(R.id.btnDone);
        // Without extras there is no order to review, so the screen closes before any order field
        // is read; the views are bound by then, but nothing else is set up.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        String orderJson = getIntent().getExtras().getString(PARAM_ORDER);
        order = new Gson().fromJson(orderJson, OrderInfo.class);
        // The title must be set before setColors, which wraps the current action bar title in a
        // colour span; an order named 15, for example, gives a title ending in №15.
        getSupportActionBar().setTitle("Заказ №" + order.getName());
        setColors();

        // The adapter reports each new rating here: ratings 1 to 4 each set their own title glyph
        // and keep the complaint chips visible, 5 hides them, and any other value restores the
        // prompt text.
        reviewStarsAdapter = new ReviewStarsAdapter(rating -> {
            switch (rating) {
                case 1:
                    tvTitle.setText("\uD83D\uDE1F");
                    chipGroupDislike.setVisibility(View.VISIBLE);
                    tvDislikeTitle.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvTitle.setText("\u2639\uFE0F");
                    chipGroupDislike.setVisibility(View.VISIBLE);
                    tvDislikeTitle.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvTitle.setText("\uD83D\uDE10");
                    chipGroupDislike.setVisibility(View.VISIBLE);
                    tvDislikeTitle.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    tvTitle.setText("\uD83D\uDE03");
                    chipGroupDislike.setVisibility(View.VISIBLE);
                    tvDislikeTitle.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    tvTitle.setText("\uD83D\uDE0D");
                    // Hidden complaints are not sent with a five-star review.
                    chipGroupDislike.clearCheck();
                    chipGroupDislike.setVisibility(View.GONE);
                    tvDislikeTitle.setVisibility(View.GONE);
                    break;
                default:
                    tvTitle.setText("Оцените заказ");
                    chipGroupDislike.setVisibility(View.VISIBLE);
                    tvDislikeTitle.setVisibility(View.VISIBLE);
            }
        });

        // Posting defers the read until layout has measured layoutDone. The product list then gets
        // bottom padding equal to that height, so its last rows can scroll out from under the done
        // area.
        layoutDone.post(() -> rvProducts.setPadding(0, 0, 0, layoutDone.getMeasuredHeight()));

        setDislikeChips();

        rvStars.setAdapter(reviewStarsAdapter);
        rvProducts.setAdapter(new OrdersProductsAdapter(order.getProductsList()));

        btnDone.setOnClickListener(view -> {
            sendReview();
        });

        // When the commentary field gains focus, the scroll view moves down by the done area's
        // height after 300 ms, so the scroll runs once the focus change has been handled.
        editTextCommentary.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                scrollView.postDelayed(() -> scrollView.scrollBy(0, layoutDone.getMeasuredHeight()), 300);
            }
        });
    }

    /**
     * Themes the status bar, action bar, back icon and texts from ColorManager. A primary colour
     * that is not dark gets dark status bar icons, but only on API 23 and above where that flag
     * exists. The title keeps its text and only gains a foreground colour span over its full
     * length.
     */
    private void setColors() {
        Utils.setColorStatusBar(this, ColorManager.getPrimaryColor(this));
        if (!Utils.isColorDark(ColorManager.getPrimaryColor(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ColorManager.getPrimaryColor(this)));
        SpannableString s = new SpannableString(getSupportActionBar().getTitle());
        s.setSpan(new ForegroundColorSpan(ColorManager.getPrimaryTextColor(this)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        Drawable drawable = getDrawable(R.drawable.ic_back);
        drawable.setColorFilter(ColorManager.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvTitle.setTextColor(ColorManager.getBackgroundTextColor(this));
        tvDislikeTitle.setTextColor(ColorManager.getBackgroundTextColor(this));

        layout.setBackgroundColor(ColorManager.getBackgroundColor(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts like Back; super is still called for every item, so other menu
        // handling is kept.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds seven fixed complaint chips in this order; their labels are what sendReview sends, so
     * changing a label changes the data the server receives.
     */
    private void setDislikeChips() {
        chipGroupDislike.addView(createDislikeChip("Холодная еда"));
        chipGroupDislike.addView(createDislikeChip("Долгая доставка"));
        chipGroupDislike.addView(createDislikeChip("Ошибка в заказе"));
        chipGroupDislike.addView(createDislikeChip("Грубый курьер"));
        chipGroupDislike.addView(createDislikeChip("Грубый оператор"));
        chipGroupDislike.addView(createDislikeChip("Мало начинки"));
        chipGroupDislike.addView(createDislikeChip("Маленький ассортимент"));
    }

    private Chip createDislikeChip(String text) {
        // Builds a checkable chip whose colours follow its checked state. ColorStateList takes the
        // first matching state entry, so a checked chip gets the accent background and accent
        // text, and any unchecked chip gets the divider background and black text.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked }, // checked
                new int[] { -android.R.attr.state_checked } //     unchecked
        };

        int[] colors = new int[] {
                ColorManager.getAccentColor(this),
                ColorManager.getDividerColor()
        };

        ColorStateList backgroundList = new ColorStateList(states, colors);

        states = new int[][] {
                new int[] { android.R.attr.state_checked }, // checked
                new int[] { -android.R.attr.state_checked } //     unchecked
        };

        colors = new int[] {
                ColorManager.getAccentTextColor(this),
                Color.BLACK
        };

        ColorStateList textColorList = new ColorStateList(states, colors);

        Chip chip = new Chip(this);
        chip.setText(text);
        chip.setChipBackgroundColor(backgroundList);
        chip.setTextColor(textColorList);
        chip.setCheckable(true);
        // With the check icon hidden, the colour change is the only sign that a chip is selected.
        chip.setCheckedIconVisible(false);

        return chip;
    }

    private void sendReview() {
        // Any rating below 1 counts as no stars picked; the user gets a prompt and nothing is
        // sent.
        if (reviewStarsAdapter.getRating() < 1) {
            Toast.makeText(this, "Пожалуйста, поставьте оценку", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays in its loading state until one of the two callbacks below runs.
        btnDone.setLoading(true);
        ReviewRequest reviewRequest = new ReviewRequest();
        reviewRequest.setCommentary(editTextCommentary.getText().toString());
        reviewRequest.setOrderID(order.getId());
        reviewRequest.setRating(reviewStarsAdapter.getRating());
        List<String> dislikedList = new ArrayList<>();
        // Each checked chip id is resolved back to its chip and its label is collected; after a
        // five-star rating the group was cleared, so the list is sent empty.
        for (Integer id : chipGroupDislike.getCheckedChipIds()) {
            Chip dislikeChip = chipGroupDislike.findViewById(id);
            dislikedList.add(dislikeChip.getText().toString());
        }
        reviewRequest.setDislikedList(dislikedList);
        App.getApi().saveReview(reviewRequest).enqueue(new Callback<CommonResult>() {
            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                btnDone.setLoading(false);
                // Only a response that Utils.checkResponseSuccess accepts thanks the user and
                // closes the screen; otherwise the form stays open with its input kept, so the
                // review can be sent again.
                boolean success = Utils.checkResponseSuccess(OrderReviewActivity.this, response);
                if (success) {
                    Toast.makeText(OrderReviewActivity.this, "Ваш отзыв отправлен. Спасибо!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
                // A network or conversion failure re-enables the button and shows an error dialog
                // built from the throwable; the form stays open.
                btnDone.setLoading(false);
                t.printStackTrace();
                MessageManager.showErrorDialog(OrderReviewActivity.this, t);
            }
        });
    }
}
