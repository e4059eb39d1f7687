/*
 * Shows the signed-in user's profile screen: name, masked phone and bonus balance read from stored
 * settings, plus a menu list whose rows depend on delivery settings and the stored city.
 * onCreateView binds every view, then colors and fills them, builds the menu and wires the click
 * handlers. onResume calls setData again, so edits made in launched activities show on return.
 * Menu clicks come back through onItemClick, which starts activities. onActivityResult then turns
 * their result codes into navigation on the hosting MainActivity.
 */
package ru.dalnedor.otf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.AddressListActivity;
import ru.dalnedor.otf.BonusesActivity;
import ru.dalnedor.otf.CityActivity;
import ru.dalnedor.otf.MainActivity;
import ru.dalnedor.otf.OrdersActivity;
import ru.dalnedor.otf.ProfileEditActivity;
import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.adapter.MenuAdapter;
import ru.dalnedor.otf.core.listener.ListClickListener;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * Профиль
 */
public class ProfileFragment extends Fragment implements ListClickListener<Integer> {

    /**
     * Menu row ids handed to MenuAdapter inside each Pair and passed back to onItemClick; they
     * must stay distinct for the switch to dispatch correctly.
     */
    private static final int ORDERS = 0;
    private static final int ADDRESSES = 1;
    private static final int PROFILE = 2;
    private static final int CITY = 3;
    /**
     * Result code, not a menu id, even though it shares the value 3 with CITY; onActivityResult
     * checks it only for request codes other than 1.
     */
    public static final int RESULT_OPEN_BASKET = 3;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvCity;
    private ImageView ivCity;
    private TextView tvBalance;
    private RecyclerView rvMenu;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        tvName = view.findViewById(R.id.tvName);
        tvPhone = view.findViewById(R.id.tvPhone);
        tvCity = view.findViewById(R.id.tvCity);
        ivCity = view.findViewById(R.id.ivCity);
        tvBalance = view.findViewById(R.id.tvBalance);
        rvMenu = view.findViewById(R.id.rvMenu);

        // Both calls dereference the view fields, so they must run after every findViewById above.
        setColors();
        setData();

        //Список меню
        List<Pair<Integer, String>> listMenu = new ArrayList<>();
        listMenu.add(new Pair<>(ORDERS, getString(R.string.orders)));
        // The addresses row is left out when the delivery type is 2, so menu positions and ids do
        // not line up one to one.
        if (ParametersManager.getDeliveryType(getContext()) != 2){
            listMenu.add(new Pair<>(ADDRESSES, "Мои адреса"));
        }
        listMenu.add(new Pair<>(PROFILE, "Настройки профиля"));
        // A city id of -1 leaves out the city row; the label text is built only here, and onResume
        // does not rebuild it.
        if (Settings.getCityID(getContext()) != -1){
            listMenu.add(new Pair<>(CITY, "Город: " + Settings.getCityName(getContext())));
        }
        rvMenu.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMenu.setAdapter(new MenuAdapter(listMenu, this));

        // One listener is shared by the city icon and the city label so both open the same picker.
        View.OnClickListener cityClickListener = v -> {
            Intent cityIntent = new Intent(getActivity(), CityActivity.class);
            startActivity(cityIntent);
        };

        //Выбор города
        ivCity.setOnClickListener(cityClickListener);
        tvCity.setOnClickListener(cityClickListener);

        //Переход в бонусы
        tvBalance.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), BonusesActivity.class);
            // Request code 1 is also used by profile edit and addresses, so onActivityResult
            // treats a result from any of the three the same way.
            startActivityForResult(intent, 1);
        });

        return view;
    }

    private void setColors() {
        toolbar.setBackgroundColor(ColorManager.getPrimaryColor(getContext()));
        appBarLayout.setBackgroundColor(ColorManager.getPrimaryColor(getContext()));
        tvCity.setTextColor(ColorManager.getPrimaryTextColor(getContext()));
        ivCity.setColorFilter(ColorManager.getPrimaryTextColor(getContext()));
        tvBalance.setTextColor(ColorManager.getPrimaryTextColor(getContext()));

        tvName.setTextColor(ColorManager.getPrimaryTextColor(getContext()));
        tvPhone.setTextColor(ColorManager.getPrimaryTextColor(getContext()));

        rvMenu.setBackgroundColor(ColorManager.getBackgroundColor(getContext()));
    }

    /**
     * Установка данных в UI
     */
    private void setData() {
        //Имя
        String userName = Settings.getUserName(getContext());
        // A null or empty stored name falls back to the fixed title instead of showing a blank
        // header.
        if (userName != null && !userName.isEmpty()){
            tvName.setText(userName);
        } else {
            tvName.setText("Профиль");
        }

        //Телефон
        String userPhone = Settings.getUserPhone(getContext());
        // With no stored phone, tvPhone is not cleared, so any text it already holds stays.
        if (userPhone != null && !userPhone.isEmpty()){
            tvPhone.setText(LocalizationManager.applyMaskToPhone(userPhone));
        }

        //Бонусы
        if (ParametersManager.isBonusEnabled(getContext())){
            tvBalance.setText(Settings.getUserBonusBalanceString(getContext()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView's first call, so the header refreshes after returning from edit,
        // bonus or other screens.
        setData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Example: a result code of 1 from request 1 (bonuses, profile or addresses) switches
        // MainActivity to the catalog; any other request, such as 123 from orders, opens the
        // basket only on result code 3.
        if (requestCode == 1){
            if (resultCode == 1){
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).goToCatalog();
                }
            }
        } else {
            if (resultCode == RESULT_OPEN_BASKET) {
                ((MainActivity) getActivity()).goToBasket();
            }
        }
    }

    @Override
    public void onItemClick(Integer item) {
        // Unknown ids fall through without action.
        switch (item) {
            case ORDERS:
                //Переход в историю заказов
                Intent ordersIntent = new Intent(getContext(), OrdersActivity.class);
                // Request 123 reaches the else branch in onActivityResult, so orders can ask for
                // the basket by returning RESULT_OPEN_BASKET.
                startActivityForResult(ordersIntent, 123);
                break;
            case CITY:
                //Переход в выбор города
                Intent cityIntent = new Intent(getContext(), CityActivity.class);
                startActivity(cityIntent);
                break;
            case PROFILE:
                //Переход к настройкам профиля
                Intent profileIntent = new Intent(getContext(), ProfileEditActivity.class);
                startActivityForResult(profileIntent, 1);
                break;
            case ADDRESSES:
                //Переход к адресам
                Intent addressesIntent = new Intent(getContext(), AddressListActivity.class);
                startActivityForResult(addressesIntent, 1);
                break;
        }
    }
}
