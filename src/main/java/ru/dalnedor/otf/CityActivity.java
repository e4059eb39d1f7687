package ru.dalnedor.otf;

public class CityActivity extends LifecycleControlActivity {
    public void goToCatalog() {}
    public void goToBasket() {}
}
