package ru.dalnedor.otf;

public class ProfileEditActivity extends LifecycleControlActivity {
    public void goToCatalog() {}
    public void goToBasket() {}
}
