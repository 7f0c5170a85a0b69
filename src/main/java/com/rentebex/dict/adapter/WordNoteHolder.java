/*
 * Binds one note in the word-note feed and handles taps on it. initViews makes the avatar square
 * at the activity's imageWidth, fixes the content image height to columnWidth, registers this
 * holder as click listener for both images and picks text colours by night mode. bindData fills
 * the name and title, uses nb_type to choose between the content image and the right icon, and
 * starts tagged loads for the content image and the avatar. onClick sends an avatar tap to the
 * poster's profile and a content tap to the full image.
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
import com.rentebex.dict.activity.WordNoteActivity;
import com.rentebex.dict.activity.WordNotePersonActivity;
import com.rentebex.dict.model.NoteInfo;

public final class WordNoteHolder extends ItemViewHolder implements OnClickListener
{
    LinearLayout container;
    ImageView    avatarView;
    TextView     userNameView;
    TextView     titleView;
    ImageView    rightIcon;

    ImageView    contentImage;

    public WordNoteHolder()
    {
        super();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.listview_wordnote;
    }

    @Override
    protected void initViews(View view)
    {
        WordNoteActivity act = (WordNoteActivity) adapter.activity;

        container = (LinearLayout) view.findViewById(R.id.LinearLayout01);
        avatarView = (ImageView) view.findViewById(R.id.ImageView01);
        RelativeLayout.LayoutParams avatarLayoutParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
        avatarLayoutParams.width = act.imageWidth;
        // Both sides use imageWidth, the same size the avatar loader is given in bindData.
        avatarLayoutParams.height = act.imageWidth;
        avatarView.setOnClickListener(this);

        userNameView = (TextView) view.findViewById(R.id.TextView01);
        titleView = (TextView) view.findViewById(R.id.TextView02);

        contentImage = (ImageView) view.findViewById(R.id.ImageView02);
        RelativeLayout.LayoutParams contentImageLp = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
        // Only the height is fixed, and the content loader likewise gets width 0 and height
        // columnWidth.
        contentImageLp.height = act.columnWidth;
        contentImage.setVisibility(View.GONE);
        contentImage.setOnClickListener(this);

        rightIcon = (ImageView) view.findViewById(R.id.ImageView0right);

        if (act.app.getSkinSettings().isNightMode()) {
            titleView.setTextColor(Color.GRAY);
            userNameView.setTextColor(Color.LTGRAY);
        } else {
            titleView.setTextColor(Color.BLACK);
            userNameView.setTextColor(Color.DKGRAY);
        }
    }

    @Override
    protected void bindData()
    {
        NoteInfo note = (NoteInfo) this.item;
        WordNoteActivity act = (WordNoteActivity) adapter.activity;

        userNameView.setText(note.user_name);
        titleView.setText(note.nb_title);

        String tag = null;
        // Type 2 shows the content image, type 3 only the right icon, and any other type neither.
        // INVISIBLE still reserves the icon's space.
        switch (note.nb_type)
        {
        case 2:
            rightIcon.setVisibility(View.INVISIBLE);
            contentImage.setVisibility(View.VISIBLE);

            // Adding the position keeps tags distinct when notes share a URL, e.g. "u.jpg" at
            // positions 3 and 7 gives "u.jpg3" and "u.jpg7", so each loader finds only its own
            // row.
            tag = note.nb_url + position;
            contentImage.setTag(tag);
            contentImage.setImageResource(R.drawable.icon);

            WordNoteImageLoader contentImageLoader = new WordNoteImageLoader(
                    this, adapter.activity, note.nb_url, 0, act.columnWidth, 0, tag);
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

        // The avatar load runs for every note type, after the switch, with its own tag.
        tag = note.user_avatar + position;
        avatarView.setTag(tag);
        // default_photo is also what WordNoteAvatarLoader falls back to on failure, so a failed
        // load leaves this placeholder.
        avatarView.setImageResource(R.drawable.default_photo);

        WordNoteAvatarLoader avatarLoader = new WordNoteAvatarLoader(this,
                adapter.activity, note.user_avatar, act.imageWidth, act.imageWidth, 0,
                tag);
        avatarLoader.start();
    }

    @Override
    public void onClick(View v)
    {
        NoteInfo note = (NoteInfo) this.item;
        Intent intent;

        ((WordNoteActivity) adapter.activity).skipResume = true;
        // A click on any other view id matches no case but has still set skipResume above.
        switch (v.getId())
        {
        case R.id.ImageView01:
            intent = new Intent(adapter.activity, WordNotePersonActivity.class);
            intent.putExtra("user_id", note.user_id);
            intent.putExtra("user_name", note.user_name);
            intent.putExtra("user_avatar", note.user_avatar);
            adapter.activity.startActivity(intent);
            break;
        case R.id.ImageView02:
            intent = new Intent(adapter.activity, ImageShowActivity.class);
            intent.putExtra("IMGPATH", note.nb_url);
            adapter.activity.startActivity(intent);
            break;
        default:
            break;
        }
    }
}
