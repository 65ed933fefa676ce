/*
 * Supplies the rows of a chooser dialog from a list of ModelContactType entries, each row showing
 * a label and a value. setList swaps the backing list. getCount, getItem and getView each guard
 * against a null list and an out-of-range position. getView reuses recycled rows through an
 * ItemHolder stored as the view's tag, and hides rows whose entry or value is null.
 */
package com.velnedor.edgepeoplepro.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.model.ModelContactType;

import java.util.ArrayList;

public class AdapterChooseDialog extends BaseAdapter {

    /**
     * Caches a row's two text views, so a recycled row skips the findViewById lookups.
     */
    static class ItemHolder {
        TextView txtLabel;
        TextView txtValue;
    }

    private Context mContext;
    private ArrayList<ModelContactType> mList;
    private String TAG = "AdapterChooseDialog";

    public AdapterChooseDialog(Context _context) {
        mContext = _context;
    }

    /**
     * Keeps the reference as given. No change notification is sent here, so a caller must refresh
     * the list itself.
     */
    public void setList(ArrayList<ModelContactType> mList) {
        this.mList = mList;
    }

    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns null for a null list or an out-of-range position instead of throwing.
     */
    public Object getItem(int position) {
        if (mList != null) {
            if (position >= 0 && position < mList.size()) {
                return mList.get(position);
            }
        }
        return null;
    }

    public View getView(int position, View _convertView, ViewGroup _parent) {
        View view = _convertView;

        ItemHolder holder = null;
        // Inflates only when there is no recycled view, and stores the holder as the view's tag
        // for later reuse.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.alert_dialog_item, _parent, false);
            holder = new ItemHolder();
            holder.txtLabel = view.findViewById(R.id.txtLabelDialogItem);
            holder.txtValue = view.findViewById(R.id.txtValueDialogItem);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        // The colors are set on each bind, so a recycled row follows the current night mode.
        int nightMode = (mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
            holder.txtLabel.setTextColor(Color.parseColor("#ff979797"));
            holder.txtValue.setTextColor(Color.parseColor("#FFFFFFFF"));
        } else {
            holder.txtLabel.setTextColor(Color.parseColor("#E6AAAAAA"));
            holder.txtValue.setTextColor(Color.parseColor("#FF000000"));
        }

        // A null entry, or an entry with a null value, gives a GONE row. getCount still counts it,
        // so it keeps its position but takes no space.
        if (mList != null && position >= 0 && position < mList.size()) {
            ModelContactType mType = mList.get(position);
            if (mType != null) {
                if (mType.getValue() != null) {
                    holder.txtLabel.setText(mType.getLabel());
                    holder.txtValue.setText(mType.getValue());
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }
}
