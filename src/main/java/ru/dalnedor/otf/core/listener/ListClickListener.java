package ru.dalnedor.otf.core.listener;

/**
 * Told which item of a list was tapped.
 */
public interface ListClickListener<T> {
    /**
     * T is the list's item type; the tapped item itself is passed.
     */
    void onItemClick(T item);
}
