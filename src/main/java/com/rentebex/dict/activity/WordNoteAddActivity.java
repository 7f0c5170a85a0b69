/*
 * Lets a signed-in user write a note for the word given in "wordId", optionally with a picture.
 * The picture button opens a camera/gallery dialog handled by AvatarSourceListener. The picture
 * comes back in onActivityResult (request 1 for the gallery, 2 for the camera file), and
 * uploadImage sends it as a base64 JPEG. Submitting requires either text or imageUrl, and postNote
 * then posts the note through WordNoteAddSaveCallback. postNote sends whatever imageUrl holds at
 * that moment; this class itself does not assign it.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.SystemBarTint;
import com.util.Base642;
import com.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WordNoteAddActivity extends Activity implements View.OnClickListener {
	MyApplication app;
	Context context;
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton backButton;
	private Button rightButton;
	private Button submitButton;
	ImageView attachImage;
	private CheckBox publicCheck;
	private EditText contentEdit;

	int imageHeight;
	int wordId;
	/**
	 * This field is package-visible, and it decides both the "url" and the "type" parameters of a
	 * posted note.
	 */
	String imageUrl;

	@Override
	public void onClick(View v) {
		// Only the submit button and the image view have their own case, so the back button and
		// anything else finish the screen.
		switch (v.getId()) {
		case R.id.button1:// 发表
			String content = contentEdit.getText().toString().trim();
			// A note needs text or an image, and either one alone is enough; whitespace-only text
			// counts as empty because it was trimmed.
			if (StringUtils.isEmpty(imageUrl) && StringUtils.isEmpty(content)) {
				Toast.makeText(context, "请填写笔记内容", Toast.LENGTH_SHORT).show();
			} else {
				postNote(v, content);
			}
			break;
		case R.id.buttonImg:// 图片
			pickImage();
			break;
		default:// 返回
			finish();
		}
	}

	private void pickImage() {
		// The item order matters: index 0 is the camera and index 1 is the album, as received by
		// AvatarSourceListener.
		String[] operationStr = new String[] { "相机", "相册" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(context)
				.setTitle("设置头像");
		dialog.setItems(operationStr, new AvatarSourceListener(this));
		dialog.show();
	}

	private void postNote(View clickView, String content) {
		String url = "http://api.wordservice.example/dict/service/Dict/PostNote.svc";
		HttpAsyncTask task = new WordNoteAddSaveCallback(this, context,
				false, content);
		// onClick always passes the tapped view here, so the task receives the submit button.
		if (clickView != null) {
			task.clickView = clickView;
		}
		task.addParam("wordId", String.valueOf(wordId));
		task.addParam("userId", String.valueOf(MyApplication.currentUser.gu_id));
		task.addParam("userName", MyApplication.currentUser.gu_login_name);
		task.addParam("userAvatar", MyApplication.currentUser.gu_avatar);
		task.addParam("content", content);
		task.addParam("url", imageUrl);
		// The flag is inverted: a checked box sends "0" and an unchecked box sends "1".
		task.addParam("isPublic", publicCheck.isChecked() ? "0" : "1");
		// The note type is "1" for a text-only note and "2" once an image URL is present.
		task.addParam("type", StringUtils.isEmpty(imageUrl) ? "1" : "2");
		task.url = url;
		task.start();
	}

	/**
	 * 调用imagebrowser图片上传接口
	 */
	public void uploadImage(Bitmap photo) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG quality 30 out of 100 keeps the base64 payload small, at the cost of image detail.
		photo.compress(Bitmap.CompressFormat.JPEG, 30, baos);
		byte[] imageBytes = baos.toByteArray();
		String base64Image = Base642.encode(imageBytes);

		String url = "http://upload.wordservice.example/dict/service/Resource/UploadImage.svc";
		// The bitmap is handed to WordNoteAddImageCallback along with the request.
		HttpAsyncTask task = new WordNoteAddImageCallback(this, context,
				false, photo);
		task.addParam("type", "imagebrowser");
		task.addParam("image", base64Image);
		task.addParam("userId", String.valueOf(MyApplication.currentUser.gu_id));
		task.url = url;
		task.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled pick, is ignored.
		if (resultCode == Activity.RESULT_OK) {
			Bitmap photo = null;
			switch (requestCode) {
			case 1:// 读取相册
				try {
					// 获取用户选择的图片的URI
					Uri selectedImage = data.getData();
					photo = MediaStore.Images.Media.getBitmap(
							getContentResolver(), selectedImage);
				} catch (Exception e) {
					Toast.makeText(context, "图片读取失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:// 读取相机拍摄的
				try {
					// Camera results are read from the fixed file photo.jpg under
					// AppDirs.piccacheDir, not from the returned intent.
					Uri imageUri = Uri.fromFile(new File(AppDirs.piccacheDir
							+ "/photo.jpg"));
					photo = MediaStore.Images.Media.getBitmap(
							getContentResolver(), imageUri);
				} catch (Exception e) {
					Toast.makeText(context, "图片读取失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			// photo is still null after a read failure or an unknown request code, and in that
			// case nothing is uploaded.
			if (photo != null) {
				try {
					uploadImage(photo);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		context = this;
		// If the caller supplies no "wordId", this is 0, and that value is sent with the note.
		wordId = getIntent().getIntExtra("wordId", 0);
		setContentView(R.layout.activity_addwordnote);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);
		MyApplication app = (MyApplication) getApplicationContext();
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		titleBar = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		titleText = (TextView) findViewById(R.id.titlebar_center);
		titleText.setText("单词笔记");
		titleText.setVisibility(TextView.VISIBLE);
		backButton = (ImageButton) findViewById(R.id.titlebar_left);
		backButton.setVisibility(ImageButton.VISIBLE);
		backButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		rightButton.setText("");
		rightButton.setVisibility(ImageButton.GONE);
		rightButton.setOnClickListener(this);

		// The image view uses the id buttonImg, which is the id that onClick handles as the
		// picture button.
		attachImage = (ImageView) findViewById(R.id.buttonImg);
		attachImage.setOnClickListener(this);
		publicCheck = (CheckBox) findViewById(R.id.checkBox1);
		contentEdit = (EditText) findViewById(R.id.editText1);
		submitButton = (Button) findViewById(R.id.button1);
		submitButton.setOnClickListener(this);

        attachImage.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
        submitButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
