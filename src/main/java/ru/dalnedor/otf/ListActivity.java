/*
 * Sets up the shared list layout for subclasses and exposes the toolbar and recycler as fields
 * once onCreate has run, coloured from ColorManager. Subclasses fill the list either through
 * showRows or with their own adapter on rvList, and call showEmpty to show or hide the empty
 * texts.
 */
package ru.dalnedor.otf;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.dalnedor.otf.core.adapter.MenuAdapter;
import ru.dalnedor.otf.core.listener.ListClickListener;
import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * A titled list screen (activity_list): the city, restaurant, order and address lists.
 */
public abstract class ListActivity extends LifecycleControlActivity {
    /**
     * Set only after the base check passes, so a subclass must test isFinishing before using it.
     */
    protected Toolbar toolbar;
    protected RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class has finished to restart start-up, no layout is set and both fields
        // stay null.
        if (isFinishing()) return;
        setContentView(R.layout.activity_list);
        toolbar = findViewById(R.id.toolbar);
        rvList = findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        toolbar.setBackgroundColor(ColorManager.getPrimaryColor(this));
        toolbar.setTitleTextColor(ColorManager.getPrimaryTextColor(this));
        findViewById(R.id.layout).setBackgroundColor(ColorManager.getBackgroundColor(this));
    }

    /** Shows the rows; a tap passes the row's key to the listener. */
    protected void showRows(List<Pair<Integer, String>> rows, ListClickListener<Integer> listener) {
        // Each call replaces the old adapter with a new one.
        rvList.setAdapter(new MenuAdapter(rows, listener));
    }

    /** Shows the empty texts instead of the list, or hides them. */
    protected void showEmpty(boolean empty, String title, String subtitle) {
        TextView tvTitle = findViewById(R.id.tvEmptyTitle);
        TextView tvSubtitle = findViewById(R.id.tvEmptySubtitle);
        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);
        tvTitle.setTextColor(ColorManager.getBackgroundTextColor(this));
        tvSubtitle.setTextColor(ColorManager.getBackgroundSecondaryTextColor(this));
        // Only the two texts change visibility; the list itself stays on screen whether or not it
        // is empty.
        tvTitle.setVisibility(empty ? View.VISIBLE : View.GONE);
        tvSubtitle.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
