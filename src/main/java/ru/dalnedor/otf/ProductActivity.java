/*
 * Shows one product decoded from the JSON "product" intent extra, with its photo, name, HTML
 * description, weight, label and the modifier groups that Repository gives for its group ids,
 * listed through ModGroupsAdapter. The buy button's caption is recomputed from the base price, the
 * selected modifiers' prices, the adapter's discount and the picker quantity whenever a modifier
 * is clicked or the quantity changes. Buying can first show an age-restriction alert, then checks
 * each group's modifier count, adds the product to App's basket and plays a slide-in banner that
 * finishes the activity. The surprise button instead fills random modifiers, adds to the basket
 * and opens SurpriseActivity; its return under request code 123 plays the same banner.
 */
package ru.dalnedor.otf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.github.mmin18.widget.RealtimeBlurView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.adapter.ModGroupsAdapter;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.component.number_picker.NumberPicker;
import ru.dalnedor.otf.core.listener.ListClickListener;
import ru.dalnedor.otf.core.model.ModGroupItem;
import ru.dalnedor.otf.core.model.ModItem;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.SimpleModItem;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * Registers itself with ModGroupsAdapter as the click listener so that every modifier click
 * refreshes the price shown on the buy button.
 */
public class ProductActivity extends LifecycleControlActivity implements ListClickListener<ModItem> {

    private ImageView ivPhoto;
    private ImageView ivFoodEnergyInfo;
    private FloatingActionButton btnClose;
    private ConstraintLayout layout;
    private TextView tvName;
    private TextView tvDescription;
    private RecyclerView rvMods;
    private ButtonOTF btnBuy,btnSurprise;
    private TextView tvWeight;
    private EmojiTextView tvLabel;
    private RealtimeBlurView layoutBlurLabel, layoutBlurWeight;
    private NumberPicker numberPicker;
    private FloatingActionButton fabBasket;
    private ConstraintLayout layoutAddedToBasket;
    private RealtimeBlurView blurAddedToBasket;
    private TextView tvAddedProduct;

    private ModGroupsAdapter modGroupsAdapter;
    /**
     * Each pair holds a group and the mod items shown for it; the same list is handed to
     * ModGroupsAdapter and later read by buy() to sum each group's mod counts.
     */
    private List<Pair<ModGroupItem, List<ModItem>>> groups;
    /**
     * Decoded from the intent in onCreate; its selected modifiers are replaced by buy() or by the
     * surprise path before it goes into the basket.
     */
    private ProductItem productItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        ivPhoto = findViewById(R.id.ivPhoto);
        ivFoodEnergyInfo = findViewById(R.id.ivFoodEnergyInfo);
        btnClose = findViewById(R.id.btnClose);
        layout = findViewById(R.id.layout);
        tvName = findViewById(R.id.tvName);
        tvDescription = findViewById(R.id.tvDescription);
        rvMods = findViewById(R.id.rvMods);
        btnBuy = findViewById(R.id.btnBuy);
        tvWeight = findViewById(R.id.tvWeight);
        tvLabel = findViewById(R.id.tvLabel);
        layoutBlurLabel = findViewById(R.id.layoutBlurLabel);
        layoutBlurWeight = findViewById(R.id.layoutBlurWeight);
        numberPicker = findViewById(R.id.numberPicker);
        fabBasket = findViewById(R.id.fabBasket);
        layoutAddedToBasket = findViewById(R.id.layoutAddedToBasket);
        blurAddedToBasket = findViewById(R.id.blurAddedToBasket);
        tvAddedProduct = findViewById(R.id.tvAddedProduct);
        btnSurprise = findViewById(R.id.btnSurprise);


