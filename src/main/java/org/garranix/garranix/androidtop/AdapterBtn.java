/*
 * Shows a list of bitmaps in a RecyclerView, choosing one of two row layouts per position from a
 * parallel list of view types, and reports taps on a row's image to a single OnItemClickListener.
 * images and viewTypes are read at the same position, so viewTypes needs an entry for each image
 * or getItemViewType throws. A set of disabled positions is shared by binding and click handling:
 * binding dims and disables those rows, and taps on them are dropped.
 */
package org.garranix.garranix.androidtop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.garranix.garranix.R;

public class AdapterBtn extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private final Context context;
    /**
     * The item count comes from this list alone; the adapter keeps the caller's list, so the
     * caller's later edits show only after a notify call.
     */
    private final List<Bitmap> images;
    private final List<Integer> viewTypes;
    private OnItemClickListener mListener;
    private final Set<Integer> disabledPositions;

    public AdapterBtn(Context context, List<Bitmap> images, List<Integer> viewTypes) {
        this.context = context;
        this.images = images;
        this.viewTypes = viewTypes;
        disabledPositions = new HashSet<>();
    }
    public static final int VIEW_TYPE_IMAGE1 = 1;
    public static final int VIEW_TYPE_IMAGE2 = 2;

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Only one listener is held; a later call replaces it, and passing null makes every tap do
        // nothing.
        this.mListener = listener;
    }

    // اینترفیس برای شنونده کلیک
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    @Override
    public int getItemCount() {
        return images.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_IMAGE1 falls to the second layout; for example, both
        // 2 and 0 inflate item_data_game.
        if (viewType == VIEW_TYPE_IMAGE1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_data_game_menu, parent, false);
            return new ViewHolder1(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_data_game, parent, false);
            return new ViewHolder2(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Bitmap image = images.get(position);
        if (holder.getItemViewType() == VIEW_TYPE_IMAGE1) {
            ViewHolder1 viewHolder1 = (ViewHolder1) holder;
            viewHolder1.imageView.setImageBitmap(image);
            applyCommonSettings(viewHolder1, position);
        } else {
            ViewHolder2 viewHolder2 = (ViewHolder2) holder;
            viewHolder2.imageView.setImageBitmap(image);
            applyCommonSettings(viewHolder2, position);
        }
    }

    /**
     * Disabled state is keyed by adapter position, not by item, so inserting or removing rows does
     * not move it. notifyItemChanged rebinds the row so the alpha and enabled state update. On
     * disable it passes a payload, so the row is rebound in place: the item animator's change fade,
     * which ends at full alpha, would otherwise undo the dimming.
     */
    public void disableItem(int position) {
        disabledPositions.add(position);
        notifyItemChanged(position, false);
    }

    public void enableItem(int position) {
        disabledPositions.remove(position);
        notifyItemChanged(position);
    }

    private void applyCommonSettings(RecyclerView.ViewHolder holder, int position) {
        // Alpha is set to 0.9 first, so on a recycled view the fade below starts from a known
        // value.
        holder.itemView.setAlpha(0.9f);
        // The fade ends at the row's own alpha, so a disabled row stays dimmed.
        holder.itemView.animate().alpha(disabledPositions.contains(position) ? 0.5f : 1.0f).setDuration(2000).start();

        if (disabledPositions.contains(position)) {
            // Disabling the row alone does not block the ImageView's own click listener; the
            // disabledPositions check in handleClickEvent is what drops taps on disabled rows.
            holder.itemView.setEnabled(false);
            holder.itemView.setAlpha(0.5f); // بصری برای نشان دادن غیرفعال بودن
        } else {
            holder.itemView.setEnabled(true);
            holder.itemView.setAlpha(1.0f); // بصری برای نشان دادن فعال بودن
        }
    }

    private void handleClickEvent(int position, ImageView imageView) {
        // A tap is ignored when no listener is set, when the holder is no longer bound
        // (NO_POSITION, e.g. during removal), or when the position is disabled.
        if (mListener != null && position != RecyclerView.NO_POSITION && !disabledPositions.contains(position)) {
            // The image widens to 110% on X only, with Y kept at 1.0, over 300 ms; its end action
            // then returns it to full size over another 300 ms.
            imageView.animate()
                    .scaleX(1.1f)
                    .scaleY(1.0f)
                    .setDuration(300)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // بازگشت به اندازه اصلی
                            imageView.animate()
                                    .scaleX(1.f)
                                    .scaleY(1.f)
                                    .setDuration(300)
                                    .start();
                        }
                    })
                    .start();
            // The listener is called right away, not after the pulse, so a listener that starts
            // another activity runs while the animation is still playing.
            mListener.onItemClick(position);
        }
    }


    /**
     * Both holders look up the same view id, so both layouts must contain viwimagegame.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.viwimagegame);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so it follows inserts and moves made after
                    // binding.
                    handleClickEvent(getAdapterPosition(), imageView);
                }
            });

        }
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.viwimagegame);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClickEvent(getAdapterPosition(), imageView);
                }
            });

        }
    }
}
