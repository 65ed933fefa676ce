/*
 * Shows FriendData entries as list rows, each with the friend's name, a contact photo and an icon
 * for the friend's default action. getCount and getView read mList, and setList can replace it.
 * getView reuses recycled rows through a ContactHolder stored as the tag. On each bind it sets the
 * text color for the current night mode and loads the photo through Controller.getContactPhoto,
 * using a default avatar when that returns null.
 */
package com.velnedor.edgepeoplepro.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.controller.Controller;
import com.velnedor.edgepeoplepro.model.FriendData;
import com.velnedor.edgepeoplepro.utils.CommonUtils;

import java.util.ArrayList;

public class ItemContactAdapter extends ArrayAdapter<FriendData> {
    static class ContactHolder {
        TextView txtName;
        ImageView profilePictureView, imgAction;
    }

    private String TAG = "EdgePeople_ItemAdapter";
    private ArrayList<FriendData> mList;
    private Context mContext;
    private int mLayoutResourceId;

    public ItemContactAdapter(Context _context, int _rowResID, ArrayList<FriendData> _data) {
        super(_context, _rowResID, _data);
        mList = _data;
        mContext = _context;
        mLayoutResourceId = _rowResID;
    }

    /**
     * Replaces only the list this class reads in getCount and getView. No change notification is
     * sent here.
     */
    public void setList(ArrayList<FriendData> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    public View getView(int position, View _convertView, ViewGroup _parent) {
        View view = _convertView;
        ContactHolder holder = null;
        // Inflates the row layout given to the constructor only when there is no recycled view,
        // and stores the holder as the view's tag.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(mLayoutResourceId, _parent, false);
            holder = new ContactHolder();
            holder.txtName = view.findViewById(R.id.txt_Name);
            holder.profilePictureView = view.findViewById(R.id.img_avatar);
            holder.imgAction = view.findViewById(R.id.img_action);
            view.setTag(holder);
        } else {
            holder = (ContactHolder) view.getTag();
        }

        if ((mList != null) && (position >= 0 && position < mList.size())) {
            FriendData friend = mList.get(position);
            // A null entry returns the row unchanged, so a recycled row keeps what it showed
            // before.
            if (friend == null) {
                return view;
            }
            String nameFriend = friend.getName();
            holder.txtName.setText(nameFriend);
            // Checked on every bind, so recycled rows follow the current night mode.
            int uiMode = mContext.getResources().getConfiguration().uiMode;
            uiMode = uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                holder.txtName.setTextColor(mContext.getResources().getColor(R.color.color_dark_text_primary));
            } else {
                holder.txtName.setTextColor(mContext.getResources().getColor(R.color.black));
            }

            // The photo is fetched during the bind, limited to MAX_AVATAR_SIZE. A null result
            // falls back to the default avatar.
            Bitmap photo = Controller.getContactPhoto(mContext, friend.getId(), false, friend.getName(), Constants.MAX_AVATAR_SIZE);
            if (photo == null) {
                holder.profilePictureView.setImageResource(R.drawable.ic_default_avatar);
            } else {
                holder.profilePictureView.setImageBitmap(photo);
            }

            // -1 means no default action
            int defaultAction = friend.getDefaultAction();
            if (defaultAction == -1) {
                holder.imgAction.setVisibility(View.GONE);
            } else if (defaultAction > -1) {
                int actionIcon = CommonUtils.getActionIcon(mContext, defaultAction);
                if (actionIcon > 0) {
                    holder.imgAction.setVisibility(View.VISIBLE);
                    holder.imgAction.setImageResource(actionIcon);
                } else {
                    holder.imgAction.setVisibility(View.GONE);
                }
            } else {
                holder.imgAction.setVisibility(View.GONE);
            }
        }
        return view;
    }

}
