/*
 * Shows the chosen pictures in a grid, followed by one add cell while fewer than selectMax are
 * chosen. getItemCount and getItemViewType together make the position equal to the list size the
 * add cell. Binding that cell wires it to onAddPicClickListener; binding a picture loads its best
 * local path and wires preview and delete. Deletion edits the shared list in place, notifies the
 * RecyclerView, and then reports the removed index to OnRemoveClickListener.
 */
package com.dorvazo.cailgou.adapter.picture_adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvazo.cailgou.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的网格：已选图片 + 末尾的添加格（未达上限时显示），图片右上角可删除
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * View type for the trailing add cell; TYPE_PICTURE marks every chosen image, and both types
     * use the same layout.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private Context context;
    private LayoutInflater inflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Upper limit on pictures; at this count the add cell disappears. Defaults to 9.
     */
    private int selectMax = 9;

    private onAddPicClickListener addPicClickListener;
    private OnItemClickListener itemClickListener;
    private OnRemoveClickListener removeClickListener;

    /**
     * 点击添加格
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * 删除了第 position 张图片
     */
    public interface OnRemoveClickListener {
        void onRemove(int position);
    }

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addPicClickListener = addPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * 直接使用传入的列表（不复制），删除时调用方的列表同步减少
     */
    public void setList(List<LocalMedia> list) {
        // A null argument is replaced by a new empty list, which is then no longer shared with the
        // caller.
        this.list = list == null ? new ArrayList<LocalMedia>() : list;
    }

    public List<LocalMedia> getData() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setRemoveClickListener(OnRemoveClickListener removeClickListener) {
        this.removeClickListener = removeClickListener;
    }

    @Override
    public int getItemCount() {
        // Example: 3 pictures with selectMax 9 give 4 cells, with the add cell at position 3; 9
        // pictures give 9 cells and no add cell.
        if (list.size() < selectMax) {
            return list.size() + 1;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position list.size() only exists while the add cell is counted, so at the limit no
        // position is typed TYPE_ADD.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_picture_select_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // Clearing any pending Glide load first stops a recycled picture cell's request from
            // later overwriting the add icon.
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.icon_picture_add);
            holder.delete.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addPicClickListener != null) {
                        addPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }

        holder.delete.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(getShowPath(list.get(position)))
                .apply(new RequestOptions().centerCrop())
                .into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time instead of the bound position, because
                // deletions shift cells without rebinding each one. The bounds check skips clicks
                // on a holder that is being removed.
                int index = holder.getAdapterPosition();
                if (itemClickListener != null && index != RecyclerView.NO_POSITION && index < list.size()) {
                    itemClickListener.onItemClick(v, index);
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION || index >= list.size()) {
                    return;
                }
                // Example: 4 pictures with limit 9 give 5 cells. Deleting index 1 leaves 3
                // pictures and 4 cells, so positions 1 through 3 are refreshed, including the add
                // cell.
                list.remove(index);
                notifyItemRemoved(index);
                // 后面的格子（含添加格）位置变了，一起刷新
                notifyItemRangeChanged(index, getItemCount() - index);
                if (removeClickListener != null) {
                    removeClickListener.onRemove(index);
                }
            }
        });
    }

    /**
     * 显示用的路径：压缩图 > 裁剪图 > Android Q 沙盒副本 > 原路径
     */
    private String getShowPath(LocalMedia media) {
        // Checked in this order: compressed path, cropped path, the copied sandbox path on API 29
        // or later, then the original path. Each of the first three needs both its flag or version
        // and a non-empty path.
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (Build.VERSION.SDK_INT >= 29 && !TextUtils.isEmpty(media.getAndroidQToPath())) {
            return media.getAndroidQToPath();
        }
        return media.getPath();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.itemPictureGrid_image);
            delete = itemView.findViewById(R.id.itemPictureGrid_delete);
        }
    }
}
