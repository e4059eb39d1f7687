package ru.dalnedor.otf;

public class MainActivity extends LifecycleControlActivity {
    public void goToCatalog() {}
    public void goToBasket() {}
}
