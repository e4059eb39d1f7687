/*
 * Draws a row of five text stars and holds the current rating. The rating starts at 0, so all
 * stars are empty at first. Tapping the star at position p sets the rating to p + 1, rebinds every
 * star and reports the new rating.
 */
package ru.dalnedor.otf.core.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * Five stars; a tap sets the rating shown (1-5) and tells the listener. The rating is 0 until then.
 */
public class ReviewStarsAdapter extends RecyclerView.Adapter<ReviewStarsAdapter.ViewHolder> {

    public interface RatingListener {
        void onRatingSelected(int rating);
    }

    private static final int STARS = 5;
    private final RatingListener listener;
    /**
     * 0 means nothing is chosen yet, and getRating returns 0 until the first tap.
     */
    private int rating = 0;

    public ReviewStarsAdapter(RatingListener listener) {
        this.listener = listener;
    }

    public int getRating() {
        return rating;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView star = new TextView(parent.getContext());
        // The size is in sp and the padding in pixels.
        star.setTextSize(32);
        star.setPadding(8, 8, 8, 8);
        return new ViewHolder(star);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions are 0-based. With rating 3, positions 0, 1 and 2 are filled, and 3 and 4 are
        // empty.
        boolean filled = position < rating;
        holder.star.setText(filled ? "★" : "☆");
        holder.star.setTextColor(filled ? ColorManager.getAccentColor(holder.star.getContext())
                : ColorManager.getBackgroundSecondaryTextColor(holder.star.getContext()));
        holder.star.setOnClickListener(v -> {
            // The position is read when the tap happens, so the holder's current position is used
            // rather than the one it was bound at.
            rating = holder.getAdapterPosition() + 1;
            // Every star's fill depends on the rating, so all five are rebound.
            notifyDataSetChanged();
            listener.onRatingSelected(rating);
        });
    }

    @Override
    public int getItemCount() {
        return STARS;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView star;

        ViewHolder(TextView star) {
            super(star);
            this.star = star;
        }
    }
}
