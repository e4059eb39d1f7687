package ru.dalnedor.otf;

public class BonusesActivity extends LifecycleControlActivity {
    public void goToCatalog() {}
    public void goToBasket() {}
}
