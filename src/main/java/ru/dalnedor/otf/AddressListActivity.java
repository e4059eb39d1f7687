package ru.dalnedor.otf;

public class AddressListActivity extends LifecycleControlActivity {
    public void goToCatalog() {}
    public void goToBasket() {}
}
