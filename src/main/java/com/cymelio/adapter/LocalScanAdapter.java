/*
 * Supplies the thumbnail grid: each cell shows a ScanImage's bitmap and, when its position is
 * marked, a check image. Photos live in a static list shared by every adapter instance, while
 * marks are kept per adapter as position strings. Deleting photos clears all marks as well,
 * because removing items shifts the positions that the marks refer to.
 */
package com.cymelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cymelio.R;
import com.cymelio.bean.ScanImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地照片/录像缩略图的网格适配器, 选择模式下标记选中的位置
 */
public class LocalScanAdapter extends BaseAdapter {
    /**
     * Static, so entries outlive the adapter and its activity; whoever fills it again must clear
     * it first, because addPhoto only appends.
     */
    public static List<ScanImage> picList = new ArrayList<>();
    /**
     * Positions are stored as text, e.g. "3"; duplicates are allowed and delNumber removes only
     * one copy.
     */
    private List<String> numbers = new ArrayList<>();
    private LayoutInflater inflater;

    public LocalScanAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addPhoto(ScanImage image) {
        picList.add(image);
        notifyDataSetChanged();
    }

    /**
     * Neither addNumber nor delNumber refreshes the grid; the check changes on the next getView or
     * notifyDataSetChanged.
     */
    public void addNumber(String position) {
        numbers.add(position);
    }

    public void delNumber(String position) {
        numbers.remove(position);
    }

    /** 取消选择: 清除标记, 图片保留 */
    public void clear() {
        numbers.clear();
        notifyDataSetChanged();
    }

    public void deletePhoto(List<ScanImage> images) {
        picList.removeAll(images);
        numbers.clear();
        notifyDataSetChanged();
    }

    public ScanImage getItemL(int position) {
        return picList.get(position);
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.localscan_item, parent, false);
            holder = new ViewHolder();
            holder.image1 = (ImageView) convertView.findViewById(R.id.scan_image);
            holder.image2 = (ImageView) convertView.findViewById(R.id.scan_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.image1.setImageBitmap(picList.get(position).getBitmap());
        // Compares the position as text, matching how addNumber stores it.
        holder.image2.setVisibility(numbers.contains("" + position) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public static class ViewHolder {
        public ImageView image1;
        public ImageView image2;
    }
}