        // Turning off change animations stops rows from cross-fading each time a modifier row is
        // rebound.
        rvMods.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) rvMods.getItemAnimator()).setSupportsChangeAnimations(false);

        // Gson returns null for a missing extra, so the screen closes at once, and the return
        // keeps the setup below from touching a null product.
        productItem = new Gson().fromJson(getIntent().getStringExtra("product"),ProductItem.class);
        if (productItem == null) {
            finish();
            return;
        }

        LinearLayout layoutBuy = findViewById(R.id.layoutBuy);
        // post() runs after layout, so the buy area's height is known; that height becomes the
        // list's bottom padding so the last modifier rows can scroll clear of it.
        layoutBuy.post(() -> rvMods.setPadding(0, 0, 0, layoutBuy.getHeight()));

        // setColors asks for the layout to extend under the status and navigation bars, so the
        // close and basket buttons are pushed down by the status bar inset plus 30 px and the root
        // is padded by the navigation bar inset.
        ViewCompat.setOnApplyWindowInsetsListener(btnClose, (v, insets) -> {
            ((ConstraintLayout.LayoutParams) btnClose.getLayoutParams()).topMargin = insets.getSystemWindowInsetTop() + 30;
            ((ConstraintLayout.LayoutParams) fabBasket.getLayoutParams()).topMargin = insets.getSystemWindowInsetTop() + 30;
            layout.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
            return insets;
        });


        // Clips the blur view to a rectangle with 20 px corners; the outline reads the measured
        // size, so it takes effect once the view has been measured.
        ViewOutlineProvider viewOutlineProviderLabel = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, layoutBlurLabel.getMeasuredWidth(),
                        layoutBlurLabel.getMeasuredHeight(), 20);
            }
        };
        layoutBlurLabel.setOutlineProvider(viewOutlineProviderLabel);
        layoutBlurLabel.setClipToOutline(true);

        ViewOutlineProvider viewOutlineProviderWeight = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, layoutBlurWeight.getMeasuredWidth(),
                        layoutBlurWeight.getMeasuredHeight(), 20);
            }
        };
        layoutBlurWeight.setOutlineProvider(viewOutlineProviderWeight);
        layoutBlurWeight.setClipToOutline(true);

        setColors();
        setData();

        btnClose.setOnClickListener(v -> finish());
        // The alert appears only for age-restricted products while the setting still allows it;
        // confirming buys and turns the setting off, so later restricted products go straight to
        // buy(), and Cancel does nothing.
        btnBuy.setOnClickListener(v -> {
            if (productItem.hasAgeRestriction() && Settings.isShowAgeRestrictionAlert(this)) {
                AlertDialog.Builder builder;
                // The dialog theme follows the brightness of the background color, and spans
                // colour the title and message with the background text color.
                boolean darkTheme = Utils.isColorDark(ColorManager.getBackgroundColor(this));
                if (darkTheme) builder = new AlertDialog.Builder(this, R.style.DialogDark);
                else builder = new AlertDialog.Builder(this, R.style.DialogLight);

                SpannableString title = new SpannableString(getString(R.string.age_restriction_title));
                title.setSpan(new ForegroundColorSpan(ColorManager.getBackgroundTextColor(this)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString message = new SpannableString(getString(R.string.age_restriction_message));
                message.setSpan(new ForegroundColorSpan(ColorManager.getBackgroundTextColor(this)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.setTitle(title);
                builder.setMessage(message);

                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.setPositiveButton(R.string.age_restriction_ok, (dialog, which) -> {
                    buy(true);
                    Settings.setShowAgeRestrictionAlert(false, this);
                });

                AlertDialog dialog = builder.create();
                // AlertDialog builds its buttons only when shown, so their accent colour is set in
                // the show listener rather than right after create().
                dialog.setOnShowListener(dialogInterface -> {
                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(ColorManager.getAccentColor(this));

                    Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setTextColor(ColorManager.getAccentColor(this));
                });
                try {
                    dialog.show();
                } catch (WindowManager.BadTokenException ex) {
                    // the activity window is no longer valid, the alert is skipped
                }
            }
            else {
                buy(true);
            }
        });

        // A new quantity rebuilds the caption through calculateProductPrice, so selected modifiers
        // and discounts are kept in the total.
        numberPicker.setOnValueChangedListener((newValue, fromUser) -> {
            btnBuy.setText("В корзину за " + Utils.formatMoney(calculateProductPrice()));
        });
        // A minimal count above 1 becomes both the start value and the lower bound: with a minimal
        // count of 3 the picker starts at 3 and cannot go below it.
        if (productItem.getMinimalCount() > 1) {
            numberPicker.setValue(productItem.getMinimalCount());
            numberPicker.setMin(productItem.getMinimalCount());
        }

        // Returns result code 2 to the caller and closes without adding anything.
        fabBasket.setOnClickListener(v -> {
            setResult(2);
            finish();
        });

        // Same 20 px rounded clipping as the label and weight blurs, applied to the
        // added-to-basket banner.
        ViewOutlineProvider viewOutlineProviderInfo = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, blurAddedToBasket.getMeasuredWidth(),
                        blurAddedToBasket.getMeasuredHeight(), 20);
            }
        };
        blurAddedToBasket.setOutlineProvider(viewOutlineProviderInfo);
        blurAddedToBasket.setClipToOutline(true);

        btnSurprise.setOnClickListener(v->onSurpriseButtonClick());

        // Without calories the info icon keeps its default visibility and gets no click listener;
        // this return is the last step of setup, so nothing else is skipped.
        if(productItem.getCalories() == null || productItem.getCalories().isEmpty()) return;
        ivFoodEnergyInfo.setVisibility(View.VISIBLE);
        final int[] coords = new int[2];
        ivFoodEnergyInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A new dialog is built on every tap; on a dark background it takes the dialog
                // background colour and all its texts turn white, otherwise the layout's own
                // colours stay.
                final Dialog dialog = new Dialog(ProductActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.food_energy);
                TextView tvCalories            = dialog.findViewById(R.id.tvCalories);
                TextView tvCaloriesAmount      = dialog.findViewById(R.id.tvCaloriesAmount);
                TextView tvProteins            = dialog.findViewById(R.id.tvProteins);
                TextView tvProteinsAmount      = dialog.findViewById(R.id.tvProteinsAmount);
                TextView tvFats                = dialog.findViewById(R.id.tvFats);
                TextView tvFatsAmount          = dialog.findViewById(R.id.tvFatsAmount);
                TextView tvCarbs               = dialog.findViewById(R.id.tvCarbs);
                TextView tvCarbsAmount         = dialog.findViewById(R.id.tvCarbsAmount);
                TextView tvFoodEnergy          = dialog.findViewById(R.id.tvFoodEnergy);
                Window window = dialog.getWindow();
                window.getAttributes();
                window.setGravity(Gravity.CENTER);
                if (Utils.isColorDark(ColorManager.getBackgroundColor(ProductActivity.this))) {
                    window.setBackgroundDrawable(new ColorDrawable(ColorManager.getDialogBackgroundColor(ProductActivity.this)));
                    tvCalories.setTextColor(Color.WHITE);
                    tvCaloriesAmount.setTextColor(Color.WHITE);
                    tvProteins.setTextColor(Color.WHITE);
                    tvProteinsAmount.setTextColor(Color.WHITE);
                    tvFats.setTextColor(Color.WHITE);
                    tvFatsAmount.setTextColor(Color.WHITE);
                    tvCarbs.setTextColor(Color.WHITE);
                    tvCarbsAmount.setTextColor(Color.WHITE);
                    tvFoodEnergy.setTextColor(Color.WHITE);
                }
                ivFoodEnergyInfo.getLocationOnScreen(coords);
                // Each value is shown with its unit appended, kilocalories for energy and grams
                // for proteins, fats and carbs.
                tvCaloriesAmount.setText(productItem.getCalories() + " ккал");
                tvProteinsAmount.setText(productItem.getProteins() + " г");
                tvFatsAmount.setText(productItem.getFats() + " г");
                tvCarbsAmount.setText(productItem.getCarbs() + " г");
                dialog.show();
            }
            
        });
    }

    /**
     * On a light primary color the status bar icons are made dark, which needs API 23 where that
     * flag was added.
     */
    private void setColors() {
        if (!Utils.isColorDark(ColorManager.getPrimaryColor(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // These flags let the content draw under the system bars; the insets listener in onCreate
        // then offsets the buttons and padding to match.
        layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        tvName.setTextColor(ColorManager.getBackgroundTextColor(this));
        tvDescription.setTextColor(ColorManager.getBackgroundSecondaryTextColor(this));
        layout.setBackgroundColor(ColorManager.getBackgroundColor(this));
        ivFoodEnergyInfo.setColorFilter(ColorManager.getAccentColor(this));

        findViewById(R.id.viewDivider).setBackgroundColor(ColorManager.getDividerColor());
        ((TextView) findViewById(R.id.tvInfoTitle)).setTextColor(ColorManager.getBackgroundSecondaryTextColor(this));
    }

    private void setData() {
        // The placeholder drawable is used both while loading and when the image fails.
        Glide.with(this)
                .load(productItem.getImgUrl())
                .placeholder(R.drawable.ic_product_placeholder)
                .error(R.drawable.ic_product_placeholder)
                .centerCrop()
                .into(ivPhoto);

        tvName.setText(productItem.getName());

        // The description is parsed as HTML so its markup is rendered rather than shown as text.
        tvDescription.setText(Html.fromHtml(productItem.getDescription()));

        // Weight and label are hidden rather than left blank when missing or empty.
        if(productItem.getWeight() != null && !productItem.getWeight().isEmpty()) tvWeight.setText(productItem.getWeight());
        else tvWeight.setVisibility(View.GONE);

        if(productItem.getProperty() != null && !productItem.getProperty().isEmpty()) tvLabel.setText(productItem.getProperty());
        else tvLabel.setVisibility(View.GONE);

        // Builds one pair per group id of the product, in the product's order.
        groups = new ArrayList<>();
        for (int modGroupId : productItem.getModGroups()) {
            List<ModItem> modItems = Repository.getModsListByGroupId(modGroupId);
            for (ModItem mod : modItems) {
                // Each mod is reset before display: a max count of 0 becomes 99, and count and
                // selection are cleared so the list starts with nothing chosen.
                if (mod.getMaxCount() == 0) mod.setMaxCount(99);
                if (mod.getCount() > 0) mod.setCount(0);
                if (mod.isSelected()) mod.setSelected(false);
            }
            groups.add(new Pair<>(Repository.getModGroupById(modGroupId), modItems));
        }

        modGroupsAdapter = new ModGroupsAdapter(groups, this);
        rvMods.setAdapter(modGroupsAdapter);

        // The first caption is the base price times the quantity, since no modifier is selected
        // yet.
        btnBuy.setText("В корзину за " + Utils.formatMoney(productItem.getPrice() * numberPicker.getValue()));

        // The surprise button appears only when the parameter enables it and the product has at
        // least one modifier group.
        if (ParametersManager.isShowRandomModifiersButton(this) && productItem.getModGroups().size() > 0)
            btnSurprise.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(ModItem item) {
        btnBuy.setText("В корзину за " + Utils.formatMoney(calculateProductPrice()));
    }

    /**
     * The percent is taken from the price and the fixed sum is subtracted, clamped at zero: price
     * 500, 10 % and sum 20 give 500 - (20 + 50) = 430; with no percent and sum 600 the result 500
     * - 600 becomes 0.
     */
    private float discount(float price, float percent, float sum) {
        if (percent > 0) {
            price -= sum + price / 100 * percent;
        } else {
            price -= sum;
        }
        if (price < 0) price = 0;
        return price;
    }

    /**
     * Per-unit price is base plus selected modifiers, discounted, then multiplied by quantity:
     * base 300 plus mods 100 is 400, 10 % off gives 360, and a quantity of 2 gives 720.
     */
    private float calculateProductPrice() {
        float price = productItem.getPrice();
        price += modGroupsAdapter.getSelectedModsPrice();
        price = discount(price, modGroupsAdapter.getDiscountPercent(), modGroupsAdapter.getDiscountSum());
        return price * numberPicker.getValue();
    }

    /**
     * Fills the product's modifiers at random, one group at a time, then adds it to the basket
     * with the picker quantity; group types other than 1 and 4 add nothing.
     */
    private void onSurpriseButtonClick() {
        productItem.getSelectedModifiers().clear();
        List<Integer> modGroupIds = productItem.getModGroups();
        Random rand = new Random();
        int sweetCount = 0;

        for (int groupId : modGroupIds) {
            ModGroupItem group = Repository.getModGroupById(groupId);
            List<ModItem> allMods = Repository.getModsListByGroupId(groupId);

            switch (group.getSelectionType()) {
                case 1:
                    // Type 1 draws maxCountMod mods with replacement; a repeated mod raises its
                    // count, so draws A, B, A give A a count of 2 and B a count of 1, and
                    // sweetCount counts every draw, here 3.
                    for (int i = 0; i < group.getMaxCountMod(); i++) {
                        SimpleModItem randMod = new SimpleModItem(allMods.get(rand.nextInt(allMods.size())));
                        boolean alreadySelected = false;
                        // Every already chosen mod is checked by id, so a repeat raises the
                        // existing entry instead of adding a second one.
                        for (SimpleModItem mod : productItem.getSelectedModifiers()) {
                            if (mod.getId() == randMod.getId()) {
                                mod.setCount(mod.getCount() + 1);
                                alreadySelected = true;
                            }
                        }
                        if (!alreadySelected) {
                            randMod.setCount(1);
                            productItem.getSelectedModifiers().add(randMod);
                        }
                        sweetCount++;
                    }
                    break;
                case 4: // radiobutton
                    List<SimpleModItem> selected = modGroupsAdapter.getSelectedModsInGroup(group.getId());
                    // The user's own choice in the group is kept when one exists; otherwise one
                    // mod is picked at random.
                    SimpleModItem randMod = selected.size() == 0 ? new SimpleModItem(allMods.get(rand.nextInt(allMods.size()))) : selected.get(0);
                    randMod.setCount(1);
                    productItem.getSelectedModifiers().add(randMod);
                    break;
            }
        }

        // The product goes into the basket before SurpriseActivity opens, without passing through
        // buy()'s count checks.
        App.getBasket().addProduct(productItem, numberPicker.getValue());

        Intent intent = new Intent(this, SurpriseActivity.class);
        intent.putExtra("sweet_count", sweetCount);
        // Request code 123 is matched in onActivityResult, and the zero transitions open the next
        // screen without animation.
        startActivityForResult(intent, 123);
        overridePendingTransition(0, 0);
    }

    // проверка корректности количества выбранных модификаторов
    private void buy(boolean surprise) {
        // Both callers pass true, so the checks below run on every buy tap.
        if (surprise) {
            for (Pair<ModGroupItem, List<ModItem>> pair : groups) {
                ModGroupItem group = pair.first;
                // Groups with no max, no min and no requirement are not checked at all.
                if (group.getMaxCountMod() < 1 && group.getMinCountMod() <= 0 && !group.isRequired()) continue;
                int count = 0;
                for (ModItem mod : pair.second)
                    count += mod.getCount();
                // The first failing group shows its toast and stops the purchase: a required radio
                // group with nothing gets its own message, another required group is told at least
                // 1, then the min and max limits apply, so with min 2 and max 3 a count of 4
                // reports the max of 3.
                if (count < 1 && group.isRequired() && group.getSelectionType() == 4) {
                    Toast.makeText(this, getString(R.string.mod_count_min_radiobutton, group.getName()), Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (count < 1 && group.isRequired()) {
                    Toast.makeText(this, getString(R.string.mod_count_min, group.getName(), 1), Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (count < group.getMinCountMod()) {
                    Toast.makeText(this, getString(R.string.mod_count_min, group.getName(), group.getMinCountMod()), Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (count > group.getMaxCountMod()) {
                    Toast.makeText(this, getString(R.string.mod_count_max, group.getName(), group.getMaxCountMod()), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The adapter's current selections replace the product's modifiers before it is added
            // with the picker quantity.
            List<SimpleModItem> selectedMods = modGroupsAdapter.getSelectedMods();
            productItem.setSelectedModifiers(selectedMods);
            App.getBasket().addProduct(productItem, numberPicker.getValue());
            animateAddToBasketAndClose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from request 123, even a cancel, plays the banner, since the surprise product
        // is already in the basket.
        if (requestCode == 123)
            animateAddToBasketAndClose();
    }

    /**
     * Shows the product name in the banner and closes the activity only once the slide has
     * finished.
     */
    private void animateAddToBasketAndClose() {
        tvAddedProduct.setText(productItem.getName());
        // Slides from one banner height above its place to 50 px below it over 500 ms: a 120 px
        // banner moves from -120 to 50, and fillAfter keeps it at the end position until finish()
        // runs.
        TranslateAnimation anim = new TranslateAnimation(0, 0,
                layoutAddedToBasket.getMeasuredHeight() * -1, 50);
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layoutAddedToBasket.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        layoutAddedToBasket.startAnimation(anim);
    }
}
