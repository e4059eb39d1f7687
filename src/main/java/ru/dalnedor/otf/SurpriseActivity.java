package ru.dalnedor.otf;

public class SurpriseActivity extends LifecycleControlActivity {
    public void goToCatalog() {}
    public void goToBasket() {}
}
