package ru.dalnedor.otf;

public class WebViewActivity extends LifecycleControlActivity {
    public void goToCatalog() {}
    public void goToBasket() {}
}
