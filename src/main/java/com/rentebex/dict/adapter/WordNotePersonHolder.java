/*
 * Binds one note in a single user's note list, a reduced form of the feed row with no avatar or
 * user name. bindData sets the title and, by nb_type, shows a content image loaded through
 * PersonImageLoader under a URL-plus-position tag, a right-hand icon, or neither. A tap on the
 * content image opens the full image.
 */
package com.rentebex.dict.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.ImageShowActivity;
import com.rentebex.dict.activity.WordNotePersonActivity;
import com.rentebex.dict.model.NoteInfo;

public final class WordNotePersonHolder extends ItemViewHolder implements OnClickListener
{
    LinearLayout container;
    TextView      titleView;
    ImageView     rightIcon;

    ImageView     contentImage;

    public WordNotePersonHolder()
    {
        super();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.listview_wordnoteperson;
    }

    @Override
    protected void initViews(View view)
    {
        WordNotePersonActivity act = (WordNotePersonActivity) adapter.activity;

        container = (LinearLayout) view.findViewById(R.id.LinearLayout01);
        titleView = (TextView) view.findViewById(R.id.TextView02);

        contentImage = (ImageView) view.findViewById(R.id.ImageView02);
        RelativeLayout.LayoutParams contentImageLp = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
        // Only the height is fixed, matching the columnWidth height passed to PersonImageLoader.
        contentImageLp.height = act.columnWidth;
        contentImage.setVisibility(View.GONE);
        contentImage.setOnClickListener(this);

        rightIcon = (ImageView) view.findViewById(R.id.ImageView0right);

        titleView.setTextColor(Color.GRAY);
    }

    @Override
    protected void bindData()
    {
        NoteInfo note = (NoteInfo) this.item;
        WordNotePersonActivity act = (WordNotePersonActivity) adapter.activity;

        titleView.setText(note.nb_title);

        String tag = null;
        // Type 2 shows the content image, type 3 only the right icon, and any other type neither.
        switch (note.nb_type)
        {
        case 2:
            rightIcon.setVisibility(View.INVISIBLE);
            contentImage.setVisibility(View.VISIBLE);

            // The tag is URL plus position, e.g. url "a.jpg" at position 5 gives "a.jpg5". The
            // loader draws only into a view still tagged this way.
            tag = note.nb_url + position;
            contentImage.setTag(tag);
            // This icon stays if the load fails, since PersonImageLoader falls back to the same
            // drawable.
            contentImage.setImageResource(R.drawable.icon);

            // Arguments are width 0, height columnWidth, corner mode 0, then the tag.
            PersonImageLoader contentImageLoader = new PersonImageLoader(this, adapter.activity,
                    note.nb_url, 0, act.columnWidth, 0, tag);
            contentImageLoader.start();
            break;
        case 3:
            rightIcon.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.GONE);
            break;
        default:
            rightIcon.setVisibility(View.INVISIBLE);
            contentImage.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only contentImage registers this listener, so every click here opens the image viewer
        // for the bound note.
        NoteInfo note = (NoteInfo) this.item;
        Intent intent = new Intent(adapter.activity, ImageShowActivity.class);
        intent.putExtra("IMGPATH", note.nb_url);
        adapter.activity.startActivity(intent);
    }
}
