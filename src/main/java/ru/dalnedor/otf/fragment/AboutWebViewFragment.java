/*
 * Shows an "about us" web page inside the fragment. onCreateView inflates the layout and looks for
 * the first navigation menu item whose controller name is "aboutUsViewController". It loads that
 * item's params as the URL, or a fallback address built from the app ID when the item has no
 * params or is absent. The toolbar is then given the project's primary colours.
 */
package ru.dalnedor.otf.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.model.CustomDrawerItem;
import ru.dalnedor.otf.core.settings.ColorManager;

public class AboutWebViewFragment extends Fragment{

    private Toolbar toolbar;
    private WebView webView;
    private String TAG = "OTF_AboutFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_webview, container, false);

        toolbar = rootView.findViewById(R.id.toolbar);
        webView = rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        toolbar.setTitle("О нас");
        String link = null;
        // Only the first "about us" menu item is considered
        for(CustomDrawerItem drawerItem : Repository.getNavigationMenuItemsCurrentProject()){
            if(drawerItem.getNameController().equals("aboutUsViewController")){
                // A matching item with null or empty params still ends the search, so the fallback
                // URL is used rather than a later matching item.
                if(drawerItem.getParams()!=null && !drawerItem.getParams().isEmpty()){
                    link = drawerItem.getParams();
                }
                break;
            }
        }
        // Fallback URL is built from the app ID with its "ru.dalnedor." prefix removed.
        if(link==null) {
            link = "http://auth.vendor.example/about/" + App.getAppID().replace("ru.dalnedor.", "");
        }
        Log.d(TAG, "Переходим по ссылке "+link);
        webView.loadUrl(link);
        setColors();

        return rootView;
    }

    /**
     * Relies on toolbar having been found in onCreateView, so it is called only after the layout
     * is inflated.
     */
    private void setColors(){
        toolbar.setTitleTextColor(ColorManager.getPrimaryTextColor(getContext()));
        toolbar.setBackgroundColor(ColorManager.getPrimaryColor(getContext()));
    }
}
