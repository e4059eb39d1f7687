package ru.dalnedor.otf;

public class RestaurantActivity extends LifecycleControlActivity {
    public void goToCatalog() {}
    public void goToBasket() {}
}
