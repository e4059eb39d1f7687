package ru.dalnedor.otf;

public class OrdersActivity extends LifecycleControlActivity {
    public void goToCatalog() {}
    public void goToBasket() {}
}
