package ru.dalnedor.otf;

public class WelcomeActivity extends LifecycleControlActivity {
    public void goToCatalog() {}
    public void goToBasket() {}
}
