/*
 * Feeds a list of Category names to an AdapterView, one text row per entry, with one row drawn as
 * selected. getView inflates the current item layout only when no recycled view is offered. It
 * caches the row's TextView in a ViewHolder tag, then styles the row from the selected index and
 * bgimage. None of the setters calls notifyDataSetChanged, so callers must refresh the list
 * themselves after changing data, layout, highlight or selection.
 */
package com.Torrolix.BesTV.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Torrolix.BesTV.data.Category;
import com.Torrolix.MultiScreen3.R;

import java.util.ArrayList;

public class TextListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Index of the highlighted row; it starts at 0, so the first row is drawn as selected until
     * setSelected is called.
     */
    private int selected;

    /**
     * Drawable resource used as the background of the selected row only.
     */
    private int bgimage;

    private ArrayList<Category> categoryList;

    private LayoutInflater mInflater;

    // 当前Adapter应用的Item的资源ID,默认使用list_menu_item
    private int resourceID;

    static class ViewHolder {
        TextView textView;
    }

    /**
     * Leaves categoryList null, so getCount reports 0 until setData supplies a list.
     */
    public TextListAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.bgimage = R.drawable.channel_filter_selected_bg;
        // 设置默认Item项
        this.resourceID = R.layout.list_menu_item;
    }

    public TextListAdapter(Context context, ArrayList<Category> categories,
            int bgimage) {
        super();
        this.mContext = context;
        this.categoryList = categories;
        this.mInflater = LayoutInflater.from(context);
        this.bgimage = bgimage;
        // 设置默认Item项
        this.resourceID = R.layout.list_menu_item;
    }

    public TextListAdapter(Context context, ArrayList<Category> categories) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.categoryList = categories;
        this.bgimage = R.drawable.channel_filter_selected_bg;
        // 设置默认Item项
        this.resourceID = R.layout.list_menu_item;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return categoryList != null ? categoryList.size() : 0;
    }

    @Override
    public Category getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id can name a different category after the list is
        // replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no view can be recycled. A reused view keeps the layout it was
        // inflated with, so a later setItemLayout affects only new rows, and any layout used must
        // contain R.id.showName.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(resourceID, null);
            // 当前页面的TextView ID一致
            holder.textView = (TextView) convertView
                    .findViewById(R.id.showName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Category category = categoryList.get(position);
        // A null entry shows as a blank row with no background.
        if (category == null) {
            holder.textView.setBackgroundDrawable(null);
            holder.textView.setText("");
        } else {
            holder.textView.setText(category.getName());
            // Example: with selected 2, rows 0, 1 and 3 get no background and grey text, while row
            // 2 gets bgimage and the menu_text color.
            if (position != selected) {
                holder.textView.setBackgroundDrawable(null);
                holder.textView.setTextColor(Color.GRAY);
            } else {
                holder.textView.setBackgroundResource(bgimage);
                Resources resources = mContext.getResources();
                holder.textView.setTextColor(resources
                        .getColor(R.color.menu_text));
            }
        }
        return convertView;
    }

    /**
     * 设置选中项的背景图片
     * 
     * @param drawableId 资源ID
     * @return void 无返回值
     */
    public void setBackgroundImage(int drawableId) {
        bgimage = drawableId;
    }

    /**
     * 更换填充的数据
     * 
     * @param categories 数据集
     * @return void 无返回值
     */
    public void setData(ArrayList<Category> categories) {
        this.categoryList = categories;
    }

    /**
     * 设置item的布局
     * 
     * @param itemRsourceId 布局Id
     * @return void 无返回值
     */
    public void setItemLayout(int itemRsourceId) {
        resourceID = itemRsourceId;
    }

    /**
     * 设置选中项
     * 
     * @param position
     * @return void 无返回值
     */
    public void setSelected(int position) {
        selected = position;
    }
}
