/*
 * Binds NoteInfo rows for MainWordNoteActivity with an avatar, user name, title, an optional top
 * image and a right icon. initViews sizes the images from the activity's widths. Each bind starts
 * two asynchronous loaders, which later find their target views by tag. The holder is also the
 * click listener for the avatar and the top image, opening the author's page or an image viewer.
 */
package com.rentebex.dict.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.ItemViewHolder;
import com.rentebex.dict.activity.ImageShowActivity;
import com.rentebex.dict.activity.MainWordNoteActivity;
import com.rentebex.dict.activity.WordNotePersonActivity;
import com.rentebex.dict.model.NoteInfo;

public final class WordNoteHolder2 extends
		ItemViewHolder implements View.OnClickListener {

	LinearLayout layoutRoot;
	ImageView avatarView;
	TextView userNameView;
	TextView titleView;
	ImageView imageView;
	ImageView rightIconView;

	@Override
	protected int getLayoutId() {
		return R.layout.listview_wordnote;
	}

	@Override
	protected void initViews(View view) {
		MainWordNoteActivity mwnActivity = (MainWordNoteActivity)adapter.activity;
		layoutRoot = (LinearLayout) view.findViewById(R.id.LinearLayout01);
		avatarView = (ImageView) view.findViewById(R.id.ImageView01);
		// The avatar is made square, with ivWidth used for both width and height; only the height
		// of the top image is set, to itemWidth.
		RelativeLayout.LayoutParams lpavatar = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
		lpavatar.width = mwnActivity.ivWidth;
		lpavatar.height = mwnActivity.ivWidth;
		avatarView.setOnClickListener(this);
		userNameView = (TextView) view.findViewById(R.id.TextView01);
		titleView = (TextView) view.findViewById(R.id.TextView02);
		imageView = (ImageView) view.findViewById(R.id.ImageView02);
		RelativeLayout.LayoutParams lpwnitem = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		lpwnitem.height = mwnActivity.itemWidth;
		// The top image stays hidden until a type-2 note is bound.
		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(this);
		rightIconView = (ImageView) view.findViewById(R.id.ImageView0right);

	}

	@Override
	protected void bindData() {
		NoteInfo note = (NoteInfo) item;
		MainWordNoteActivity mwnActivity = (MainWordNoteActivity) adapter.activity;

		userNameView.setText(note.user_name);
		titleView.setText(note.nb_title);

		// Type 2 shows the top image, type 3 shows the right icon, and any other type shows
		// neither.
		switch (note.nb_type) {
		case 2:
			rightIconView.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.VISIBLE);
			// The tag is the URL followed by the position, so "a.jpg" at position 4 gives
			// "a.jpg4". The loader looks the view up by this tag, so a row rebound to another URL
			// or position no longer matches and ignores the stale result.
			String tag = new StringBuilder(String.valueOf(note.nb_url)).append(position).toString();
			imageView.setTag(tag);
			// A placeholder is shown until the loader finishes.
			imageView.setImageResource(R.drawable.icon);
			WordNoteTopImageLoader buildLoader = new WordNoteTopImageLoader(this,
					adapter.activity, note.nb_url, 0, mwnActivity.itemWidth, 0, tag);
			buildLoader.start();
			break;
		case 3:
			rightIconView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			break;
		default:
			rightIconView.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.GONE);
			break;
		}

		String avatartag = new StringBuilder(String.valueOf(note.user_avatar)).append(position).toString();
		avatarView.setTag(avatartag);
		// The avatar is reset on every bind so that the previous note's photo does not stay
		// visible while the new one loads.
		avatarView.setImageResource(R.drawable.default_photo);
		WordNoteAvatarLoader2 loader = new WordNoteAvatarLoader2(this,
				adapter.activity, note.user_avatar, mwnActivity.ivWidth, mwnActivity.ivWidth, 0, avatartag);
		loader.start();
	}

	@Override
	public void onClick(View v) {
		// The item is read at click time, so the click acts on the note most recently bound to
		// this holder.
		NoteInfo record = (NoteInfo) this.item;
		MainWordNoteActivity wnActivity = (MainWordNoteActivity) adapter.activity;
		// skipNextLoad is set before leaving the list, whichever view was tapped.
		wnActivity.skipNextLoad = true;
		Intent intent;
		// This holder is the listener only for the avatar and the top image, so these two cases
		// cover every click it receives.
		switch (v.getId()) {
		case R.id.ImageView01:// avatar
			intent = new Intent(adapter.activity,
					WordNotePersonActivity.class);
			// The person screen receives the author's id, name and avatar URL.
			intent.putExtra("user_id", record.user_id);
			intent.putExtra("user_name", record.user_name);
			intent.putExtra("user_avatar", record.user_avatar);
			adapter.activity.startActivity(intent);
			break;
		case R.id.ImageView02:// top image
			intent = new Intent(adapter.activity,
					ImageShowActivity.class);
			intent.putExtra("IMGPATH", record.nb_url);
			adapter.activity.startActivity(intent);
			break;
		}
	}
}
